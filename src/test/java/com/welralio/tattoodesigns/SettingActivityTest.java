/*
 * Robolectric tests that drive the settings screen by clicking its rows and checking the result:
 * the intent it starts, the database contents, the latest toast, the scheduled alarm, or whether
 * the activity is finishing. Each test builds a fresh activity through open(). tap() pairs a click
 * with reading the next started intent from the activity's shadow, so a test that taps several
 * rows in turn reads each intent right after its own click.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.android.objects.DashboardCategoryData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.cache.WallpaperDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * setup() runs create, start and resume, so the layout and its click listeners exist before a
     * test clicks anything.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Returns null if the click started no activity. getNextStartedActivity also removes the
     * intent it returns, so repeated taps on one activity never see an earlier row's intent again.
     */
    private Intent tap(SettingActivity settings, int id) {
        settings.findViewById(id).performClick();
        return Shadows.shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsOpenPrivacyMoreAppsShareAndFeedback() {
        // The account address is stored before the activity is built, so it is already in the
        // preferences when the feedback row is tapped; the last assertion expects it as the first
        // recipient.
        AppUtils.setStringPref(org.robolectric.RuntimeEnvironment.getApplication(), "account_email", "dev@example.com");
        SettingActivity settings = open();
        assertEquals(WebViewActivity.class.getName(), tap(settings, R.id.lay_privacy_policy).getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, tap(settings, R.id.lay_more_from_us).getAction());
        // The share row is expected to start a chooser that wraps the real ACTION_SEND intent in
        // EXTRA_INTENT, so the action is read from the inner intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) tap(settings, R.id.lay_tell_a_friend).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent feedback = tap(settings, R.id.lay_feedback);
        // Feedback may start either a chooser or the email intent itself; unwrapping EXTRA_INTENT
        // only when present lets the recipient check work for both.
        Intent email = feedback.hasExtra(Intent.EXTRA_INTENT) ? feedback.getParcelableExtra(Intent.EXTRA_INTENT) : feedback;
        assertEquals("dev@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void clearCacheEmptiesTheDatabases() {
        SettingActivity settings = open();
        // One category row with id "5", saved under key "1", gives the clear action something to
        // remove, so an empty list afterwards shows a deletion rather than a row that was never
        // written.
        DashboardCategoryData category = new DashboardCategoryData();
        category.category_id = "5";
        WallpaperDatabase database = new WallpaperDatabase(settings);
        database.saveDashboardCategory(category, "1");
        settings.findViewById(R.id.lay_clear_cache).performClick();
        assertTrue(database.loadDashboardCategories("1").isEmpty());
        // Besides emptying the table, clearing is expected to confirm itself with the
        // cache-cleared toast.
        assertEquals(settings.getString(R.string.message_cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningNotificationsOnArmsTheDailyAlarm() {
        SettingActivity settings = open();
        settings.findViewById(R.id.lay_notification).performClick();
        // The notification row is expected to open a list dialog. Item 1 is the choice after which
        // this test expects an alarm to be scheduled.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        Shadows.shadowOf(choices).performItemClick(1);
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void turningNotificationsOffCancelsTheAlarm() {
        SettingActivity settings = open();
        settings.findViewById(R.id.lay_notification).performClick();
        // Item 1 first arms the alarm and item 0 then turns it off, so a null next alarm shows a
        // cancellation rather than an alarm that was never set.
        Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        settings.findViewById(R.id.lay_notification).performClick();
        Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        assertEquals(null, Shadows.shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void cancelCloses() {
        SettingActivity settings = open();
        // Clicking the close image is expected to finish the screen.
        settings.findViewById(R.id.img_cancel).performClick();
        assertTrue(settings.isFinishing());
    }
}
