/*
 * Checks the daily notification chain under Robolectric. The alarm receiver schedules an alarm,
 * the work service posts notification 100 that opens StartActivity, turning send_push off stops
 * both, and the boot receiver schedules the alarm again.
 */
package com.android.alarmjobintentservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.alarmservice.DeviceBootReceiver;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.welralio.tattoodesigns.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Creates the service through Robolectric's lifecycle, then runs its work with an empty intent
     * on the test thread. It returns notification 100 from the shadow manager, or null if none was
     * posted.
     */
    private Notification runService() {
        MySimpleService service = Robolectric.buildService(MySimpleService.class).create().get();
        service.onHandleWork(new Intent());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getNotification(100);
    }

    @Test
    public void alarmPostsTheNotificationThatOpensTheApp() {
        new MyAlarmReceiver().onReceive(context, new Intent(context, MyAlarmReceiver.class));
        // The shadow alarm manager reports a pending alarm only if one was scheduled.
        assertNotNull(Shadows.shadowOf(alarms()).getNextScheduledAlarm());
        Notification notification = runService();
        // The saved intent is the one wrapped by the notification's pending intent.
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notify_open", open.getStringExtra("notify_open"));
    }

    @Test
    public void noNotificationWhenTheyAreOff() {
        AppUtils.setBooleanPref(context, "send_push", false);
        assertNull(runService());
        new MyAlarmReceiver().scheduleAlarm(context);
        // With notifications off, scheduling the alarm leaves nothing pending.
        assertNull(Shadows.shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void bootArmsTheAlarmAgain() {
        // The boot broadcast alone is enough to leave an alarm pending.
        new DeviceBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(Shadows.shadowOf(alarms()).getNextScheduledAlarm());
    }
}
