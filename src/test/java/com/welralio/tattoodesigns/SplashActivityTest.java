/*
 * Robolectric tests for the home screen and how it loads its remote app data: from a cached JSON
 * response, from a network request that fails under test, while offline, and into the settings it
 * stores from the response. Each test prepares shared preferences before launch: cacheResponse
 * stores a response with a recent timestamp, and goOffline strips network capabilities. It then
 * builds the activity with launch, which advances the main looper so delayed work runs. Afterwards
 * the test checks preferences, dialogs, the more-apps list or the next started intent. setUp
 * clears the first-run flag for the current version code, so a launch does not wipe the cache a
 * test just stored.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Canned response with statuscode 1, current_app_version 99 and is_update 1, which
     * newerVersionShowsTheUpdateDialog expects to raise the update dialog. It also holds positions
     * 3 and 4, a meta_data value that is itself escaped JSON carrying the rewarded-video flag and
     * a 600000 ms interval, and exactly one related app. Tests that must not see the update dialog
     * replace "is_update":1 with 0.
     */
    static final String RESPONSE = "{\"statuscode\":1,\"token\":\"tok-1\",\"account_name\":\"Dev\","
            + "\"account_email\":\"dev@example.com\",\"account_privacy_policy\":\"https://example.com/privacy\","
            + "\"current_app_version\":99,\"is_update\":1,\"update_app_url\":\"https://example.com/update\","
            + "\"show_progress\":0,\"facebook_ad\":1,\"startapp_ad\":0,\"category_id\":\"7\","
            + "\"interstitial_position\":3,\"direct_position\":4,\"google_reward_video_id\":\"reward-unit\","
            + "\"meta_data\":\"{\\\"check_google_rewarded_video_ad\\\":1,\\\"rewarded_video_ad_impressions_interval\\\":600000}\","
            + "\"related\":[{\"app_name\":\"Other\",\"package_name\":\"com.example.other\",\"app_icon_url\":\"\"}]}";

    /**
     * Robolectric's application for the current test; preferences written through it are the ones
     * the activity under test reads.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the first launch of a version clears the cache; these tests start after it
        AppUtils.setBooleanPref(app, AppConstants.UPDATE_PREFIX + AppUtils.getAppVersionCode(app), false);
    }

    /**
     * Stores the response under the key the home screen reads, plus a push token under
     * AppConstants.FCM_TOKEN and an update time one second in the past as a string of epoch
     * milliseconds.
     */
    static void cacheResponse(Context context, String json) {
        AppUtils.setStringPref(context, "last_responce_data", json);
        AppUtils.setStringPref(context, AppConstants.FCM_TOKEN, "fcm-token");
        AppUtils.setStringPref(context, "last_responce_update_date", "" + (System.currentTimeMillis() - 1000));
    }

    /**
     * Gives the active network an empty capabilities object, so any check based on capabilities
     * finds no internet while a network is still reported as active.
     */
    static void goOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    /**
     * Advances the paused main looper by simulated time and runs the posted and delayed tasks that
     * fall due; no real time passes.
     */
    static void idle(long seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The 3 simulated seconds after setup let delayed work posted during startup run before any
     * assertion.
     */
    private SplashActivity launch() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3);
        return home;
    }

    private Intent next(SplashActivity home) {
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** Lets the app-data request fail on the client's thread and its answer reach the main thread. */
    static void awaitRequest(Context context) throws InterruptedException {
        // Thirty rounds of a 100 ms real sleep, which lets the request's background thread
        // progress, followed by one simulated second of main-looper time, which runs the callbacks
        // it posted. That is about 3 real and 30 simulated seconds in total.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle(1);
        }
    }

    @Test
    public void failingRequestWithNothingCachedKeepsTheHomeScreenClean() throws Exception {
        // Nothing is cached and the request fails, so no response should be stored, no dialog
        // should be left showing and the camera button should stay visible.
        SplashActivity home = launch();
        awaitRequest(home);
        assertEquals("", AppUtils.getStringPref(home, "last_responce_data", ""));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_camera).getVisibility());
    }

    @Test
    public void failingRequestFallsBackToTheCachedResponse() throws Exception {
        cacheResponse(app, RESPONSE.replace("\"is_update\":1", "\"is_update\":0"));
        // An update time of "0" dates the cache at the epoch. The test then waits for the request
        // and expects the list to come from the cached response's single related app.
        AppUtils.setStringPref(app, "last_responce_update_date", "0");
        SplashActivity home = launch();
        awaitRequest(home);
        RecyclerView moreApps = home.findViewById(R.id.list_more_apps);
        assertEquals(1, moreApps.getAdapter().getItemCount());
    }

    @Test
    public void offlineWithNothingCachedShowsTheConnectionDialog() {
        goOffline(app);
        launch();
        // Offline with nothing cached, the latest dialog is expected to show the
        // connection-not-available text in the platform's message view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.msg_connection_not_available), message.getText().toString());
    }

    @Test
    public void cachedStartLoadsHomeContentWithoutTheNetwork() {
        goOffline(app);
        // Offline, but a cached response is present; the list is expected to hold its one related
        // app without any network access.
        cacheResponse(app, RESPONSE);
        SplashActivity home = launch();
        RecyclerView moreApps = home.findViewById(R.id.list_more_apps);
        assertEquals(1, moreApps.getAdapter().getItemCount());
    }

    @Test
    public void storedResponseBecomesTheSettingsOtherScreensRead() {
        cacheResponse(app, RESPONSE);
        launch();
        // Each value is expected to be copied from the response into its own preference. The two
        // boolean flags come from a 1 in the response; the second one sits inside the meta_data
        // string, so it also shows that the nested JSON is parsed.
        assertEquals("tok-1", AppUtils.getStringPref(app, "token", ""));
        assertTrue(AppUtils.getStringPref(app, "meta_data", "").contains("check_google_rewarded_video_ad"));
        assertEquals("https://example.com/privacy", AppUtils.getStringPref(app, "account_privacy_policy", ""));
        assertEquals(3, AppUtils.getIntPref(app, "interstitial_position", 0));
        assertEquals(4, AppUtils.getIntPref(app, "direct_position", 0));
        assertEquals("reward-unit", AppUtils.getStringPref(app, "google_reward_video_id", ""));
        assertTrue(AppUtils.getBooleanPref(app, "facebook_ad", false));
        assertTrue(AppUtils.getBooleanPref(app, "check_google_rewarded_video_ad", false));
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        cacheResponse(app, RESPONSE);
        SplashActivity home = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is expected to open the response's update URL. Idling first lets
        // work posted by the click run before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals("https://example.com/update", next(home).getDataString());
    }

    @Test
    public void moreAppTapOpensItsStorePage() {
        cacheResponse(app, RESPONSE.replace("\"is_update\":1", "\"is_update\":0"));
        SplashActivity home = launch();
        RecyclerView moreApps = home.findViewById(R.id.list_more_apps);
        // Measuring and laying the list out by hand makes it bind its row, so findViewById can
        // reach that row's image.
        moreApps.measure(0, 0);
        moreApps.layout(0, 0, 1000, 300);
        moreApps.findViewById(R.id.img_more_app).performClick();
        // The tap is expected to build a market details link from the related app's package name.
        assertEquals("market://details?id=com.example.other", next(home).getDataString());
    }

    @Test
    public void firstRunOfAVersionClearsTheCachedData() {
        // Setting the first-run flag for this version back to true sends launch down the first-run
        // path, and going offline keeps the network from refilling the cache. The default "x" in
        // the assertions below means they pass only when getStringPref returns an empty string
        // rather than its default. The flag itself is expected to become false.
        AppUtils.setBooleanPref(app, AppConstants.UPDATE_PREFIX + AppUtils.getAppVersionCode(app), true);
        goOffline(app);
        cacheResponse(app, RESPONSE);
        AppUtils.setStringPref(app, "facebook_banner_id", "fb");
        launch();
        assertEquals("", AppUtils.getStringPref(app, "last_responce_data", "x"));
        assertEquals("", AppUtils.getStringPref(app, "facebook_banner_id", "x"));
        assertFalse(AppUtils.getBooleanPref(app, AppConstants.UPDATE_PREFIX + AppUtils.getAppVersionCode(app), true));
    }

    @Test
    public void oldAlbumPicturesMoveIntoTheAppFolder() throws Exception {
        // Both permissions are granted up front. A picture is created in the public Pictures/Pixel
        // Apps folder, and launch is expected to move it to the same relative path under the app's
        // external files directory and set changeAlbumDirectory to false.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File old = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pixel Apps");
        old.mkdirs();
        File picture = new File(old, "Bullet Photo Frame Editor_1.jpg");
        assertTrue(picture.createNewFile());
        launch();
        assertFalse(picture.exists());
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Pixel Apps/Bullet Photo Frame Editor_1.jpg").exists());
        assertFalse(AppUtils.getBooleanPref(app, "changeAlbumDirectory", true));
    }

    @Test
    public void rateDialogOpensTheStorePage() {
        SplashActivity home = launch();
        // The rate button opens a dialog whose positive button is expected to open this app's own
        // store page.
        home.findViewById(R.id.img_rate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals("market://details?id=" + app.getPackageName(), next(home).getDataString());
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        SplashActivity home = launch();
        // Share is expected to start a chooser; the ACTION_SEND inside it carries text that
        // contains the package name.
        home.findViewById(R.id.img_share).performClick();
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void privacyPolicyAndSettingsOpenTheirScreens() {
        // Offline with a cached response, the privacy URL comes from the cache. The two taps are
        // read one at a time with next, each right after its click.
        goOffline(app);
        cacheResponse(app, RESPONSE);
        SplashActivity home = launch();
        home.findViewById(R.id.txt_privacy_policy).performClick();
        Intent web = next(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/privacy", web.getStringExtra("web_url"));
        home.findViewById(R.id.img_settings).performClick();
        assertEquals(SettingActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void rewardedVideoExtendsTheAdFreeTime() {
        // With is_update set to 0 no update dialog appears, so the latest dialog after tapping the
        // video-ads text is the reward dialog. Confirming it is expected to copy the 600000 ms
        // interval from meta_data into the _temp key.
        cacheResponse(app, RESPONSE.replace("\"is_update\":1", "\"is_update\":0"));
        SplashActivity home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_video_ads).getVisibility());
        home.findViewById(R.id.txt_video_ads).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals(600000L, AppUtils.getLongPref(app, "rewarded_video_ad_impressions_interval_temp", 0));
        // an interstitial is due, but the ad-free time runs: the action is only counted
        AppUtils.setStringPref(app, "google_interstitial_id", "interstitial-unit");
        // With an interstitial id set and the counter at 3, tapping settings during the ad-free
        // time is expected to raise the counter to 4 and still open settings directly.
        AppUtils.setIntPref(app, "progress_ad_counter", 3);
        home.findViewById(R.id.img_settings).performClick();
        assertEquals(4, AppUtils.getIntPref(app, "progress_ad_counter", -1));
        assertEquals(SettingActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void grantedPermissionReplaysTheTappedAction() {
        SplashActivity home = launch();
        home.findViewById(R.id.img_my_work).performClick();
        // Without permissions, the album button first requests them; Robolectric records that
        // request as a started activity with the REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Empty arrays are passed, so opening the album here cannot depend on the grant results;
        // the test expects the album screen to be started next.
        home.onRequestPermissionsResult(AppConstants.REQUEST_ALBUM_PERMISSION, new String[0], new int[0]);
        assertEquals(AlbumActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void notificationOpenIsTracked() {
        // An intent carrying the notify_open extra is expected to log the event; ShadowLog keeps
        // log calls so the test can search their messages.
        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("notify_open", "notify_open")).setup();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("event notify_open: Notification")));
    }
}
