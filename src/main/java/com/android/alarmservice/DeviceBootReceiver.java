package com.android.alarmservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;

/**
 * Enabled while a daily alarm is set: arms it again after the device restarts.
 */
public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AppUtils.updateDailyNotification(true, context);
        }
    }
}
