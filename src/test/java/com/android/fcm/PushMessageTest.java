/*
 * Feeds data messages to the messaging service under Robolectric and checks which screen each
 * notification opens. A plain message opens StartActivity, and an outside app_url opens
 * MyAlertDialogActivity. This app's own store address with JSON in icon_url opens StatusActivity
 * or DashboardActivity, chosen by the JSON's keys. Each receive clears old notifications, delivers
 * the message and then waits for notification 100.
 */
package com.android.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.welralio.tattoodesigns.DashboardActivity;
import com.welralio.tattoodesigns.MyAlertDialogActivity;
import com.welralio.tattoodesigns.StartActivity;
import com.welralio.tattoodesigns.StatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Hands the message to the service and returns the intent its notification opens. */
    private Intent receive(String... keyValues) throws InterruptedException {
        Map<String, String> data = new HashMap<>();
        // Arguments are key, value pairs; an odd count would index past the end.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first stops a notification from an earlier receive in the same test from
        // satisfying the wait below.
        manager.cancelAll();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, null));
        // Waits up to 50 rounds. Each round sleeps 50 ms of real time and then runs 100 ms of
        // queued main-looper work, so a notification posted from another thread or from a delayed
        // main-thread task has time to appear. The worst case is about 2.5 s of real time.
        for (int i = 0; i < 50 && Shadows.shadowOf(manager).getNotification(100) == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Notification notification = Shadows.shadowOf(manager).getNotification(100);
        // Null when no notification appeared, which the test with notifications off relies on.
        return notification == null ? null : Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String own(Context context) {
        // The store page address for this app's own package, which the status and image tests pass
        // as app_url.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    @Test
    public void plainMessageOpensTheApp() throws Exception {
        Intent open = receive("title", "Hello", "message", "New frames");
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void foreignLinkOpensTheLinkScreen() throws Exception {
        Intent open = receive("title", "Hello", "message", "Try it", "app_url", "https://example.com/page");
        // The outside address is handed on unchanged in the app_url extra.
        assertEquals(MyAlertDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://example.com/page", open.getStringExtra("app_url"));
    }

    @Test
    public void statusAndImageMessagesOpenTheirScreens() throws Exception {
        // A story_id key in the JSON routes to StatusActivity, which receives the JSON in
        // status_data.
        Intent status = receive("title", "Hi", "message", "A status", "app_url", own(context),
                "icon_url", "{\"story_id\":\"9\",\"title\":\"t\",\"image\":\"\"}");
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
        assertTrue(status.getStringExtra("status_data").contains("\"story_id\":\"9\""));
        // JSON with id, name, hash, width and height routes to DashboardActivity, which receives
        // the JSON in image_data.
        Intent image = receive("title", "Hi", "message", "An image", "app_url", own(context),
                "icon_url", "{\"id\":\"3\",\"name\":\"n\",\"hash\":\"h\",\"width\":\"1\",\"height\":\"1\"}");
        assertEquals(DashboardActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("image_data").contains("\"id\":\"3\""));
    }

    @Test
    public void nothingIsShownWhenNotificationsAreOff() throws Exception {
        // With the preference off, receive waits all its rounds and returns null.
        AppUtils.setBooleanPref(context, "send_push", false);
        assertNull(receive("title", "Hello", "message", "New frames"));
    }
}
