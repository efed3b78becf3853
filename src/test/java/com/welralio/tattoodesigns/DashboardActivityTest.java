/*
 * Robolectric tests of the dashboard screen, which builds its category and image views from
 * WallpaperDatabase and from the meta_data preference. Before each test, five images with ids 1 to
 * 5 are stored in category 51 with a total count of five. A downloaded file for image 5 is also
 * written to the album folder. The meta_data JSON decides which fragment fills the container: a
 * category list, a sub-category list, the image grid or, from a notification, a detail view. The
 * helpers open the activity and let its loads finish, read the shown fragment, read slot tags as
 * image ids and lay out a list to tap its first row. Tests cover paging, offline failures,
 * teardown during a load, toolbar actions and deleting a download.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DashboardCategoryData;
import com.android.objects.ImageData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.cache.WallpaperDatabase;
import com.norsalix.bike.bullet.photo.frame.editor.dashboard.DashboardDetailsFragment;
import com.norsalix.bike.bullet.photo.frame.editor.dashboard.DashboardListFragment;
import com.norsalix.bike.bullet.photo.frame.editor.dashboard.MainCategoryFragment;
import com.norsalix.bike.bullet.photo.frame.editor.dashboard.SubCategoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class)
public class DashboardActivityTest {

    private Application app;
    /**
     * The downloaded copy of image 5, which the detail test expects to be deleted.
     */
    private File saved;

    @Before
    public void setUp() throws Exception {
        // Cleared first so content uris in this test are built from this test's app directories.
        CompletingMediaScanner.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        WallpaperDatabase database = new WallpaperDatabase(app);
        for (int i = 1; i <= 5; i++) {
            ImageData image = new ImageData();
            // Ids 1 to 5 pair with names n1 to n5 and hashes h1 to h5; the detail tests find these
            // in image urls of the form /n3/h3.jpg.
            image.id = "" + i;
            image.name = "n" + i;
            image.hash = "h" + i;
            image.width = "10";
            image.height = "10";
            database.saveDashboardImage(image, "51", "51");
        }
        // The total equals the five images stored, so every page of the category is available
        // locally.
        database.saveDashboardCategoryTotalCount("51", "51", "5");
        // the last image was downloaded before
        File album = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio");
        album.mkdirs();
        // The file name is built from the image's id and name, here 5 and n5, which is how the
        // detail view recognises it as downloaded.
        saved = PhotoInTest.photo(new File(album, "Bullet Photo Frame Editor_5_n5.jpg"), 8, 8);
    }

    /**
     * A single category 51 with parent_id true; with it the tests read image slots straight from
     * the shown fragment, while two such categories give the category list.
     */
    private static final String ONE_CATEGORY = "{\"ideas_category\":[{\"category_id\":\"51\",\"category_name\":\"A\",\"parent_id\":true}]}";

    /** Category 51 alone, with nine images on the server and five stored. */
    private void oneCategoryOfNine() {
        // Overwrites the setUp count, so the grid expects a second page it cannot load.
        new WallpaperDatabase(app).saveDashboardCategoryTotalCount("51", "51", "9");
        AppUtils.setStringPref(app, "meta_data", ONE_CATEGORY);
    }

    private DashboardActivity open(Intent intent) throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        // The condition never holds, so all 100 polling rounds run and pending loads get about 20
        // seconds of looper time.
        AlbumActivityTest.await(() -> false);
        return activity;
    }

    private static Fragment shown(DashboardActivity activity) {
        // Whatever fragment currently fills the container, which changes as the user navigates.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String tag(DashboardActivity activity, int slot) {
        Object image = shown(activity).getView().findViewById(slot).getTag();
        // A slot's tag holds its ImageData; an empty slot has no tag and yields null.
        return image == null ? null : ((ImageData) image).id;
    }

    private static void tapFirstRow(DashboardActivity activity, int list, int row) {
        RecyclerView rows = shown(activity).getView().findViewById(list);
        // Exact 800 by 2000 px specs and a layout let the RecyclerView bind its rows before the
        // first one is clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
        rows.getChildAt(0).findViewById(row).performClick();
    }

    @Test
    public void mainCategoriesOpenTheirGrid() throws Exception {
        AppUtils.setStringPref(app, "meta_data", "{\"ideas_category\":[{\"category_id\":\"51\",\"category_name\":\"A\",\"parent_id\":true},"
                + "{\"category_id\":\"52\",\"category_name\":\"B\",\"parent_id\":true}]}");
        DashboardActivity activity = open(new Intent().putExtra("is_select", false));
        // Two top-level categories give the main category list.
        assertTrue(shown(activity) instanceof MainCategoryFragment);
        tapFirstRow(activity, R.id.list_my_ideas_category, R.id.lay_ideas_category);
        AlbumActivityTest.await(() -> shown(activity) instanceof DashboardListFragment && shown(activity).getView() != null
                && tag(activity, R.id.image01) != null);
        // The grid opened for category 51 starts at image 1.
        assertEquals("1", tag(activity, R.id.image01));
    }

    @Test
    public void subCategoriesComeFromTheDatabase() throws Exception {
        DashboardCategoryData sub = new DashboardCategoryData();
        sub.category_id = "51";
        sub.category_name = "Sub";
        // Category 51 is stored as a child of 50, and meta_data lists 50 with parent_id false, so
        // the sub-category list is shown with this one row.
        new WallpaperDatabase(app).saveDashboardCategory(sub, "50");
        AppUtils.setStringPref(app, "meta_data", "{\"ideas_category\":[{\"category_id\":\"50\",\"category_name\":\"Top\",\"parent_id\":false}]}");
        DashboardActivity activity = open(new Intent());
        assertTrue(shown(activity) instanceof SubCategoryFragment);
        RecyclerView rows = shown(activity).getView().findViewById(R.id.list_ideas_category);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void gridPagesFourAtATime() throws Exception {
        AppUtils.setStringPref(app, "meta_data", ONE_CATEGORY);
        DashboardActivity activity = open(new Intent());
        // Page one holds ids 1 to 4, oldest first, unlike the album.
        assertEquals("4", tag(activity, R.id.image04));
        shown(activity).getView().findViewById(R.id.frm_next).performClick();
        AlbumActivityTest.await(() -> false);
        // Page two has only image 5, leaving slot two empty.
        assertEquals("5", tag(activity, R.id.image01));
        assertNull(tag(activity, R.id.image02));
        shown(activity).getView().findViewById(R.id.frm_previous).performClick();
        AlbumActivityTest.await(() -> false);
        // Previous returns to page one.
        assertEquals("1", tag(activity, R.id.image01));
    }

    @Test
    public void aFailedPageKeepsThePageShown() throws Exception {
        // the second page is not stored, and the server cannot be reached
        oneCategoryOfNine();
        DashboardActivity activity = open(new Intent());
        shown(activity).getView().findViewById(R.id.frm_next).performClick();
        // Page two cannot be loaded, so the test waits until page one is showing again.
        AlbumActivityTest.await(() -> "4".equals(tag(activity, R.id.image04)));
        // Both ends of page one still show ids 1 and 4.
        assertEquals("1", tag(activity, R.id.image01));
        assertEquals("4", tag(activity, R.id.image04));
    }

    @Test
    public void leavingWhileAPageLoadsIsSafe() throws Exception {
        oneCategoryOfNine();
        // The controller is kept so the activity can be torn down by hand mid-load.
        org.robolectric.android.controller.ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class).setup();
        AlbumActivityTest.await(() -> false);
        // AsyncTasks are sent to a paused executor that queues work without running it.
        org.robolectric.android.util.concurrent.PausedExecutorService background = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(background);
        shown(screen.get()).getView().findViewById(R.id.frm_next).performClick();
        // Waits until tapping Next has queued the page load.
        AlbumActivityTest.await(background::hasQueuedTasks);
        // The activity is destroyed before the queued load runs; this order is what the test
        // checks.
        screen.pause().stop().destroy();
        // The load now completes after the screen is gone; an exception here would fail the test.
        background.runAll();
        AlbumActivityTest.await(() -> false);
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void nextPastTheStoredImagesOfflineKeepsThePlace() throws Exception {
        oneCategoryOfNine();
        DashboardActivity activity = open(new Intent());
        // Slot four holds image 4, so its detail opens on id 4.
        shown(activity).getView().findViewById(R.id.image04).performClick();
        AlbumActivityTest.await(() -> shown(activity) instanceof DashboardDetailsFragment);
        AlbumActivityTest.await(() -> false);
        View detail = shown(activity).getView();
        // Next from 4 reaches 5, which is stored.
        detail.findViewById(R.id.frm_next).performClick();
        // the sixth image is not stored and there is no network
        SplashActivityTest.goOffline(app);
        // Next from 5 needs image 6, which is neither stored nor reachable, so the view must stay
        // on 5.
        detail.findViewById(R.id.frm_next).performClick();
        // Previous from 5 then lands on 4.
        detail.findViewById(R.id.frm_previous).performClick();
        AlbumActivityTest.await(() -> false);
        android.widget.ImageView photo = detail.findViewById(R.id.imgFullPhoto);
        // The loader's uri names n4 and h4, showing the failed Next did not move the position.
        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView(photo).contains("/n4/h4.jpg"));
    }

    @Test
    public void categoriesShowNoShareItemAndUpGoesBack() throws Exception {
        AppUtils.setStringPref(app, "meta_data", "{\"ideas_category\":[{\"category_id\":\"51\",\"category_name\":\"A\",\"parent_id\":true},"
                + "{\"category_id\":\"52\",\"category_name\":\"B\",\"parent_id\":true}]}");
        DashboardActivity activity = open(new Intent());
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The share item is hidden while categories are listed.
        assertFalse(toolbar.getMenu().findItem(R.id.menu_share).isVisible());
        // The Up button finishes the activity.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailReachesTheLastImageAndDeletesItsDownload() throws Exception {
        AppUtils.setStringPref(app, "meta_data", ONE_CATEGORY);
        DashboardActivity activity = open(new Intent());
        // Slot three opens image 3.
        shown(activity).getView().findViewById(R.id.image03).performClick();
        AlbumActivityTest.await(() -> shown(activity) instanceof DashboardDetailsFragment);
        AlbumActivityTest.await(() -> false);
        View detail = shown(activity).getView();
        android.widget.ImageView photo = detail.findViewById(R.id.imgFullPhoto);
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        assertTrue(loader.getLoadingUriForView(photo).contains("/n3/h3.jpg"));
        detail.findViewById(R.id.frm_next).performClick();
        // Two Next taps move from 3 through 4 to 5, the last stored image.
        detail.findViewById(R.id.frm_next).performClick();
        AlbumActivityTest.await(() -> false);
        assertTrue(loader.getLoadingUriForView(photo).contains("/n5/h5.jpg"));
        // the downloaded picture can be set as wallpaper
        detail.findViewById(R.id.frmSetAsWallpaper).performClick();
        AlbumActivityTest.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // A chooser wraps the real request in EXTRA_INTENT, so it is unwrapped before checking.
        Intent wallpaper = started.hasExtra(Intent.EXTRA_INTENT) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        // The uri points at the downloaded file from setUp, with its spaces encoded as %20.
        assertTrue(wallpaper.getDataString().contains("Bullet%20Photo%20Frame%20Editor_5_n5.jpg"));
        // For an image already downloaded, frmDownload deletes the saved file, with no dialog to
        // confirm.
        detail.findViewById(R.id.frmDownload).performClick();
        AlbumActivityTest.await(() -> !saved.exists());
        assertFalse(saved.exists());
    }

    @Test
    public void notificationOpensTheDetailAndBackGoesHome() throws Exception {
        // The notify_open extra and the image JSON open the detail view for image 5 directly.
        DashboardActivity activity = open(new Intent().putExtra("notify_open", "notify_open")
                .putExtra("image_data", "{\"id\":\"5\",\"name\":\"n5\",\"hash\":\"h5\",\"width\":\"10\",\"height\":\"10\"}"));
        assertTrue(shown(activity) instanceof DashboardDetailsFragment);
        activity.onBackPressed();
        // Back from a notification-opened detail starts SplashActivity rather than returning to a
        // list.
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noImagesOfflineOffersTheNetworkSettings() throws Exception {
        // With no stored data and no network, nothing can be shown.
        new WallpaperDatabase(app).clearDashboardData();
        SplashActivityTest.goOffline(app);
        DashboardActivity activity = open(new Intent());
        // The grid is still shown, with an alert giving the connection_not_available message.
        assertTrue(shown(activity) instanceof DashboardListFragment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_connection_not_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
