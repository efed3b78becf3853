/*
 * Keeps a chain of single wakeup alarms that fire this receiver, and enables or disables
 * DeviceBootReceiver along with the chain. scheduleAlarm first cancels any pending alarm. If the
 * "send_push" preference is true (the default), it then sets an RTC_WAKEUP alarm at
 * AppUtils.getNextNotificationTime, stores the formatted time under "REPEAT_TIME", and enables the
 * boot receiver. onReceive enqueues MySimpleService work and schedules the next alarm, so the
 * chain continues one alarm at a time.
 */
package com.android.alarmjobintentservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.alarmservice.DeviceBootReceiver;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyAlarmReceiver extends BroadcastReceiver {

    private String tag = MyAlarmReceiver.class.getSimpleName();
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;

    public MyAlarmReceiver() {
    }

    public void cancelAlarm(Context context) {
        try {
            // With no cached manager, it rebuilds a PendingIntent with the same request code 0 and
            // target that scheduleAlarm uses, so cancel matches the pending alarm.
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, MyAlarmReceiver.class);
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }

            if (alarmManager != null) {
                alarmManager.cancel(alarmIntent);
            }

            // Disabling the boot receiver when cancelling pairs with enabling it in scheduleAlarm.
            ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            Logger.error(tag, "NotificationService after stoping : Alarm is not active");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void scheduleAlarm(Context context) {
        // Cancelling first ensures only one alarm is pending. If send_push is false, the alarm
        // stays cancelled and the boot receiver stays disabled.
        cancelAlarm(context);
        try {
            boolean send_push = AppUtils.getBooleanPref(context, "send_push", true);
            if (send_push) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, MyAlarmReceiver.class);
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                long nextTime = AppUtils.getNextNotificationTime(context);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.getDefault());
                String formattedDate = sdf.format(new Date(nextTime));
                Logger.error(tag, "NotificationService is repeated " + formattedDate);
                AppUtils.setStringPref(context, "REPEAT_TIME", formattedDate);

                // set fires once; repetition comes only from onReceive calling scheduleAlarm
                // again.
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextTime, alarmIntent);

                ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);

                PackageManager pm = context.getPackageManager();

                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.error(tag, "NotificationService MyAlarmReceiver triggered");
        Intent service = new Intent(context, MySimpleService.class);
        MySimpleService.startWork(context, service);
        scheduleAlarm(context);
    }
}
