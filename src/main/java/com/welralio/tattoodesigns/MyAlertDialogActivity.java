/*
 * Opens the link carried in the launch intent and then closes itself. onCreate makes the window
 * background transparent, reads the notify_open, title, message, app_url and icon_url extras, and
 * on Android O and up registers a low-importance notification channel. It passes a non-empty
 * app_url to openLink and finishes at once when there is none. openLink sorts the URL: a Play
 * Store link with an id parameter either launches that installed package or opens its store page,
 * and any other link goes to an ACTION_VIEW handler. onCreate sets the openedFromNotification flag
 * before calling openLink, which reads it.
 */
package com.welralio.tattoodesigns;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;

public class MyAlertDialogActivity extends AppCompatActivity {

    private String TAG = MyAlertDialogActivity.class.getSimpleName();

    /**
     * Set in onCreate when the intent has a notify_open extra. openLink copies the same marker
     * onto the intent that launches an installed package.
     */
    boolean openedFromNotification = false;

    /**
     * Channel id and name come from string resources. Besides creating the channel, this logs
     * every extra of the launch intent, key by key.
     */
    private void initNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId =
                    getString(R.string.default_notification_channel_id);
            String channelName =
                    getString(R.string.default_notification_channel_name);

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Logger.debug(TAG, "Key: " + key + " Value: " + value);
            }

        }
    }

    /**
     * Once the target activity has started or failed to start, this finishes the activity. The one
     * exception is the outer catch, which returns first and leaves it open.
     */
    public void openLink(String strUrl) {

        boolean isPlayStoreLink;

        try {
            // A null strUrl throws here and lands in the outer catch. onCreate never passes null,
            // but this method is public.
            isPlayStoreLink = strUrl.contains("play.google.com");
            if (isPlayStoreLink) {

                final String key = "id";

                Uri uri = Uri.parse(strUrl);
                // For a URL ending in details?id=com.example.app, the id query parameter gives
                // com.example.app.
                String packageName = uri.getQueryParameter(key);

                try {

                    // With no id to act on, the whole Play Store URL is given to whichever app
                    // handles ACTION_VIEW for it.
                    if (packageName == null || packageName.length() == 0) {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)), 108);
                    } else if (!AppUtils.isAppInstalled(getActivity(), packageName)) {
                        PreferenceUtils.openPlayStore(getActivity(), packageName);
                    } else {

                        try {
                            // getLaunchIntentForPackage returns null for a package with no launch
                            // entry. The calls below then throw, and the catch opens the store
                            // details URL built from packageName instead.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                            if (openedFromNotification) {
                                intent.putExtra("notify_open", "notify_open");
                            }
                            startActivityForResult(intent, 9824);
                        } catch (Exception e) {
                            e.printStackTrace();

                            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), 108);
                        }
                    }

                } catch (Exception e) {
                    Logger.error(e);
                }

            }
        } catch (Exception e) {
            // a link that cannot be read is only logged and the activity is left open
            Logger.error(e);
            return;
        }

        // Only links without play.google.com reach this. A failed start is only logged, and finish
        // still runs below.
        if (!isPlayStoreLink) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)), 108);
            } catch (Exception e) {
                try {
                    Logger.error(e);
                } catch (Exception ex) {
                    Logger.error(ex);
                    return;
                }
            }
        }

        try {
            finish();
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_alert_dialog);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The value of notify_open is only logged. Only the key's presence sets the flag.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("notify_open")) {
                String user_id = getIntent().getExtras().getString("notify_open");
                Logger.info(TAG, "notify_open::" + user_id);
                openedFromNotification = true;
            }
        }

        initNotificationChannel();

        // Each value starts as an empty string, so a missing extra leaves "". getStringExtra
        // returns null when the extra holds a non-String, which is why app_url is also checked for
        // null. title, message and icon_url are only logged.
        String title = "";
        String message = "";
        String app_url = "";
        String icon_url = "";

        if (getIntent() != null && getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            Logger.info(TAG, "title: " + title);
        }

        if (getIntent() != null && getIntent().hasExtra("message")) {
            message = getIntent().getStringExtra("message");

            Logger.info(TAG, "message: " + message);
        }

        if (getIntent() != null && getIntent().hasExtra("app_url")) {

            app_url = getIntent().getStringExtra("app_url");
            Logger.info(TAG, "app_url: " + app_url);

        }

        if (getIntent() != null && getIntent().hasExtra("icon_url")) {

            icon_url = getIntent().getStringExtra("icon_url");
            Logger.info(TAG, "icon_url: " + icon_url);

        }

        // For example, an intent without app_url leaves "", so the activity finishes without
        // opening anything.
        if (app_url != null && app_url.length() != 0) {
            openLink(app_url);
        } else {
            finish();
        }

    }

    /**
     * Returns this activity, which openLink passes as the context to the AppUtils and
     * PreferenceUtils helpers.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

}
