package com.android.alarmservice;

import android.content.Context;

import com.android.alarmjobintentservice.MyAlarmReceiver;

/**
 * The daily alarm below API 26: the same one-shot alarm chain as MyAlarmReceiver.
 */
public class AlarmReceiver extends MyAlarmReceiver {

    public void setAlarm(Context context) {
        scheduleAlarm(context);
    }
}
