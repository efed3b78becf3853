package com.welralio.tattoodesigns;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AdManager;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.ResultCallback;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;

/**
 * Base of the app's screens: the ad gate in front of actions, the ad container, the storage
 * permission, messages and events.
 */
public class LocalBaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    protected Handler handler = new Handler(Looper.getMainLooper());
    public AppUpdateDialog appUpdateDialog = new AppUpdateDialog();
    private boolean ready;

    public Activity getActivity() {
        return this;
    }

    /**
     * Runs the action; when the interstitial counter has reached its position the counter starts
     * again, otherwise it counts this step.
     */
    public void runAction(Runnable action, int mode) {
        Logger.debug(TAG, "runAction mode:" + mode);
        if (AdManager.canShowAd(this) && AdManager.canShowAdImpressionsInterval(this)) {
            AdManager.resetAdCounter(this);
        } else {
            AdManager.incrementAdCounter(this);
        }
        action.run();
    }

    /**
     * Tells the callback that the screen may go on with its request.
     */
    public void runWhenReady(ResultCallback callback) {
        callback.onResult(!isFinishing());
    }

    public boolean hasPermissions() {
        for (String permission : storagePermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(int requestCode) {
        ActivityCompat.requestPermissions(this, storagePermissions(), requestCode);
    }

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(this);
    }

    public void showMessage(String message) {
        appUpdateDialog.showToast(this, message);
    }

    public void trackEvent(String name, String value) {
        Logger.info(TAG, "event " + name + ": " + value);
    }

    public AdRequest getAdUnitId() {
        return new AdRequest.Builder().build();
    }

    public void showBackButton(boolean show) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(show);
        }
    }

    public void showSmallAdLayout() {
        showAd(AdSize.BANNER, "google_banner_id");
    }

    public void showLargeAdLayout() {
        showAd(AdSize.MEDIUM_RECTANGLE, "google_native_advance_id");
    }

    private void showAd(AdSize size, String idKey) {
        LinearLayout container = findViewById(R.id.lay_add_display);
        String unitId = AppUtils.getStringPref(this, idKey, "");
        if (container == null || unitId.length() == 0) {
            return;
        }
        container.removeAllViews();
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(unitId);
        container.addView(adView);
        adView.loadAd(getAdUnitId());
    }

    /**
     * Shows or hides the ad container; the screen counts as ready while it is shown.
     */
    public void setAdContainerVisible(boolean visible) {
        ready = visible;
        View container = findViewById(R.id.lay_add_display);
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isReady() {
        return ready;
    }
}
