package com.welralio.tattoodesigns;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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
     * Runs the action. When the interstitial counter has reached its position, the interval
     * allows it and no rewarded ad-free time runs, the interstitial comes first and the action
     * runs when it closes or fails to load; otherwise the step is counted and the action runs at
     * once.
     */
    public void runAction(Runnable action, int mode) {
        Logger.debug(TAG, "runAction mode:" + mode);
        if (!AdManager.canShowAd(this) || !AdManager.canShowAdImpressionsInterval(this)
                || !AdManager.canShowRewardVideoImpressionsInterval(this)) {
            AdManager.incrementAdCounter(this);
            action.run();
            return;
        }
        AdManager.resetAdCounter(this);
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AppUtils.getStringPref(this, "google_interstitial_id", ""));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                action.run();
            }

            @Override
            public void onAdClosed() {
                AppUtils.setLongPref(LocalBaseActivity.this, "previous_load_add_timemills", System.currentTimeMillis());
                action.run();
            }
        });
        interstitial.loadAd(getAdUnitId());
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
        ViewGroup container = findViewById(R.id.lay_add_display);
        String unitId = AppUtils.getStringPref(this, idKey, "");
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (unitId.length() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(this);
        adView.setAdSize(size);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.addView(adView);
        adView.loadAd(getAdUnitId());
    }

    /**
     * Shows or hides the ad container, empty or not, so that a screen can measure its room before
     * an ad is chosen; the screen counts as ready once shown.
     */
    public void setAdContainerVisible(boolean visible) {
        ready = visible;
        ViewGroup container = findViewById(R.id.lay_add_display);
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isReady() {
        return ready;
    }
}
