/*
 * Settings screen with rows for the privacy policy page (opened in WebViewActivity), the more-apps
 * page, sharing the app, a feedback e-mail, clearing cached data, and a notification on/off
 * dialog. Actions that need the network check connectivity first and otherwise show a connection
 * dialog through the inherited appUpdateDialog. The dialog field holds at most one notification
 * dialog, because dismissDialog runs before a new one is built and again after a choice. After the
 * first layout pass, the height of the ad container picks the large or small ad layout from
 * LocalBaseActivity.
 */
package com.welralio.tattoodesigns;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.cache.DirectoryDatabase;
import com.norsalix.bike.bullet.photo.frame.editor.cache.StatusDatabaseHelper;
import com.norsalix.bike.bullet.photo.frame.editor.cache.WallpaperDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class SettingActivity extends LocalBaseActivity {

    private String TAG = SettingActivity.class.getSimpleName();

    /**
     * Only the notification dialog is stored here. dismissDialog closes it and sets the field back
     * to null.
     */
    private AlertDialog dialog;

    private void shareApp() {

        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            } else {
                PreferenceUtils.shareApp(getActivity());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The field is cleared after closing, so a second call, or the call made before showing a new
     * dialog, does nothing.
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
     * Empties the three local databases and both ImageLoader caches. It then stores today's date
     * as last_user_update in dd-MM-yyyy form and shows a confirmation toast. An exception in any
     * step skips every later step, including the toast, and is only logged.
     */
    private void clearCache() {

        try {

            WallpaperDatabase wallpaperDatabase = new WallpaperDatabase(getActivity());
            wallpaperDatabase.clearDashboardData();

            DirectoryDatabase directoryDatabase = new DirectoryDatabase(getActivity());
            directoryDatabase.clearDirectoryData();

            StatusDatabaseHelper statusDatabaseHelper = new StatusDatabaseHelper(getActivity());
            statusDatabaseHelper.clearCategoriesAndStatuses();

            ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageLoader != null) {
                imageLoader.clearMemoryCache();
                imageLoader.clearDiskCache();
                imageLoader.clearDiscCache();

                AppUtils.setStringPref(getActivity(), "last_user_update", AppUtils.formatTime(new Date().getTime(), "dd-MM-yyyy"));
            }

            appUpdateDialog.showToast(getActivity(), getString(R.string.message_cache_cleared));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void openMoreFromUs() {

        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            } else {
                PreferenceUtils.openMoreApps(getActivity());
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void showNotificationFrequencyDialog() {

        try {

            dismissDialog();

            // Index 0 turns the notifications off and index 1 on; on needs both flags, which the
            // alarm and the push service check.
            int selectedOption = 0;

            // send_push defaults to true, so with nothing stored yet, index 1 is preselected.
            if (AppUtils.getBooleanPref(getActivity(), "send_push", true)) {
                selectedOption = 1;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_freq_notification);
            builder.setCancelable(true);
            builder.setSingleChoiceItems(R.array.freq_notification, selectedOption, (dialogInterface, i) -> {

                // Both choices set send_daily_notification to true. They differ only in send_push
                // and in the flag passed to updateDailyNotification.
                if (i == 0) {
                    AppUtils.setBooleanPref(getActivity(), "send_push", false);
                    AppUtils.setBooleanPref(getActivity(), "send_daily_notification", true);
                    AppUtils.updateDailyNotification(false, getActivity());
                } else {
                    AppUtils.setBooleanPref(getActivity(), "send_push", true);
                    AppUtils.setBooleanPref(getActivity(), "send_daily_notification", true);
                    AppUtils.updateDailyNotification(true, getActivity());
                }

                // Closes the dialog as soon as an item is tapped, so a choice takes effect without
                // a confirm button.
                dismissDialog();
            });

            dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            try {

                Logger.error(e);

            } catch (Exception ee) {
                Logger.error(ee);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        RelativeLayout layPrivacyPolicy = (RelativeLayout) findViewById(R.id.lay_privacy_policy);
        layPrivacyPolicy.setOnClickListener(v -> {

            try {

                // The privacy policy URL comes from PreferenceUtils and reaches WebViewActivity as
                // the web_url extra.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", PreferenceUtils.getPrivacyPolicyUrl(getActivity()));
                startActivityForResult(intent, 108);

            } catch (Exception e) {
                Logger.error(e);
            }
        });

        RelativeLayout layMoreFromUs = (RelativeLayout) findViewById(R.id.lay_more_from_us);
        layMoreFromUs.setOnClickListener(v -> openMoreFromUs());

        RelativeLayout layTellAFriend = (RelativeLayout) findViewById(R.id.lay_tell_a_friend);
        layTellAFriend.setOnClickListener(v -> shareApp());

        RelativeLayout layFeedback = (RelativeLayout) findViewById(R.id.lay_feedback);
        layFeedback.setOnClickListener(v -> sendFeedback());

        RelativeLayout layClearCache = (RelativeLayout) findViewById(R.id.lay_clear_cache);
        layClearCache.setOnClickListener(v -> clearCache());

        RelativeLayout layNotification = (RelativeLayout) findViewById(R.id.lay_notification);
        layNotification.setOnClickListener(v -> showNotificationFrequencyDialog());

        ImageView imgCancel = (ImageView) findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(v -> onBackPressed());

        try {
            final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.lay_add_display);
            mainLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {

                                    // Removed on the first call, so the ad layout is chosen once,
                                    // from the first measured height.
                                    mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    int height = mainLayout.getHeight();
                                    Logger.info(TAG, "Height img_frm: " + height);

                                    Logger.info(TAG, "Height img_frm: " + AppUtils.scaleDpToPx(330));

                                    // the larger variant is used only when the container is taller than 330dp
                                    if (height > AppUtils.scaleDpToPx(330)) {
                                        showLargeAdLayout();
                                    } else {
                                        showSmallAdLayout();
                                    }
                                }
                            });
        } catch (Exception e) {
            // A missing container view makes the listener setup throw, and the small layout is
            // then used directly.
            e.printStackTrace();
            showSmallAdLayout();
        }

        // Runs right away, before the layout listener has chosen a variant.
        setAdContainerVisible(true);

    }

    public void sendFeedback() {

        try {

            if (!AppUtils.isNetworkAvailable(getActivity())) {
                appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                return;
            }

            // For example, this gives the subject "Feedback for <prefix> <app name> downloaded
            // from Google Play Store", where the prefix and the recipient address come from
            // PreferenceUtils.
            String message = "Feedback for " + PreferenceUtils.getFeedbackSubjectPrefix(getActivity()) + " " +  getString(R.string.app_name) + " downloaded from ";
            message += "Google Play Store";

            String to = PreferenceUtils.getFeedbackEmail(getActivity());
            String subject = message;

            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            email.putExtra(Intent.EXTRA_SUBJECT, subject);

            // Lists every activity that can handle a text/plain ACTION_SEND. The loop keeps the
            // last match whose package ends in .gm or whose class name contains gmail.
            List<ResolveInfo> matches = getPackageManager().queryIntentActivities(email, 0);
            ResolveInfo bestResolve = null;

            // prefer the Gmail app when it is installed
            for (ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                    bestResolve = info;

            // When nothing matches, the intent stays implicit and the system resolves it. With no
            // handler at all, startActivityForResult throws, and the catch logs it.
            if (bestResolve != null)
                email.setClassName(bestResolve.activityInfo.packageName, bestResolve.activityInfo.name);

            startActivityForResult(email, 108);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
