/*
 * Robolectric tests for the app's entry path. StartActivity, started with the launcher intent, is
 * expected to forward to SplashActivity and finish, and the home screen built from that forwarded
 * intent shows its buttons. A second test expects the first back press only to show a toast and
 * the second to close with RESULT_OK.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.norsalix.bike.bullet.photo.frame.editor.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherOpensHomeScreenWithItsButtons() {
        // Built with the same action and category that the launcher sends.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The forwarded intent itself starts the home screen, so any extras StartActivity puts on
        // it reach SplashActivity as they would in a real launch.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, next).setup();
        SplashActivity home = controller.get();
        int[] buttons = {R.id.img_camera, R.id.img_gallery, R.id.img_my_work, R.id.img_my_ideas,
                R.id.img_dp_and_status, R.id.img_rate, R.id.img_share, R.id.img_settings};
        // Each id must be visible and have a click listener. The TextView cast also requires each
        // id to be a TextView or a subclass of it.
        for (int id : buttons) {
            TextView button = home.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
    }

    @Test
    public void backTwiceLeavesTheHomeScreen() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first press is expected only to show the exit toast and to keep the screen open.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(home).getResultCode());
    }
}
