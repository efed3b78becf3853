/*
 * Checks MyAlertDialogActivity's two start-up paths: with an app_url extra it starts an
 * ACTION_VIEW intent for that URL and finishes, and with no extras it starts nothing and still
 * finishes.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogActivityTest {

    @Test
    public void linkOpensAndTheScreenCloses() {
        // notify_open is passed with its own name as value, alongside the URL.
        MyAlertDialogActivity activity = Robolectric.buildActivity(MyAlertDialogActivity.class,
                new Intent().putExtra("app_url", "https://example.com/page").putExtra("notify_open", "notify_open")).setup().get();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/page", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noLinkJustCloses() {
        MyAlertDialogActivity activity = Robolectric.buildActivity(MyAlertDialogActivity.class).setup().get();
        // getNextStartedActivity returns null when nothing was started.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
