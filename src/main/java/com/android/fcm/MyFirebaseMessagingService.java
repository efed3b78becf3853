/*
 * Turns incoming push messages into system notifications, and only when the "send_push" preference
 * allows it. onMessageReceived reads title, message, app_url and icon_url from the data payload.
 * It then either posts a plain text notification through showNotification or hands the fields to
 * dispatchNotification. dispatchNotification starts a NotificationTask, which loads a picture in
 * the background and then, on completion, builds the notification and chooses the activity it
 * opens. Both paths share one channel id and the fixed notification id 100, so a newer
 * notification replaces the one shown before.
 */
package com.android.fcm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.objects.ImageData;
import com.android.objects.StatusData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdRequests;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.welralio.tattoodesigns.DashboardActivity;
import com.welralio.tattoodesigns.MyAlertDialogActivity;
import com.welralio.tattoodesigns.StartActivity;
import com.welralio.tattoodesigns.StatusActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Android creates services through a public no-argument constructor, so this one must stay
     * even though it does nothing.
     */
    public MyFirebaseMessagingService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A preference value of false skips all handling. A missing preference counts as true, so
        // messages are shown by default.
        if (AppUtils.getBooleanPref(getApplicationContext(), "send_push", true)) {

            Logger.debug("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
            if (remoteMessage.getData().size() > 0) {
                Logger.debug("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            }


            // The notification part of a message is only logged and never drives what is displayed
            // here.
            if (remoteMessage.getNotification() != null) {
                Logger.debug("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

            // Only a non-empty data map produces a notification; a message with an empty data map
            // ends here.
            if (remoteMessage.getData().size() > 0) {
                // The fields start as empty strings so a missing key and an empty value take the
                // same path below. get may still return null for a key mapped to null, which is
                // why each test also checks for null.
                String title = "";
                String message = "";
                String app_url = "";
                String icon_url = "";

                if (remoteMessage.getData().containsKey("title")) {
                    title = remoteMessage.getData().get("title");
                    Logger.debug("MyFirebaseMsgService", "title: " + title);
                }
                if (remoteMessage.getData().containsKey("message")) {
                    message = remoteMessage.getData().get("message");
                    Logger.debug("MyFirebaseMsgService", "message: " + message);
                }
                if (remoteMessage.getData().containsKey("app_url")) {
                    app_url = remoteMessage.getData().get("app_url");
                    Logger.debug("MyFirebaseMsgService", "app_url: " + app_url);
                }
                if (remoteMessage.getData().containsKey("icon_url")) {
                    icon_url = remoteMessage.getData().get("icon_url");
                    Logger.debug("MyFirebaseMsgService", "icon_url: " + icon_url);
                }

                // The cases are tried in order. Non-empty title, message and app_url always reach
                // dispatchNotification, with icon_url passed as "" when absent. Title and message
                // alone give the plain notification. A missing title or message shows nothing: for
                // example, title "Hi" with message "" posts nothing.
                if ((title != null && title.length() != 0) && (message != null && message.length() != 0) && (app_url != null && app_url.length() != 0) && (icon_url != null && icon_url.length() != 0)) {
                    dispatchNotification(title, message, app_url, icon_url);
                } else if ((title != null && title.length() != 0) && (message != null && message.length() != 0) && (app_url != null && app_url.length() != 0)) {
                    dispatchNotification(title, message, app_url, icon_url);
                } else if ((title != null && title.length() != 0) && (message != null && message.length() != 0)) {
                    showNotification(title, message);
                }
            }
        }

    }

    /**
     * Builds a text-only notification that opens StartActivity with the "notify_open" marker
     * extra. It uses the launcher icon as the large icon and the default notification sound.
     */
    private void showNotification(String title, String message) {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("notify_open", "notify_open");
        // NEW_TASK is needed because a service has no activity task to launch into. CLEAR_TASK
        // removes the app's existing task so StartActivity becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // ONE_SHOT lets the PendingIntent fire only once. IMMUTABLE is required for PendingIntents
        // on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // This channel id comes from a string resource, and NotificationTask uses the same one, so
        // both paths post into one channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));

        // Small icon appear in status bar
        notificationBuilder.setSmallIcon(R.drawable.ic_menu_notification);
        notificationBuilder.setContentTitle(title);

        notificationBuilder.setContentText(message);

        notificationBuilder.setTicker(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setAutoCancel(true);//auto cancel the notification from tray
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on. Creating a channel again with an existing id is
        // allowed, so this runs on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // The fixed id 100 makes this notification replace any earlier one posted by either
            // path.
            notificationManager.notify(100, notificationBuilder.build());
        }
    }

    /**
     * Shows a notification for the received message; a plain one for a link to this app
     * without an icon, otherwise one built in the background with its image loaded.
     */
    public void dispatchNotification(final String title, final String message, final String app_url, final String icon_url) {
        // The background task is skipped in one case only: an app_url containing the store host
        // whose "id" query parameter equals this app's package name (compared ignoring case) while
        // icon_url is empty. That case goes straight to showNotification; every other input starts
        // a NotificationTask.
        try {
            if (app_url != null && app_url.contains("play.google.com")) {
                Uri uri = Uri.parse(app_url);
                // getQueryParameter returns null when the link has no "id" parameter; the test
                // below covers both that and an empty value.
                String id = uri.getQueryParameter("id");
                if (id == null || id.length() == 0) {
                    new NotificationTask(getApplicationContext(), title, message, app_url, icon_url).execute();
                } else if (id.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                    // link to this app itself
                    if (icon_url == null || icon_url.length() == 0) {
                        showNotification(title, message);
                    } else {
                        new NotificationTask(getApplicationContext(), title, message, app_url, icon_url).execute();
                    }
                } else {
                    new NotificationTask(getApplicationContext(), title, message, app_url, icon_url).execute();
                }
            } else {
                new NotificationTask(getApplicationContext(), title, message, app_url, icon_url).execute();
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Holds the four message fields and the downloaded bitmap. The bitmap is written in
     * doInBackground and read in onPostExecute, which runs after it. execute is called without
     * arguments, so params is never used.
     */
    @SuppressLint("StaticFieldLeak")
    private class NotificationTask extends AsyncTask<String, Void, Void> {
        Context context;
        String title;
        String message;
        String app_url;
        String icon_url;
        /**
         * icon stays null when icon_url is empty, when no network is available, when the download
         * or parsing fails, or when the data does not decode as an image. onPostExecute then keeps
         * the text style.
         */
        Bitmap icon = null;

        NotificationTask(Context context, String title, String message, String app_url, String icon_url) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.app_url = app_url;
            this.icon_url = icon_url;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // icon_url is either an image URL or a JSON payload describing a status or an image
                if (icon_url != null && icon_url.length() != 0 && AppUtils.isNetworkAvailable(context)) {
                    try {
                        // The string counts as a URL only by its http or https prefix. Anything
                        // else is parsed as a JSON description of a status or an image.
                        if (icon_url.startsWith("https://") || icon_url.startsWith("http://")) {
                            URL url = new URL(icon_url);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            // decodeStream returns null for data that is not a decodable image,
                            // which leaves icon null.
                            icon = BitmapFactory.decodeStream(input);
                        } else {
                            try {
                                Logger.debug("MyFirebaseMsgService", " Details::" + icon_url);
                                JSONObject jsonObject = new JSONObject(icon_url);
                                // isNull is true for a missing key as well as a JSON null. A
                                // payload holding both a non-null story_id and a non-null id is
                                // treated as a status, and the picture is downloaded from its
                                // image field.
                                if (!jsonObject.isNull("story_id")) {
                                    Gson parser = new Gson();
                                    StatusData sd = parser.fromJson(icon_url, StatusData.class);
                                    String temp_icon_url = sd.image;
                                    if (temp_icon_url != null && temp_icon_url.length() != 0) {
                                        Logger.debug("MyFirebaseMsgService", "temp_icon_url::" + temp_icon_url);
                                        URL url = new URL(temp_icon_url);
                                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                        connection.setDoInput(true);
                                        connection.connect();
                                        InputStream input = connection.getInputStream();
                                        icon = BitmapFactory.decodeStream(input);
                                    }
                                } else if (!jsonObject.isNull("id")) {
                                    Gson parser = new Gson();
                                    ImageData imageData = parser.fromJson(icon_url, ImageData.class);

                                    // For an image payload, the download address comes from
                                    // AdRequests.getSearchImageUrl rather than a payload field. A
                                    // null or empty result means no picture.
                                    String temp_icon_url = AdRequests.getSearchImageUrl(imageData);
                                    if (temp_icon_url != null && temp_icon_url.length() != 0) {
                                        Logger.debug("MyFirebaseMsgService", "temp_icon_url::" + temp_icon_url);
                                        URL url = new URL(temp_icon_url);
                                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                        connection.setDoInput(true);
                                        connection.connect();
                                        InputStream input = connection.getInputStream();
                                        icon = BitmapFactory.decodeStream(input);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread after doInBackground has finished, so icon is
            // final by now.
            super.onPostExecute(aVoid);
            Intent intent = null;
            NotificationCompat.Builder notificationBuilder = null;
            // If building the base notification throws, notificationBuilder can remain null.
            // Nothing is then posted, because of the null check before notify.
            try {

                String channelId = getString(R.string.default_notification_channel_id);
                notificationBuilder = new NotificationCompat.Builder(context, channelId);

                // Small icon appear in status bar
                notificationBuilder.setSmallIcon(R.drawable.ic_menu_notification);

                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(message);
                notificationBuilder.setTicker(title);
                // The launcher icon is always the large icon; a downloaded bitmap appears only as
                // the expanded picture.
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.bigText(message);
                notificationBuilder.setStyle(bigTextStyle);
            } catch (Exception e) {
                Logger.error(e);
            }

            // The picture style replaces the big-text style set above. The expanded view then
            // shows the image, with the message as its summary line.
            if (icon != null) {
                Logger.debug("MyFirebaseMsgService", "bitmap != null");
                try {
                    NotificationCompat.BigPictureStyle myPicture = new NotificationCompat.BigPictureStyle();
                    myPicture.bigPicture(icon);
                    myPicture.setSummaryText(message);
                    if (notificationBuilder != null) {
                        notificationBuilder.setStyle(myPicture);
                    }

                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                Logger.debug("MyFirebaseMsgService", "bitmap == null");
            }

            // Pick the screen that the notification opens
            try {
                // The target screen follows the same link test as dispatchNotification. A store
                // link with no id, a link to another app, or any other URL opens
                // MyAlertDialogActivity. A link to this app opens StartActivity, or StatusActivity
                // or DashboardActivity when icon_url is a JSON payload.
                if (app_url != null && app_url.contains("play.google.com")) {
                    Uri uri = Uri.parse(app_url);
                    String id = uri.getQueryParameter("id");
                    if (id == null || id.length() == 0) {
                        intent = new Intent(context, MyAlertDialogActivity.class);
                    } else if (id.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                        // link to this app itself
                        if (icon_url == null || icon_url.length() == 0) {
                            intent = new Intent(context, StartActivity.class);
                        } else {
                            if (icon_url.startsWith("https://") || icon_url.startsWith("http://")) {
                                intent = new Intent(context, StartActivity.class);
                            } else {
                                try {

                                    // The extra is a Gson round trip of the payload, parsed into
                                    // StatusData or ImageData and serialized again. Only the
                                    // fields those classes declare reach the activity.
                                    JSONObject jsonObject = new JSONObject(icon_url);
                                    if (!jsonObject.isNull("story_id")) {
                                        intent = new Intent(context, StatusActivity.class);
                                        Gson parser = new Gson();
                                        intent.putExtra("status_data", parser.toJson(parser.fromJson(icon_url, StatusData.class)));
                                    } else if (!jsonObject.isNull("id")) {
                                        intent = new Intent(context, DashboardActivity.class);
                                        Gson parser = new Gson();
                                        intent.putExtra("image_data", parser.toJson(parser.fromJson(icon_url, ImageData.class)));
                                    }
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                    intent = new Intent(context, StartActivity.class);
                                }
                            }
                        }
                    } else {
                        intent = new Intent(context, MyAlertDialogActivity.class);
                    }
                } else {
                    intent = new Intent(context, MyAlertDialogActivity.class);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            try {
                // This fallback covers every path above that set no intent, including those ended
                // by an exception.
                if (intent == null) {
                    intent = new Intent(context, StartActivity.class);
                }

                // The "notify_open" marker matches the one in showNotification. The four raw
                // fields travel along so the opened screen can read them.
                intent.putExtra("notify_open", "notify_open");

                intent.putExtra("title", title);
                intent.putExtra("message", message);

                intent.putExtra("app_url", app_url);
                intent.putExtra("icon_url", icon_url);

                // Same flags as in showNotification, so the chosen activity starts as the root of
                // a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                if (notificationBuilder != null) {
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setAutoCancel(true);//auto cancel the notification from tray

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // The channel is created here as well, because this path may post before
                    // showNotification has ever run.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = getString(R.string.default_notification_channel_id);
                        NotificationChannel channel = new NotificationChannel(
                                channelId,
                                "Channel human readable title",
                                NotificationManager.IMPORTANCE_DEFAULT);
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(channel);
                        }
                    }

                    // Sound, vibration, auto-cancel and maximum priority are set on the built
                    // Notification. From API 26 on, the channel's importance governs over this
                    // priority.
                    Notification notification = notificationBuilder.build();
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.priority = Notification.PRIORITY_MAX;
                    if (notificationManager != null) {
                        // The shared id 100 means this replaces the previous notification from
                        // either path rather than adding a new one.
                        notificationManager.notify(100, notification);
                    }

                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

}
