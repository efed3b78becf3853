/*
 * Handles work queued by MyAlarmReceiver and posts one notification that opens StartActivity, with
 * the app name as title and text from PreferenceUtils.createMessage. onHandleWork reads the
 * "send_push" preference (default true) and either shows the notification or stops the service.
 * After the attempt, the current time is saved under "APP_NOTIFY_DATA_GENERATED". stopRunnable is
 * then posted on the Handler created in onCreate, so it calls stopSelf five seconds later.
 */
package com.android.alarmjobintentservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.welralio.tattoodesigns.StartActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MySimpleService extends JobIntentService {

    private String tag = MySimpleService.class.getSimpleName();

    private Handler handler;

    public MySimpleService() {
    }

    public static void startWork(Context context, Intent work) {
        // Job id 100 is fixed, since enqueueWork expects the same id every time for one service
        // class.
        enqueueWork(context, MySimpleService.class, 100, work);
    }

    /**
     * Removes any other queued copy of itself from the handler before stopping; a failure in
     * stopSelf is only logged.
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(stopRunnable);
            try {
                stopSelf();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here on the main thread, so the no-argument Handler uses the main looper.
        // showNotification needs it to exist before it posts stopRunnable.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error(tag, "onDestroy() called...");
    }

    @Override
    protected void onHandleWork(Intent paramIntent) {
        Logger.error(tag, "MySimpleService triggered");
        boolean send_push = AppUtils.getBooleanPref(getApplicationContext(), "send_push", true);
        if (send_push) {
            showNotification();
        } else {
            stopSelf();
        }
    }

    public void showNotification() {
        // The stored date and the current time are only logged; neither affects what is shown. The
        // default applies when nothing has been saved yet.
        String notify_date = AppUtils.getStringPref(getApplicationContext(), "APP_NOTIFY_DATA_GENERATED", "01-Feb-2017 06:00");
        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm", Locale.getDefault());
        String formattedDate = sdf.format(currentCalendar.getTime());
        Logger.error(tag, "notify_date::" + notify_date);
        Logger.error(tag, "notify_formattedDate::" + formattedDate);

        String n_title = "";
        String n_content = "";
        n_title = n_title + getString(R.string.app_name);
        n_content = n_content + PreferenceUtils.createMessage(getApplicationContext());

        NotificationCompat.Builder mBuilder = null;
        // If building fails partway, mBuilder may be null or only partly set. The next block posts
        // only when it is non-null.
        try {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
            mBuilder.setSmallIcon(R.drawable.ic_menu_notification);
            mBuilder.setContentTitle(n_title);
            mBuilder.setContentText(n_content);
            mBuilder.setTicker(n_title);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(bitmap);
            NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
            notiStyle.setBigContentTitle(n_title);
            notiStyle.bigText(n_content);
            mBuilder.setStyle(notiStyle);

        } catch (Exception e) {
            Logger.error(e);
        }

        try {
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            intent.putExtra("notify_open", "notify_open");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_ONE_SHOT lets the tap intent fire only once. The activity flags start
            // StartActivity in a fresh task.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            if (mBuilder != null) {
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setAutoCancel(true);
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only on API 26 and up. The channel uses the same id the builder
                // was given and is created before notify. Creating it again with the same id does
                // not add a duplicate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
                    // Create the NotificationChannel, but only on API 26+
                    CharSequence name = "Channel human readable title";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }
                Notification notification = mBuilder.build();
                // Sound, vibration and max priority set on the Notification itself take effect
                // below API 26; from 26 on, the channel's importance decides instead.
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.priority = Notification.PRIORITY_MAX;
                if (notificationManager != null) {
                    // Notification id 100 never changes, so each new notification replaces the
                    // previous one.
                    notificationManager.notify(100, notification);
                }
            }

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm", Locale.getDefault());
            String format_date = simpleDateFormat.format(cal.getTime());
            Logger.error(tag, "formattedDate::" + format_date);

            // Overwrites the last-generated time read at the top of this method on the next run.
            AppUtils.setStringPref(getApplicationContext(), "APP_NOTIFY_DATA_GENERATED", format_date);

        } catch (Exception e) {
            Logger.error(e);
        }
        // Runs even when either try block caught an exception, so the service always schedules its
        // own stop five seconds after the attempt.
        handler.postDelayed(stopRunnable, 5 * 1000);


    }

}
