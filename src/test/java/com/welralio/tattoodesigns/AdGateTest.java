/*
 * Robolectric tests of how ads gate and decorate the app's screens, driven entirely through shared
 * preferences read back with AppUtils. Each test writes its ad ids, positions or cached server
 * response first and only then builds the activity it checks. The tests then read the result from
 * preferences, view visibility, layout height or adapter contents. The interstitial test counts
 * how many times a supplied action runs, so it can check the action is never skipped when an ad is
 * due.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void actionRunsWithAndWithoutAnInterstitialDue() {
        // With position 2 and an interstitial id stored, the counter should climb 1, 2 and then
        // reset when the third call finds it at the position.
        AppUtils.setIntPref(app, "interstitial_position", 2);
        AppUtils.setStringPref(app, "google_interstitial_id", "interstitial-unit");
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();
        // The first call has no ad due: the counter rises from its start to 1 and the action still
        // runs.
        screen.runAction(runs::incrementAndGet, 2);
        assertEquals(1, AppUtils.getIntPref(app, "progress_ad_counter", -1));
        screen.runAction(runs::incrementAndGet, 2);
        assertEquals(2, AppUtils.getIntPref(app, "progress_ad_counter", -1));
        // The last-load time is taken before the ad call so the check below can show it did not
        // move backwards.
        long before = AppUtils.getLongPref(app, "previous_load_add_timemills", 0);
        // the counter has reached the position: the interstitial shows, and the action follows
        screen.runAction(runs::incrementAndGet, 2);
        // All three calls ran the action, including the one that showed the interstitial.
        assertEquals(3, runs.get());
        // Showing the ad resets the counter to 0, so the next cycle starts again from one.
        assertEquals(0, AppUtils.getIntPref(app, "progress_ad_counter", -1));
        assertTrue(AppUtils.getLongPref(app, "previous_load_add_timemills", 0) >= before);
    }

    @Test
    public void bannerShowsOnlyWithAnAdId() {
        // No banner id has been stored yet, so the ad container is expected to be hidden.
        ViewGroup without = Robolectric.buildActivity(AlbumActivity.class).setup().get().findViewById(R.id.lay_add_display);
        SplashActivityTest.idle(1);
        // GONE rather than INVISIBLE, so the empty slot takes no space.
        assertEquals(View.GONE, without.getVisibility());
        // Only the banner id changes between the two builds, so it alone decides visibility.
        AppUtils.setStringPref(app, "google_banner_id", "banner-unit");
        ViewGroup with = Robolectric.buildActivity(AlbumActivity.class).setup().get().findViewById(R.id.lay_add_display);
        SplashActivityTest.idle(1);
        assertEquals(View.VISIBLE, with.getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h960dp")
    public void tallScreenGetsTheLargeAd() {
        AppUtils.setStringPref(app, "google_banner_id", "banner-unit");
        AppUtils.setStringPref(app, "google_native_advance_id", "native-unit");
        ViewGroup container = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.lay_add_display);
        SplashActivityTest.idle(1);
        // The ad view sits two levels down: the first child of the container's first child.
        View ad = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // The expected height is 250 dp in pixels, for example 500 px at density 2; the tolerance
        // of 1 px absorbs rounding.
        assertEquals(250 * app.getResources().getDisplayMetrics().density, ad.getLayoutParams().height, 1f);
    }

    @Test
    public void nativeAdsJoinTheMoreAppsList() {
        // The per-version update flag is cleared and the cached response is edited to is_update 0
        // and startapp_ad 1, so the home screen goes straight to its list with ads enabled.
        AppUtils.setBooleanPref(app, com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants.UPDATE_PREFIX + AppUtils.getAppVersionCode(app), false);
        SplashActivityTest.cacheResponse(app, SplashActivityTest.RESPONSE.replace("\"is_update\":1", "\"is_update\":0")
                .replace("\"startapp_ad\":0", "\"startapp_ad\":1"));
        // online, with the cached response still fresh: one app and one ad
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView moreApps = home.findViewById(R.id.list_more_apps);
        // Two rows: the one app from the response plus one ad row.
        assertEquals(2, moreApps.getAdapter().getItemCount());
        // Differing view types show that one row is the ad rather than a second app.
        assertTrue(moreApps.getAdapter().getItemViewType(0) != moreApps.getAdapter().getItemViewType(1));
    }
}
