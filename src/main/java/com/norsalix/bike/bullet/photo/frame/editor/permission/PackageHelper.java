/*
 * Thin wrapper over the context's PackageManager, AppOpsManager and permission checks. It is used
 * to look up installed packages, their labels and signatures, and facts about the calling uid.
 * Exceptions from PackageManager, such as NameNotFoundException, reach the caller unchanged.
 */
package com.norsalix.bike.bullet.photo.frame.editor.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public class PackageHelper {
    private final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Always asks for PackageManager.GET_SIGNATURES, whatever values are passed as flags and
     * userId.
     */
    public final PackageInfo getSignedPackageInfo(String packageName, int flags, int userId) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }

    public CharSequence getAppLabel(String pName) throws PackageManager.NameNotFoundException {
        PackageManager pm = this.context.getPackageManager();
        return pm.getApplicationLabel(pm.getApplicationInfo(pName, 0));
    }

    /**
     * PackageManager returns null when no package belongs to the uid.
     */
    public final String[] getPackagesForUid(int uid) {
        return this.context.getPackageManager().getPackagesForUid(uid);
    }

    /**
     * On KitKat and later, AppOpsManager.checkPackage throws SecurityException when the uid does
     * not own the package, and that becomes false. Older platforms scan the uid's package list
     * instead, where a null name or null list gives false.
     */
    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, String pkgName) {
        if (PlatformVersion.isAtLeastKitKat()) {
            try {
                ((AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE)).checkPackage(uid, pkgName);
                return true;
            } catch (SecurityException unused) {
                return false;
            }
        } else {
            String[] packagesForUid = this.context.getPackageManager().getPackagesForUid(uid);
            if (pkgName != null && packagesForUid != null) {
                for (String packageName : packagesForUid) {
                    if (pkgName.equals(packageName)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Grants when either the calling process or this app holds the permission; returns
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public int checkCallingPermission(String permission) {
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPermission(String permission, String pkgName) {
        return this.context.getPackageManager().checkPermission(permission, pkgName);
    }

    public boolean isCallerInstantApp() {
        // Outside a binder call the calling uid equals this process's uid, so this app itself is
        // checked. For another caller, platforms before O report false; otherwise the package name
        // for that uid is checked.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantApps.isInstantApp(this.context);
        }
        if (!PlatformVersion.isAtLeastO()) {
            return false;
        }
        String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        return nameForUid != null && this.context.getPackageManager().isInstantApp(nameForUid);
    }
}
