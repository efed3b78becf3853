/*
 * Runs the home screen. On start it sets up the ad SDKs and clears cached server data after an app
 * update or after too many days. It then either shows home content at once from a recent cached
 * server response, or posts startupRunnable, which fetches the messaging token and posts device
 * parameters to the server. Every path that has data ends in loadHomeContent, which reads ad
 * settings through AdManager and fills the more-apps strip. The camera, gallery, album, dashboard
 * and status handlers first check hasPermissions, and after a grant onRequestPermissionsResult
 * replays the same handler. Photo flows chain by request code through onActivityResult: a camera
 * or gallery result, then CropActivity, then MainActivity.
 */
package com.welralio.tattoodesigns;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MetaDataCategory;
import com.android.objects.MoreAppData;
import com.android.objects.ResponseApp;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norsalix.bike.bullet.photo.frame.editor.BuildConfig;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdConfig;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdRequests;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.MoreAppsAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.cache.DirectoryDatabase;
import com.norsalix.bike.bullet.photo.frame.editor.cache.StatusDatabaseHelper;
import com.norsalix.bike.bullet.photo.frame.editor.cache.WallpaperDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AdManager;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.utils.ExitHelper;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.UriUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *  An activity that serves as the main launch point of the tattoo designs app
 */
public class SplashActivity extends LocalBaseActivity {

    private String logTag = SplashActivity.class.getSimpleName();
    /**
     * The eight home buttons. clickListener tells them apart by reference, so each must be
     * assigned from findViewById in onCreate before any click can be dispatched.
     */
    private TextView cameraButton;
    private TextView galleryButton;
    private TextView myWorkButton;
    private TextView myIdeasButton;
    private TextView dpAndStatusButton;
    private TextView rateButton;
    private TextView shareButton;
    private TextView settingsButton;
    /**
     * Row holding the rewarded-video entry. loadHomeContent shows it only with network, the
     * check_google_rewarded_video_ad pref and a non-empty video id. It is hidden while a video
     * loads and after a load failure.
     */
    private LinearLayout videoAdsLayout;
    private TextView videoAdsText;
    private RecyclerView moreAppsList;
    private MoreAppsAdapter moreAppsAdapter;
    /**
     * Image loader singleton set by initImageCache and handed to MoreAppsAdapter in onCreate. It
     * stays null if getInstance threw, and the adapter then receives null.
     */
    private ImageLoader imageCache;
    /**
     * Picture the crop flow starts from. It is created before the camera launches so the camera
     * can write into it, or replaced from the camera or gallery result. startCrop proceeds only
     * when it is non-null and exists on disk.
     */
    File imageFile;

    /**
     * Native ads requested for the more-apps strip. nativeAdListener appends whatever this object
     * has loaded to the adapter.
     */
    private StartAppNativeAd nativeAd = new StartAppNativeAd(this);

    /**
     * Created on demand by showRewardedVideoAd and set back to null when the video closes.
     * isRewardedVideoLoaded, onPause, onResume and onDestroy therefore all allow null.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * The single rate or video dialog on screen. Each show method calls dismissDialog first, so at
     * most one of them is referenced here.
     */
    private AlertDialog dialog;

    /**
     * Client of the latest app-data request. sendAppDataRequest cancels this client's pending
     * requests before replacing it with a new one.
     */
    private AsyncHttpClient httpClient;
    /**
     * Created lazily by setProgressVisible and reused by every later show and hide.
     */
    private ProgressDialog progressDialog;

    static {
        // Runs once when the class is loaded, before any instance of the activity is created.
        enableWebContentsDebugging();
    }

    /**
     * Dismisses and cancels the current rate or video dialog, then clears the field so a second
     * call does nothing. An exception from a dialog whose window is already gone is logged, not
     * thrown.
     */
    private void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Must run before MoreAppsAdapter is built in onCreate, because the adapter receives this
     * loader. If getInstance throws, the field keeps its previous value.
     */
    private void initImageCache() {
        try {
            imageCache = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Requests the FCM instance id token and then the app data
     */
    private void fetchFcmToken() {
        // The listener runs asynchronously. Both the failed and the successful branch fall through
        // to the shared block below, so the app-data request is sent even when no token arrives.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                if (task.getException() != null) {
                    task.getException().printStackTrace();
                }
                Logger.debug(logTag, "getInstanceId failed");
            }
            else{
                if(task.getResult() != null){
                    String fcmToken = task.getResult().getToken();
                    // An empty token is not stored and leaves tokenRequested false. That triggers
                    // the retry below, just as a failed task does.
                    if(fcmToken.length() != 0) {
                        AppUtils.setStringPref(getActivity(), AppConstants.FCM_TOKEN, fcmToken);
                        Logger.debug(logTag, "FCM PackageName: " + getPackageName());
                        tokenRequested = true;
                    }
                }
            }

            try {
                // On the first miss the flag is set before reposting. The rerun of startupRunnable
                // two seconds later calls fetchFcmToken again, but that call can never schedule a
                // third try. Example: the first call fails, sets the flag and reposts; the rerun
                // either stores a token or just logs that the try completed.
                if(!tokenRequested) {
                    Log.e(logTag, "RegID not find.");
                    tokenRequested = true;
                    handler.removeCallbacks(startupRunnable);
                    handler.postDelayed(startupRunnable, 2000L);
                }
                else {
                    Log.e(logTag, "RegID try completed.");
                }
                // Sent only once per activity instance. On the retry the flag is already set, so a
                // token that arrives late is only saved to prefs. The request carries whatever
                // token was stored when the first attempt finished, which may be an empty string.
                if(!appDataRequested)
                {
                    appDataRequested = true;
                    sendAppDataRequest(AppUtils.getStringPref(getActivity(), AppConstants.FCM_TOKEN, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Turns on remote debugging of WebView contents only for debug builds on API 19 or newer,
     * where the setter exists. The annotation covers the lint API check that the runtime version
     * test already guards.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void enableWebContentsDebugging() {
        if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Clears cached data in two cases. On the first run of each version code, the per-version pref
     * (default true) is flipped to false, and the cached response, token, four ad id prefs, three
     * database tables and the image caches are emptied. On later runs the tables and caches are
     * emptied again once more days than clear_data_count (default 2) have passed since
     * last_user_update. Example: four days since the stamp exceeds 2 and clears everything;
     * exactly two days does not.
     */
    public void checkForUpdate() {
        if (AppUtils.getBooleanPref(getActivity(), AppConstants.UPDATE_PREFIX + AppUtils.getAppVersionCode(getActivity()), true)) {
            AppUtils.setBooleanPref(getActivity(), AppConstants.UPDATE_PREFIX + AppUtils.getAppVersionCode(getActivity()), false);
            Logger.debug(logTag,
                    "checkForUpdate");
            try {
                // Emptying the cached response and the token here makes the check at the end of
                // onCreate fail. That check runs after this method, so the startup request runs
                // again on this launch.
                AppUtils.setStringPref(getActivity(), "last_responce_data", "");
                AppUtils.setStringPref(getActivity(), AppConstants.FCM_TOKEN, "");

                AppUtils.setStringPref(getActivity(), "facebook_banner_id", "");
                AppUtils.setStringPref(getActivity(), "facebook_interstitial_id", "");
                AppUtils.setStringPref(getActivity(), "facebook_native_banner_id", "");
                AppUtils.setStringPref(getActivity(), "facebook_native_id", "");


                // Each database helper is used for one clear and its reference dropped. These
                // three clears match the ones in the periodic branch below.
                WallpaperDatabase directoryDatabase = new WallpaperDatabase(getActivity());

                // Deleting all records from database table
                directoryDatabase.clearDashboardData();
                directoryDatabase = null;

                DirectoryDatabase directoryRoomDatabase = new DirectoryDatabase(getActivity());

                // Deleting all records from database table
                directoryRoomDatabase.clearDirectoryData();
                directoryRoomDatabase = null;

                StatusDatabaseHelper statusDatabaseHelper = new StatusDatabaseHelper(getActivity());

                // Deleting all records from database table
                statusDatabaseHelper.clearCategoriesAndStatuses();
                statusDatabaseHelper = null;

                // The date stamp is written only when the loader exists. The day count in the
                // other branch then restarts from the day the caches were cleared.
                final ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader != null) {
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    imageLoader.clearDiscCache();

                    AppUtils.setStringPref(getActivity(), "last_user_update", AppUtils.formatTime(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        } else {
            /**
             * SETP FOR CLEAN DIRECTORY & AUTO FORCE DATA CLEAR
             **/
            String last_update = AppUtils.getStringPref(getActivity(), "last_user_update", "01-01-2016");
            // Dates are kept as dd-MM-yyyy strings and reformatted to yyyy-MM-dd, which is the
            // form passed to daysBetween.
            String current_update = AppUtils.formatTime(new Date().getTime(), "dd-MM-yyyy");
            int daysSinceUpdate = AppUtils.daysBetween(AppUtils.reformatDate(last_update, "dd-MM-yyyy", "yyyy-MM-dd"), AppUtils.reformatDate(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));
            Logger.debug(logTag, "last_update:" + last_update);
            Logger.debug(logTag, "current_update:" + current_update);
            Logger.debug(logTag, "daysSinceUpdate:" + daysSinceUpdate);


            // The comparison is strict: with the default of 2, a gap of exactly two days keeps the
            // data and three days clears it.
            if (daysSinceUpdate > AppUtils.getIntPref(getActivity(), "clear_data_count", 2)) {
                try {

                    WallpaperDatabase directoryDatabase = new WallpaperDatabase(getActivity());

                    // Deleting all records from database table
                    directoryDatabase.clearDashboardData();
                    directoryDatabase = null;

                    DirectoryDatabase directoryRoomDatabase = new DirectoryDatabase(getActivity());

                    // Deleting all records from database table
                    directoryRoomDatabase.clearDirectoryData();
                    directoryRoomDatabase = null;

                    StatusDatabaseHelper statusDatabaseHelper = new StatusDatabaseHelper(getActivity());

                    // Deleting all records from database table
                    statusDatabaseHelper.clearCategoriesAndStatuses();
                    statusDatabaseHelper = null;

                    final ImageLoader imageLoader = ImageLoader.getInstance();
                    if (imageLoader != null) {
                        imageLoader.clearMemoryCache();
                        imageLoader.clearDiskCache();
                        imageLoader.clearDiscCache();

                        AppUtils.setStringPref(getApplicationContext(), "last_user_update", AppUtils.formatTime(new Date().getTime(), "dd-MM-yyyy"));
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Returns false before the first load request and after a video closes, because the field is
     * then null.
     */
    public boolean isRewardedVideoLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    /**
     * Shows the spinner, hides the video entry and builds a rewarded ad whose listener shows the
     * video as soon as it loads. The entry becomes visible again on load or on reward. On a
     * failure it stays hidden and a message dialog replaces it.
     */
    public void showRewardedVideoAd() {
        // Load a rewarded video ad
        setProgressVisible(true);
        videoAdsLayout.setVisibility(View.GONE);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        // The user id from AppUtils.getDeviceId is set before the listener and the load request.
        rewardedVideoAd.setUserId(AppUtils.getDeviceId(getActivity()));
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logger.debug(logTag,
                        " onRewardedVideo! getType: " + rewardItem.getType() +
                                " getAmount: " + rewardItem.getAmount());
                videoAdsLayout.setVisibility(View.VISIBLE);
                trackEvent("ADM", "REWARDED VIDEO ADD CLICKED");

                // Extends the stored total: the configured interval is added to the running temp
                // value and the reward time is recorded. Example: a temp of 600000 plus an
                // interval of 300000 stores 900000. showVideoAdDialog later adds one more interval
                // to this total.
                long rewarded_video_ad_impressions_interval_temp = AppUtils.getLongPref(getActivity(), "rewarded_video_ad_impressions_interval_temp", 0l);
                long rewarded_video_ad_impressions_interval = AppUtils.getLongPref(getActivity(), "rewarded_video_ad_impressions_interval", 0l);

                AppUtils.setLongPref(getActivity(), "rewarded_video_ad_impressions_interval_temp", rewarded_video_ad_impressions_interval_temp + rewarded_video_ad_impressions_interval);
                AppUtils.setLongPref(getActivity(), "rewarded_video_ad_previous_load_add_timemills", System.currentTimeMillis());

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.debug(logTag,
                        "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.debug(logTag, "onRewardedVideoAdClosed");
                // Destroying and nulling the ad after close means the next watch request creates
                // and loads a fresh ad instead of reusing this one.
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.destroy(getActivity());
                    rewardedVideoAd = null;
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The spinner is hidden before the message dialog appears, so the two never
                // overlap.
                setProgressVisible(false);
                Logger.debug(logTag,
                        "onRewardedVideoAdFailedToLoad AdError:" + errorCode);
                trackEvent("ADM", "Rewarded Video " + errorCode);
                videoAdsLayout.setVisibility(View.GONE);
                appUpdateDialog.showMessageDialog(getActivity(), getString(R.string.msg_no_video_desc), true, false);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                setProgressVisible(false);
                Logger.debug(logTag, "onRewardedVideoAdLoaded");
                trackEvent("ADM", "REWARDED VIDEO IMPRESSION");
                videoAdsLayout.setVisibility(View.VISIBLE);

                // The video is shown straight away because loading only starts from a user's watch
                // request, never in advance.
                if (isRewardedVideoLoaded()) {
                    rewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.debug(logTag, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.debug(logTag, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Logger.debug(logTag, "onRewardedVideoCompleted");
            }


        });

        // A load is started only when the instance is not already loaded. The unit id comes from
        // AdConfig, and the second argument comes from getAdUnitId.
        if (!rewardedVideoAd.isLoaded()) {
            String videoId = new AdConfig().getGoogleRewardVideoId(getActivity());
            rewardedVideoAd.loadAd(videoId, getAdUnitId());
        }
    }

    /**
     * Without permission, REQUEST_CAMERA_PERMISSION makes onRequestPermissionsResult call this
     * method again after a grant, and that second call launches the camera.
     */
    public void onCameraClick() {
        if (!hasPermissions()) {
            requestPermission(AppConstants.REQUEST_CAMERA_PERMISSION);
        } else {
            startCameraCapture();
        }
    }

    /**
     * Opens the in-app DefaultGalleryActivity (request 314) only when online and the stored
     * meta_data JSON lists at least one gallery category. With empty meta_data, offline, or an
     * empty category list it falls back to the system picker (request 333). On a JSON parse error
     * only the log entry is made and neither screen opens.
     */
    public void onGalleryClick() {
        if (!hasPermissions()) {
            requestPermission(AppConstants.REQUEST_GALLERY_PERMISSION);
        } else {
            String meta_data = AppUtils.getStringPref(getActivity(), "meta_data", "");
            if (meta_data.length() != 0 && AppUtils.isNetworkAvailable(getActivity())) {
                Logger.debug(logTag,
                        "meta_data:" + meta_data);
                try {
                    Type mapType = new TypeToken<MetaDataCategory>() {
                    }.getType();
                    MetaDataCategory categories = new Gson().fromJson(meta_data, mapType);
                    if (categories != null && categories.shayari_gallery_categoryDatas != null && !categories.shayari_gallery_categoryDatas.isEmpty()) {
                        runAction(() -> startActivityForResult(new Intent(getActivity(), DefaultGalleryActivity.class), 314), 2);

                    } else {
                        startGalleryPick();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                startGalleryPick();
            }
        }
    }

    /**
     * Opens AlbumActivity under REQUEST_ALBUM. On return, onActivityResult only hides the ad
     * container.
     */
    public void onAlbumClick() {
        if (!hasPermissions()) {
            requestPermission(AppConstants.REQUEST_ALBUM_PERMISSION);
        } else {
            runAction(() -> startActivityForResult(new Intent(getActivity(), AlbumActivity.class), AppConstants.REQUEST_ALBUM), 2);
        }
    }

    /**
     * Rating and sharing need network but no permission. Offline, both show the connection
     * settings dialog instead.
     */
    public void onRateClick() {
        try {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                showRateDialog();
            } else {
                appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Request 108 is shared with the privacy-policy page, and either result only hides the ad
     * container.
     */
    public void onSettingsClick() {
        try {
            runAction(() -> startActivityForResult(new Intent(getActivity(), SettingActivity.class), 108), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShareClick() {
        try {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                PreferenceUtils.shareApp(getActivity());
            } else {
                appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Opens StatusActivity in browse mode (is_select false) under request 318. Its result only
     * hides the ad container.
     */
    public void onDpStatusClick() {
        if (!hasPermissions()) {
            requestPermission(AppConstants.REQUEST_STATUS_PERMISSION);
        } else {
            runAction(() -> {
                Intent intent = new Intent(getActivity(), StatusActivity.class);
                intent.putExtra("is_select", false);
                startActivityForResult(intent, 318);
            }, 2);

        }
    }

    /**
     * Initialize ads and the home screen content
     */
    public void loadHomeContent() {
        // Called from the check at the end of onCreate, from startupRunnable when offline with
        // cached data, and from each response handler path that has data. The AdManager setup and
        // counter resets below therefore run again on every such call.
        try {
            AdManager.initAppSettings(getActivity());
            AdManager.setAdIdsData(getActivity());
            AdManager.resetBannerAdLoadingCount(getActivity());
            AdManager.resetInterstitialAdLoadingCount(getActivity());
            AdManager.resetNativeBannerAdLoadingCount(getActivity());
            AdManager.resetDirectAdCounter(getActivity());

            AppUtils.updateDailyNotification(true, getActivity());

            // With show_progress on, the facebook_ad pref is forced off in two cases: when the
            // installer is not one of the valid installers, or when it is but neither package
            // tested by checkFacebookInstalled is installed. With show_progress off, the pref is
            // left as stored.
            if (AppUtils.getBooleanPref(getActivity(), "show_progress", false)) {
                if (trackInstallSource(getActivity())) {
                    if (!checkFacebookInstalled(getActivity())) {
                        if (AppUtils.getBooleanPref(getActivity(), "facebook_ad", false)) {
                            AppUtils.setBooleanPref(getActivity(), "facebook_ad", false);
                        }
                    }
                } else {
                    if (AppUtils.getBooleanPref(getActivity(), "facebook_ad", false)) {
                        AppUtils.setBooleanPref(getActivity(), "facebook_ad", false);
                    }
                }
            }

            // A newer app version cancels any pending startup run before showing the update
            // dialog, so the startup request does not follow it.
            if (AdManager.hasNewerAppVersion(getActivity())) {
                handler.removeCallbacks(startupRunnable);
                appUpdateDialog.showUpdateDialog(getActivity());
            }


            // The video entry needs all three conditions: network, the
            // check_google_rewarded_video_ad pref and a non-empty video id. Any one missing hides
            // it.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                if (AppUtils.getBooleanPref(getActivity(), "check_google_rewarded_video_ad", false)
                        &&
                        new AdConfig().getGoogleRewardVideoId(getActivity()).length() != 0) {
                    videoAdsLayout.setVisibility(View.VISIBLE);
                } else {
                    videoAdsLayout.setVisibility(View.GONE);
                }
            } else {
                videoAdsLayout.setVisibility(View.GONE);
            }

            // The list is rebuilt in place from AdManager on each call, so repeated calls do not
            // duplicate entries.
            moreApps.clear();
            moreApps.addAll(AdManager.getMoreApps(getActivity()));
            moreAppsAdapter.setMoreApps(moreApps);

            Logger.debug(logTag,
                    "mNativeAdListener:" + moreApps.size());
            // Native ads are requested only online and with the startapp_ad pref on. The count is
            // one ad per listed app, or three when the list is empty. Example: five apps ask for
            // five ads; no apps ask for three.
            if (moreApps.size() > 0) {
                if (AppUtils.isNetworkAvailable(getActivity()) && AppUtils.getBooleanPref(getActivity(), "startapp_ad", false)) {
                    // Set native ad options (optional)
                    nativeAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(moreApps.size())
                            .setAutoBitmapDownload(true)
                            .setPrimaryImageSize(2), nativeAdListener);
                }
            } else {
                if (AppUtils.isNetworkAvailable(getActivity()) && AppUtils.getBooleanPref(getActivity(), "startapp_ad", false)) {
                    // Set native ad options (optional)
                    nativeAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(3)
                            .setAutoBitmapDownload(true)
                            .setPrimaryImageSize(2), nativeAdListener);
                }
            }
            try {

                final LinearLayout layout = (LinearLayout) findViewById(R.id.lay_add_display);
                // The container has no height until layout, so the choice waits for the first
                // global layout pass and then unregisters itself so it runs only once. Example: if
                // scaleDpToPx(330) returns 990, a 1000 px container picks the large layout and a
                // 990 px one picks the small layout.
                layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int frameHeight = layout.getHeight();
                        Logger.debug(logTag,
                                "Height img_frm: " + frameHeight);
                        Logger.debug(logTag,
                                "Height img_frm: " + AppUtils.scaleDpToPx(330));
                        if (frameHeight > AppUtils.scaleDpToPx(330)) {
                            showLargeAdLayout();
                        } else {
                            showSmallAdLayout();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                showSmallAdLayout();
            }


            // Shows the ad container at once; the layout listener above picks its size later.
            setAdContainerVisible(true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Builds a cancelable dialog whose title and message both insert the app name. The positive
     * button calls PreferenceUtils.rateApp; the negative button only closes the dialog.
     */
    public void showRateDialog() {
        try {
            dismissDialog();

            String dialogTitle = String.format(getString(R.string.rate_us_title), "" + getString(R.string.app_name));
            String dialogMessage = String.format(getString(R.string.rate_us_desc), "" + getString(R.string.app_name));

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(dialogTitle);
            builder.setMessage(dialogMessage);
            builder.setCancelable(true);
            // The lambda's dialog parameter shadows the field. These buttons therefore close the
            // shown dialog without clearing the field, and the next dismissDialog clears it.
            builder.setPositiveButton(R.string.btn_rate_us, (dialog, which) -> {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    PreferenceUtils.rateApp(getActivity());
                } catch (Exception e) {
                    Logger.error(e);
                }
            });
            builder.setNegativeButton(R.string.btn_remind_later, (dialog, which) -> {

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            });
            dialog = builder.create();
            dialog.show();

            // AlertDialog buttons exist only after show, so the colors are set after that call.
            // Before show, getButton would return null.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.bg_theme_system));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    getResources().getColor(R.color.txt_light_gray));

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Converts the stored temp total plus one interval from milliseconds into whole minutes for
     * the HTML message. Example: 900000 + 300000 = 1200000 ms is shown as 20. toMinutes truncates,
     * so 90000 ms is shown as 1.
     */
    public void showVideoAdDialog() {
        try {
            dismissDialog();

            long rewarded_video_ad_impressions_interval_temp = AppUtils.getLongPref(getActivity(), "rewarded_video_ad_impressions_interval_temp", 0l);
            long rewarded_video_ad_impressions_interval = AppUtils.getLongPref(getActivity(), "rewarded_video_ad_impressions_interval", 0l);
            long waitMinutes = TimeUnit.MILLISECONDS.toMinutes(rewarded_video_ad_impressions_interval_temp + rewarded_video_ad_impressions_interval);

            String dialogMessage = String.format(getString(R.string.msg_view_video_desc), "" + waitMinutes);

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(Html.fromHtml(dialogMessage));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.btn_watch_now, (dialog, which) -> {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Reuses a video that is already loaded. Otherwise loading starts, and
                    // onRewardedVideoAdLoaded shows the video once it arrives.
                    if (isRewardedVideoLoaded()) {
                        rewardedVideoAd.show();
                    } else {
                        showRewardedVideoAd();
                    }

                } catch (Exception e) {
                    Logger.error(e);
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            });
            dialog = builder.create();
            dialog.show();

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(getActivity(),
                            R.color.bg_theme_system));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(getActivity(),
                            R.color.bg_theme_system));

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Backing list for the more-apps strip. loadHomeContent refills it and onDestroy empties it.
     */
    private ArrayList<MoreAppData> moreApps = new ArrayList<>();
    /**
     * Appends the received native ads to the adapter if it exists. A failed load leaves the strip
     * with only the listed apps.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            Logger.debug(logTag,
                    "mNativeAdListener:" + ad.isReady());
            if (moreAppsAdapter != null) {
                moreAppsAdapter.addAds(nativeAd.getNativeAds());
            }

        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
        }
    };

    /**
     * Every result first hides the spinner and the update dialog, then branches on the request
     * code. Dashboard, album, status and settings or privacy (108) only hide the ad container. 212
     * reruns startupRunnable after one second. 222 and 333 resolve the picture and start cropping.
     * 218 and 314 pass paths to MainActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            setProgressVisible(false);
            appUpdateDialog.dismissDialog();
        } catch (Exception e) {
            Logger.error(e);
        }
        if (requestCode == AppConstants.REQUEST_DASHBOARD
                || requestCode == AppConstants.REQUEST_ALBUM
                || requestCode == 318
                || requestCode == 108) {
            setAdContainerVisible(false);
        } else if (requestCode == 212) {
            handler.removeCallbacks(startupRunnable);
            handler.postDelayed(startupRunnable, 1000L);
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                // If the prepared file was not written, the returned URI is resolved to a path
                // instead. If neither source yields a file, startCrop shows the missing-picture
                // message.
                if ((imageFile == null || !imageFile.exists()) && data != null && data.getData() != null) {
                    Uri imageCaptureUri = data.getData();
                    Logger.debug(logTag,
                            "filePath Temp : " + imageCaptureUri.getPath());
                    String filePath = UriUtils.getPath(getActivity(), imageCaptureUri);
                    if (filePath != null && filePath.length() != 0) {
                        imageFile = new File(filePath);

                        Logger.debug(logTag,
                                "filePath : " + imageFile.getAbsolutePath());

                    }
                }

                // Runs on every OK camera result, so the existence check inside startCrop decides
                // between cropping and the message.
                startCrop();
            } else {
                setAdContainerVisible(false);
            }
        } else if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri imageCaptureUri = data.getData();
                    String filePath = UriUtils.getPath(getActivity(), imageCaptureUri);

                    // A URI that UriUtils cannot map to a file path is copied instead: it is
                    // decoded to a bitmap and saved as a new JPEG through saveBitmapToFile.
                    if (filePath != null && filePath.length() != 0) {
                        imageFile = new File(filePath);

                        Logger.debug(logTag,
                                "filePath : " + imageFile.getAbsolutePath());

                    } else {
                        try (InputStream stream = getContentResolver().openInputStream(imageCaptureUri)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(stream);
                            // On a decode or write failure the path is "", and new File("")
                            // does not exist, so startCrop reports the missing picture.
                            String path = bitmap == null ? "" : saveBitmapToFile(bitmap);
                            imageFile = new File(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only when the result carried a URI. An OK result with no data does
                    // nothing further.
                    startCrop();

                }
            } else {
                setAdContainerVisible(false);
            }
        } else if (requestCode == 218) {
            if (resultCode == RESULT_OK) {

                // Both extras must be present and non-empty; otherwise the crop result is ignored.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("crop_path") && data.getExtras().containsKey("image_path")) {
                    String crop_path = data.getStringExtra("crop_path");
                    String image_path = data.getStringExtra("image_path");

                    if (crop_path != null && crop_path.length() != 0 && image_path != null && image_path.length() != 0) {
                        Logger.debug(logTag,
                                "crop_path::" + crop_path);
                        Logger.debug(logTag,
                                "image_path::" + image_path);

                        try {
                            openMainActivity(image_path, crop_path);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            } else {
                setAdContainerVisible(false);
            }
        } else if (requestCode == 314) {
            if (resultCode == RESULT_OK) {

                if (data != null && data.getExtras() != null) {
                    // body_parts_path takes precedence when present and is passed as both the
                    // image and the crop path, so no crop step is needed.
                    if (data.getExtras().containsKey("body_parts_path")) {
                        String body_parts_path = data.getStringExtra("body_parts_path");
                        if (body_parts_path != null && body_parts_path.length() != 0) {
                            Logger.debug(logTag,
                                    "body_parts_path::" + body_parts_path);
                            openMainActivity(body_parts_path, body_parts_path);
                        }
                    } else if (data.getExtras().containsKey("crop_path") && data.getExtras().containsKey("image_path")) {
                        String crop_path = data.getStringExtra("crop_path");
                        String image_path = data.getStringExtra("image_path");

                        if (crop_path != null && crop_path.length() != 0 && image_path != null && image_path.length() != 0) {
                            Logger.debug(logTag,
                                    "crop_path::" + crop_path);
                            Logger.debug(logTag,
                                    "image_path::" + image_path);

                            try {
                                openMainActivity(image_path, crop_path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                setAdContainerVisible(false);
            }
        }
    }

    /**
     * Finishes with RESULT_OK only when ExitHelper.canExit allows it. Otherwise it starts
     * ExitHelper's timer with 3000 ms and shows the exit hint toast.
     */
    @Override
    public void onBackPressed() {
        // show exit helper message
        boolean shouldExit;

        // check if we need to show exit
        shouldExit = ExitHelper.canExit();

        if (shouldExit) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            ExitHelper.startExitTimer(3000L);
            Toast.makeText(getActivity(), getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters here. checkForUpdate runs before the cached-response check at the end, so a
     * version or stale-data clear empties the cache first. initImageCache runs before
     * MoreAppsAdapter is given the loader.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize StartApp SDK
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        //hide the startapp auto interstitial ad
        StartAppAd.disableAutoInterstitial();

        setContentView(R.layout.activity_splash);

        // Hide action bar from splash activity
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Sets the maximum ad content rating to T before the Mobile Ads SDK is initialized.
        RequestConfiguration requestConfiguration
                = MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            String status = statusMap.keySet().toString();
            Logger.debug(logTag,
                    "initializationStatus:" + status);
        });

        // A launch carrying notify_open is logged and tracked as a notification open; its value is
        // not used further.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("notify_open")) {
            String url = getIntent().getExtras().getString("notify_open");
            Logger.debug(logTag,
                    "notify_open::" + url);
            trackEvent("notify_open", "Notification");
        }
        checkForUpdate();
        initImageCache();

        // Migration needs file access, so it runs only when permissions are granted and the
        // changeAlbumDirectory pref is still true. migrateAlbumDirectory then sets that pref to
        // false.
        if (hasPermissions()) {
            // migrate old album directory
            if (AppUtils.getBooleanPref(getActivity(), "changeAlbumDirectory", true)) {
                migrateAlbumDirectory();
            }
        }

        cameraButton = findViewById(R.id.img_camera);
        galleryButton = findViewById(R.id.img_gallery);
        myWorkButton = findViewById(R.id.img_my_work);
        myIdeasButton = findViewById(R.id.img_my_ideas);
        dpAndStatusButton = findViewById(R.id.img_dp_and_status);
        rateButton = findViewById(R.id.img_rate);
        shareButton = findViewById(R.id.img_share);
        settingsButton = findViewById(R.id.img_settings);

        // All buttons share one listener, which cancels the pending startup run and closes open
        // dialogs before dispatching.
        cameraButton.setOnClickListener(clickListener);
        galleryButton.setOnClickListener(clickListener);
        myWorkButton.setOnClickListener(clickListener);
        myIdeasButton.setOnClickListener(clickListener);
        dpAndStatusButton.setOnClickListener(clickListener);
        rateButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);

        videoAdsLayout = findViewById(R.id.img_video_ads);
        videoAdsText = findViewById(R.id.txt_video_ads);
        videoAdsText.setOnClickListener(clickListener);

        moreAppsList = findViewById(R.id.list_more_apps);
        moreAppsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        moreAppsList.setItemAnimator(new DefaultItemAnimator());
        moreAppsList.setHasFixedSize(true); // for improve performance
        // create an empty adapter and add it to the lists
        moreAppsAdapter = new MoreAppsAdapter(imageCache);
        moreAppsList.setAdapter(moreAppsAdapter);

        // Online, a tap opens the app if it is installed and its store listing otherwise. Offline
        // it shows the connection dialog instead.
        moreAppsAdapter.setOnMoreAppClickListener(data -> {
            if (data != null) {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (AppUtils.isAppInstalled(getActivity(), data.package_name)) {
                        PreferenceUtils.openApp(getActivity(), data.package_name);
                    } else {
                        PreferenceUtils.openStoreListing(getActivity(), data.package_name);
                    }
                } else {
                    appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                }
            }
        });


        TextView txtPrivacyPolicy = findViewById(R.id.txt_privacy_policy);
        try {
            String privacyPolicyText = getString(R.string.privacy_policy);
            SpannableString content = new SpannableString(privacyPolicyText);
            // Underlines the whole privacy text. If this throws, the plain text remains and the
            // click handler below is still attached.
            content.setSpan(new UnderlineSpan(), 0, privacyPolicyText.length(), 0);
            txtPrivacyPolicy.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtPrivacyPolicy.setOnClickListener(v -> {
            try {
                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                webIntent.putExtra("web_url", PreferenceUtils.getPrivacyPolicyUrl(getActivity()));
                // Request 108 makes onActivityResult hide the ad container on return.
                startActivityForResult(webIntent, 108);
            } catch (Exception e) {
                Logger.error(e);
            }
        });

        // Home content loads at once only with both a cached response and a stored token, and a
        // last update inside the interval. Example: with the update stamped 1800000 ms ago and the
        // default interval of 3600000 ms (one hour), 0 < 1800000 < 3600000 loads at once. A gap of
        // two hours, zero, or negative posts startupRunnable after 100 ms instead.
        if (AppUtils.getStringPref(getActivity(), "last_responce_data", "").length() != 0 && AppUtils.getStringPref(getActivity(), AppConstants.FCM_TOKEN, "").length() != 0) {
            String last_update = AppUtils.getStringPref(getActivity(), "last_responce_update_date", "0");
            String current_update = (System.currentTimeMillis()) + "";
            long millisSinceUpdate = AppUtils.timeDifference(last_update, current_update);
            Logger.debug(logTag, "last_update:" + last_update);
            Logger.debug(logTag, "current_update:" + current_update);
            Logger.debug(logTag, "millisSinceUpdate:" + millisSinceUpdate);
            if (millisSinceUpdate < AppUtils.getLongPref(getActivity(), "last_update_data_interval", 3600000L) && millisSinceUpdate > 0) {
                loadHomeContent();
            } else {
                // removeCallbacks before each post keeps at most one startup run queued.
                handler.removeCallbacks(startupRunnable);
                handler.postDelayed(startupRunnable, 100L);
            }
        } else {
            handler.removeCallbacks(startupRunnable);
            handler.postDelayed(startupRunnable, 100L);
        }
    }

    /**
     * Cancels the pending startup run first, so startupRunnable cannot run against a destroyed
     * activity. The list teardown has its own try block, so a failure above still clears the list
     * and detaches the adapter.
     */
    @Override
    public void onDestroy() {
        try {
            handler.removeCallbacks(startupRunnable);
            setProgressVisible(false);
            appUpdateDialog.dismissDialog();
            dismissDialog();
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy(this);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            moreApps.clear();
            moreAppsAdapter.clear();
            moreAppsList.removeAllViewsInLayout();
            moreAppsList.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Forwards the pause to the rewarded ad only while one exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
    }

    /**
     * Acts only when hasPermissions now holds. It reinitializes the application's image loader and
     * then replays the click handler that matches the request code. If permissions are still
     * missing, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (hasPermissions()) {
            try {
                ((MyApplication) getActivity().getApplicationContext()).initImageLoader();
            } catch (Exception e) {
                Logger.error(e);
            }

            if (requestCode == AppConstants.REQUEST_ALBUM_PERMISSION) {
                onAlbumClick();
            } else if (requestCode == AppConstants.REQUEST_DASHBOARD_PERMISSION) {
                onDashboardClick();
            } else if (requestCode == AppConstants.REQUEST_STATUS_PERMISSION) {
                onDpStatusClick();
            } else if (requestCode == AppConstants.REQUEST_GALLERY_PERMISSION) {
                onGalleryClick();
            } else if (requestCode == AppConstants.REQUEST_CAMERA_PERMISSION) {
                onCameraClick();
            }
        }
    }

    /**
     * Forwards the resume to the rewarded ad only while one exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
    }

    /**
     * Passes the absolute path to CropActivity under request 218. If imageFile is null or missing,
     * the missing-picture message is shown instead.
     */
    public void startCrop() {
        if (imageFile != null && imageFile.exists()) {
            runAction(() -> {
                String file_path = imageFile.getAbsolutePath();
                Logger.debug(logTag,
                        "file_path::" + file_path);
                Intent intent = new Intent(getActivity(), CropActivity.class);
                intent.putExtra("image_uri", file_path);
                startActivityForResult(intent, 218);
            }, 2);
        } else {
            appUpdateDialog.showMessageDialog(getActivity(), getString(R.string.msg_picture_not_exist_in_memory_card), true, false);
        }
    }

    /**
     * Creates the target file first, then passes it as EXTRA_OUTPUT. On API 24 and newer this is a
     * FileProvider content URI, because file URIs cannot be handed to other apps there; below that
     * it is a plain file URI. The authority is the package name plus .provider, which the
     * FileProvider declaration must match.
     */
    public void startCameraCapture() {
        try {
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            cameraIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            cameraIntent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);

            imageFile = AppUtils.createImageFile(getActivity());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.debug(logTag, "SDK >= N " + Build.VERSION_CODES.N);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile));
            } else {
                Logger.debug(logTag, "SDK: " + Build.VERSION.SDK_INT);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            // The result arrives as request 222. If createImageFile or the provider lookup throws,
            // nothing launches and the error is only logged.
            startActivityForResult(cameraIntent, 222);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void startGalleryPick() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 333);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Opens DashboardActivity in browse mode under REQUEST_DASHBOARD, after a permission grant if
     * needed.
     */
    public void onDashboardClick() {
        if (!hasPermissions()) {
            requestPermission(AppConstants.REQUEST_DASHBOARD_PERMISSION);
        } else {
            runAction(() -> {
                Intent intent = new Intent(getActivity(), DashboardActivity.class);
                intent.putExtra("is_select", false);
                startActivityForResult(intent, AppConstants.REQUEST_DASHBOARD);
            }, 2);
        }
    }

    /**
     * Moves pictures saved under the fixed folder name in the shared Pictures directory into the
     * same-named folder in the app's own external Pictures directory. It applies only when the
     * version code is above 11, and only to files whose name starts with the fixed prefix. Each
     * moved file is registered with MediaStore by path and last-modified time. The pref is cleared
     * in every case, so the move is tried only once.
     */
    public void migrateAlbumDirectory() {

        if (AppUtils.getAppVersionCode(getActivity()) > 11) {
            String folderName = "Pixel Apps";
            File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);

            File[] subFiles;

            if (dcim.isDirectory() && dcim.exists()) {
                subFiles = dcim.listFiles();
                if (subFiles != null && subFiles.length > 0) {
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
                    String albumDir = "";

                    if (file.exists()) {
                        albumDir = file.getAbsolutePath();
                    } else {
                        // The mkdirs result is only logged; the path is used either way.
                        boolean dirCreated = file.mkdirs();
                        albumDir = file.getAbsolutePath();
                        Logger.debug(logTag,
                                "savePicture success::" + dirCreated + ">>" + file.getAbsolutePath() + "<< is success");
                    }

                    for (File curFile : subFiles) {

                        // change album path
                        if (curFile.getAbsolutePath().contains("Bullet Photo Frame Editor") && curFile.getName().startsWith("Bullet Photo Frame Editor")) {
                            Logger.debug(logTag,
                                    "savePicture " + curFile.getAbsolutePath());
                            File newFile = new File(albumDir + File.separator + curFile.getName());
                            // File.renameTo returns false when the move cannot be made, for
                            // example across file systems. The MediaStore row below is inserted
                            // whatever the result.
                            boolean isRenamed = curFile.renameTo(newFile);
                            Logger.debug(logTag,
                                    "savePicture After Rename Media Path===>" + newFile.getPath());
                            Logger.debug(logTag,
                                    "savePicture is Renamed?===>" + isRenamed);
                            try {
                                // Save the path and date taken of the moved image in a ContentValues map.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, newFile.getPath());
                                values.put(MediaStore.Images.Media.DATE_TAKEN, newFile.lastModified());

                                // Add a new MediaStore record for the moved image.
                                Uri imageCaptureUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                if (imageCaptureUri != null) {
                                    Logger.debug(logTag,
                                            "UnlockMediaTask imageCaptureUri::" + imageCaptureUri.toString());
                                    AppUtils.removeFileFromCache(getActivity(), newFile);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }

        AppUtils.setBooleanPref(getActivity(), "changeAlbumDirectory", false);
    }

    /**
     * Show hide progressbar dialogue
     *
     * @param isShowing
     */
    private void setProgressVisible(boolean isShowing) {
        // The dialog is built once with a fixed message, so callbacks can call show and hide
        // repeatedly without stacking dialogs.
        if (isShowing) {
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getString(R.string.initializing_data));
                }
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Starts MainActivity with both paths under request 9824 once permissions hold; otherwise it
     * requests REQUEST_MAIN_PERMISSION.
     */
    private void openMainActivity(String image_path, String crop_path) {
        if (!hasPermissions()) {
            requestPermission(AppConstants.REQUEST_MAIN_PERMISSION);
        } else {

            try {
                runAction(() -> {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("image_path", image_path);
                    intent.putExtra("crop_path", crop_path);
                    startActivityForResult(intent, 9824);
                }, 2);
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    }
    /**
     * Per-instance guards used by fetchFcmToken: tokenRequested limits the token fetch to one
     * retry, and appDataRequested limits the server request to one send.
     */
    boolean tokenRequested = false;
    boolean appDataRequested = false;

    /**
     * Posts the device parameters from AdRequests to the trending URL, first cancelling this
     * activity's earlier request. Each call creates a fresh client on ports 80 and 443 and
     * configures it through AppUtils. Offline, it shows the connection dialog only when no
     * response was ever cached; with a cache it does nothing.
     */
    public void sendAppDataRequest(String regId) {
        if (AppUtils.isNetworkAvailable(getActivity())) {

            try {
                RequestParams params = AdRequests.buildDeviceParams(getActivity());
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureHttpClient(getActivity(), httpClient);
                httpClient.post(getActivity(), AdRequests.createTrendingUrl(), params, new AppDataResponseHandler(regId));
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            if (AppUtils.getStringPref(getActivity(), "last_responce_data", "").length() == 0) {
                appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), true);
            }
        }
    }

    /**
     * Static Ads Response Parse class for app open time
     */
    private class AppDataResponseHandler extends AsyncHttpResponseHandler {
        /**
         * The token the request was sent with. onSuccess stamps the update time only when this is
         * non-empty. A response fetched without a token therefore leaves the stamp unchanged, and
         * the check at the end of onCreate decides from the older stamp.
         */
        private String regId;

        AppDataResponseHandler(String fcmRegId) {
            regId = fcmRegId;
        }

        /**
         * Falls back to the cached response if there is one. On a first run with no cache, only
         * the spinner is hidden.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            Logger.debug(logTag,
                    "error:" + error.getMessage());
            setProgressVisible(false);

            if (AppUtils.getStringPref(getActivity(), "last_responce_data", "").length() != 0) {
                loadHomeContent();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // called when response HTTP status is "200 OK"
            try {
                // Decodes the body with the charset named by the lbl_utf8 string resource.
                String appDataJson = new String(responseBody, getString(R.string.lbl_utf8));
                if (appDataJson.length() > 0) {
                    Logger.debug(logTag,
                            "UpdateAppData response:" + appDataJson);
                    Type mapType = new TypeToken<ResponseApp>() {
                    }.getType();
                    ResponseApp responseAppData = new Gson().fromJson(appDataJson, mapType);
                    // Only statuscode 1 is accepted: the body becomes the new cache and home
                    // content reloads. Any other code, or a body that Gson maps to null, changes
                    // nothing and does not call loadHomeContent.
                    if (responseAppData != null && responseAppData.statuscode == 1) {
                        if (regId == null || regId.length() == 0) {
                            Log.e(logTag, "UpdateAppData Try Complete Without Fcm Token");
                        } else {
                            Log.e(logTag, "UpdateAppData Try Complete With Fcm Token");
                            AppUtils.setStringPref(getActivity(), "last_responce_update_date", (System.currentTimeMillis()) + "");
                        }
                        AppUtils.setStringPref(getActivity(), "last_responce_data", appDataJson);
                        loadHomeContent();
                    }
                } else {
                    // An empty body falls back to the cached response, as onFailure does.
                    if (AppUtils.getStringPref(getActivity(), "last_responce_data", "").length() != 0) {
                        loadHomeContent();
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        /**
         * The spinner appears only when no response has been cached. With a cache, the request
         * refreshes data without blocking the screen.
         */
        @Override
        public void onStart() {
            super.onStart();
            if (AppUtils.getStringPref(getActivity(), "last_responce_data", "").length() == 0) {
                setProgressVisible(true);
            }
        }

        /**
         * Runs after success or failure, so the spinner is hidden whenever the request ends.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            setProgressVisible(false);
        }
    }

    /**
     * Bitmap To File
     *
     * @param bitmapToSave
     */
    public String saveBitmapToFile(Bitmap bitmapToSave) {
        // Compresses the bitmap to JPEG at quality 90 in memory, writes the bytes to a new file
        // from createImageFile, and asks the media scanner to index it. Returns the absolute path,
        // or an empty string on an IOException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        try {
            File file = AppUtils.createImageFile(getActivity());
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());
            if (file != null) {
                MediaScannerConnection.scanFile(SplashActivity.this, new String[]{file.getPath()},
                        new String[]{"image/jpeg"}, null);
                Logger.info(logTag,
                        "File Saved::--->" + file.getAbsolutePath());
            }
            fo.close();
            if (file != null) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * track apps install source
     */
    public boolean trackInstallSource(Context context) {

        // Returns true when the installer package is one of the two valid installers, and false
        // for any other installer or a null one. An exception returns true. The Install Store pref
        // lets only the first call send a tracking event, whichever branch it takes.
        try {
            // A list with valid installers package name
            final List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

            if (installer != null && validInstallers.contains(installer)) {
                if (!AppUtils.getBooleanPref(getActivity(), "Install Store", false)) {
                    AppUtils.setBooleanPref(getActivity(), "Install Store", true);
                    trackEvent("Install From Play Store", installer);
                }
            } else if (installer != null) {
                if (!AppUtils.getBooleanPref(getActivity(), "Install Store", false)) {
                    AppUtils.setBooleanPref(getActivity(), "Install Store", true);
                    trackEvent("Install From Other Store", installer);
                }
            } else {
                if (!AppUtils.getBooleanPref(getActivity(), "Install Store", false)) {
                    AppUtils.setBooleanPref(getActivity(), "Install Store", true);
                    trackEvent("Install From Other Store", "Unknown");
                }
            }

            if (installer != null && validInstallers.contains(installer)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return true;
        }
    }

    /**
     * check facebook app installation
     */
    public boolean checkFacebookInstalled(Context context) {
        // Returns true if either of two packages is installed; the second is checked only when the
        // first is absent. getPackageInfo throws NameNotFoundException for a missing package, and
        // that exception drives the branches. Each package's result is tracked once through its
        // own pref.
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_META_DATA);

            if (!AppUtils.getBooleanPref(getActivity(), "Install Fb", false)) {
                AppUtils.setBooleanPref(getActivity(), "Install Fb", true);
                trackEvent("Install Fb", "Available");
            }

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (!AppUtils.getBooleanPref(getActivity(), "Install Fb", false)) {
                AppUtils.setBooleanPref(getActivity(), "Install Fb", true);
                trackEvent("Install Fb", "Not Available");
            }

            try {
                context.getPackageManager().getPackageInfo("com.facebook.lite", PackageManager.GET_META_DATA);

                if (!AppUtils.getBooleanPref(getActivity(), "Install Fb Lite", false)) {
                    AppUtils.setBooleanPref(getActivity(), "Install Fb Lite", true);
                    trackEvent("Install Fb Lite", "Available");
                }
                return true;
            } catch (PackageManager.NameNotFoundException e1) {
                if (!AppUtils.getBooleanPref(getActivity(), "Install Fb Lite", false)) {
                    AppUtils.setBooleanPref(getActivity(), "Install Fb Lite", true);
                    trackEvent("Install Fb Lite", "Not Available");
                }
                return false;
            }
        }
    }


    /**
     * Startup step posted from onCreate, from request 212 in onActivityResult, and by the token
     * retry. Online it fetches the token, which leads to the server request. Offline it uses the
     * cached response, or shows the connection dialog when there is none.
     */
    Runnable startupRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any duplicate still queued, so one run handles startup.
            handler.removeCallbacks(startupRunnable);
            Logger.debug(logTag, "FCM PackageName: " + getPackageName());
            if (AppUtils.isNetworkAvailable(getActivity())) {
                fetchFcmToken();
            } else if (AppUtils.getStringPref(getActivity(), "last_responce_data", "").length() != 0) {
                loadHomeContent();
            } else {
                appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), true);
            }
        }
    };

    /**
     * Any tap cancels the pending startup run and closes the spinner and dialogs, then dispatches
     * by view identity. videoAdsText opens the watch dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            handler.removeCallbacks(startupRunnable);
            try {
                setProgressVisible(false);
                appUpdateDialog.dismissDialog();
                dismissDialog();
            } catch (Exception e) {
                Logger.error(e);
            }
            if (view == cameraButton) {
                onCameraClick();
            } else if (view == galleryButton) {
                onGalleryClick();
            } else if (view == myWorkButton) {
                onAlbumClick();
            } else if (view == myIdeasButton) {
                onDashboardClick();
            } else if (view == dpAndStatusButton) {
                onDpStatusClick();
            } else if (view == rateButton) {
                onRateClick();
            } else if (view == shareButton) {
                onShareClick();
            } else if (view == settingsButton) {
                onSettingsClick();
            } else if (view == videoAdsText) {
                showVideoAdDialog();
            }
        }
    };
}
