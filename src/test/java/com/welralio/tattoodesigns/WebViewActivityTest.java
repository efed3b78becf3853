/*
 * Checks that WebViewActivity loads the "web_url" extra into its WebView and finishes when its
 * cancel image is tapped. It also checks that after SplashActivityTest.goOffline it shows a dialog
 * whose message is msg_connection_not_available.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norsalix.bike.bullet.photo.frame.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Shared by both tests and changed by neither, so each activity starts with the same extra.
     */
    private static final Intent PAGE = new Intent().putExtra("web_url", "https://example.com/privacy");

    @Test
    public void pageLoadsAndCancelCloses() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, PAGE).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // The shadow records the last URL passed to the WebView, which must be the extra
        // unchanged.
        assertEquals("https://example.com/privacy", Shadows.shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.img_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineOffersTheNetworkSettings() {
        SplashActivityTest.goOffline(RuntimeEnvironment.getApplication());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, PAGE).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the platform id of an AlertDialog's message text.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.msg_connection_not_available), message.getText().toString());
    }
}
