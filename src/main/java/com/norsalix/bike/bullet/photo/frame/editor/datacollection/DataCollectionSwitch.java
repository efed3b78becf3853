/*
 * Decides once, at construction, whether data collection is on, and afterwards only reports that
 * fixed answer through isEnabled. The answer comes first from a per-name preferences file, named
 * by appending the constructor string to "com.google.firebase.common.prefs:". If that has no
 * value, it comes from the app manifest's meta-data, and it defaults to true.
 */
package com.norsalix.bike.bullet.photo.frame.editor.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.norsalix.bike.bullet.photo.frame.editor.components.ComponentSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public class DataCollectionSwitch {
    private final AtomicBoolean enabled;
    private final Context appContext;
    private final SharedPreferences prefs;

    public DataCollectionSwitch(Context context, String persistenceKey, ComponentSettings componentSettings) {
        // On API 24 and later the package manager lookup uses a device-protected storage context,
        // unless the given context already is one; the preferences file is opened from the
        // original context.
        this.appContext = DataCollectionSwitch.getStorageContext(context);
        this.prefs = context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
        // The value is read only here, so later changes to the preference or the manifest never
        // reach isEnabled.
        this.enabled = new AtomicBoolean(this.readDefaultEnabled());
    }

    private static Context getStorageContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !ContextCompat.isDeviceProtectedStorage(context)) {
            context = ContextCompat.createDeviceProtectedStorageContext(context);
        }
        return context;
    }

    private boolean readDefaultEnabled() {
        Bundle bundle;
        if (this.prefs.contains("firebase_data_collection_default_enabled")) {
            return this.prefs.getBoolean("firebase_data_collection_default_enabled", true);
        }
        try {
            PackageManager packageManager = this.appContext.getPackageManager();
            if (packageManager != null) {
                // Without GET_META_DATA metaData stays null and the manifest check is skipped,
                // leaving the default of true.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && (bundle = applicationInfo.metaData) != null) {
                    if (bundle.containsKey("firebase_data_collection_default_enabled")) {
                        return applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignore) {
            // fall back to enabled
        }
        return true;
    }

    public boolean isEnabled() {
        return this.enabled.get();
    }
}
