/*
 * Drives the editor's four picker panels (border, background, tattoo and sticker) through
 * MainActivity under Robolectric with native graphics. Setup writes two small PNGs to the cache.
 * It stores a JSON category list under the "meta_data" preference so each panel offers categories
 * 31 and 32, and it records the 30 px art file in the directory database under category 31. Each
 * test opens the editor on the 40 px photo and waits for its foreground image. It then clicks a
 * panel button and inspects the fragment placed in fragment_container. Two tests swap the
 * AsyncTask executor for a paused one to control when background loads finish.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.cache.DirectoryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelsTest {

    private Application app;
    private File photo;
    private File art;

    @Before
    public void setUp() throws Exception {
        CompletingMediaScanner.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        photo = PhotoInTest.photo(new File(app.getCacheDir(), "photo.png"), 40, 40);
        art = PhotoInTest.photo(new File(app.getCacheDir(), "art.png"), 30, 30);
        // Categories 31 and 32 are reused for all four panel keys, which is why every panel's
        // category list is asserted to hold exactly two entries.
        String category = "[{\"category_id\":\"31\",\"category_name\":\"One\"},{\"category_id\":\"32\",\"category_name\":\"Two\"}]";
        AppUtils.setStringPref(app, "meta_data", "{\"border_category\":" + category + ",\"background_category\":" + category
                + ",\"tattoos_category\":" + category + ",\"stickers_category\":" + category + "}");
        // Only category 31 gets a stored image, the 30 x 30 art, so its width tells a picked art
        // image apart from the 40 x 40 photo.
        new DirectoryDatabase(app).saveDirectoryData("31", "file://" + art.getAbsolutePath());
    }

    /**
     * Returns only once the foreground view shows a picture, so panel clicks never race the
     * editor's first load.
     */
    private MainActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivityTest.editing(photo)).setup().get();
        AlbumActivityTest.await(() -> AlbumActivityTest.shows(main.findViewById(R.id.img_main_fg)));
        return main;
    }

    /** Opens the panel behind the button and taps the last image of its first category. */
    private Fragment pickFromPanel(MainActivity main, int button, int grid, int itemContainer, int expectedItems) throws Exception {
        // The panel is a fragment added on click, so the container is awaited before its views are
        // read; expectedItems is the image count of the first category, and the last of those
        // images is the one tapped.
        main.findViewById(button).performClick();
        AlbumActivityTest.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        Fragment panel = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView categories = panel.getView().findViewById(R.id.list_directory_category);
        assertEquals(2, categories.getAdapter().getItemCount());
        RecyclerView images = panel.getView().findViewById(grid);
        // Images arrive after a background load, so the count is awaited before it is asserted.
        AlbumActivityTest.await(() -> images.getAdapter().getItemCount() == expectedItems);
        assertEquals(expectedItems, images.getAdapter().getItemCount());
        // A RecyclerView creates child views only when laid out; 900 x 900 gives room for every
        // item, so getChildAt(expectedItems - 1) exists.
        images.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        images.layout(0, 0, 900, 900);
        images.getChildAt(expectedItems - 1).findViewById(itemContainer).performClick();
        // A pick is expected to close the panel and empty the container; the fragment is still
        // returned for callers that want it.
        AlbumActivityTest.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
        return panel;
    }

    @Test
    public void borderBecomesTheFrameForeground() throws Exception {
        MainActivity main = open();
        // category 0 starts with the built-in border, then the stored one
        pickFromPanel(main, R.id.lay_main_outline, R.id.list_border, R.id.lay_border, 2);
        // The border becomes the FrameLayout's foreground drawable, and that can be set after the
        // panel closes, hence the wait.
        AlbumActivityTest.await(() -> ((FrameLayout) main.findViewById(R.id.frameMainLayout)).getForeground() != null);
        assertNotNull(((FrameLayout) main.findViewById(R.id.frameMainLayout)).getForeground());
    }

    @Test
    public void backgroundGoesBehindThePhoto() throws Exception {
        MainActivity main = open();
        // category 0 starts with the user's own photo
        pickFromPanel(main, R.id.lay_main_bg_background, R.id.list_background, R.id.lay_background, 2);
        // With two items, the tapped last one is the stored art, so the background bitmap is 30 px
        // wide rather than the photo's 40.
        AlbumActivityTest.await(() -> AlbumActivityTest.shows(main.findViewById(R.id.img_main_bg)));
        assertEquals(30, MainActivityTest.shown(main.findViewById(R.id.img_main_bg)).getWidth());
    }

    @Test
    public void tattooAndStickerBecomeLayers() throws Exception {
        MainActivity main = open();
        // Tattoos and stickers are added as child views of this layout, one per pick, so the count
        // goes 0, 1, 2.
        RelativeLayout layers = main.findViewById(R.id.mContentStickerView);
        pickFromPanel(main, R.id.lay_main_tatoos, R.id.list_tattoos, R.id.lay_tattoos_style, 1);
        AlbumActivityTest.await(() -> layers.getChildCount() == 1);
        pickFromPanel(main, R.id.lay_main_sticker, R.id.list_sticker, R.id.lay_sticker, 1);
        AlbumActivityTest.await(() -> layers.getChildCount() == 2);
        assertEquals(2, layers.getChildCount());
    }

    @Test
    public void twoQuickCategoryTapsShowTheSecondCategoryOnly() throws Exception {
        // Category 32 now holds the photo, so every panel's second category has one image, while
        // the first category of the border and background panels holds two.
        new DirectoryDatabase(app).saveDirectoryData("32", "file://" + photo.getAbsolutePath());
        MainActivity main = open();
        int[][] panels = {{R.id.lay_main_outline, R.id.list_border}, {R.id.lay_main_bg_background, R.id.list_background},
                {R.id.lay_main_tatoos, R.id.list_tattoos}, {R.id.lay_main_sticker, R.id.list_sticker}};
        // The two-tap race is checked in each panel in turn, closing each with cancel before
        // opening the next.
        for (int[] panel : panels) {
            main.findViewById(panel[0]).performClick();
            AlbumActivityTest.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
            View view = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
            RecyclerView images = view.findViewById(panel[1]);
            // Waiting for the first category's own load here keeps it from landing after the taps.
            AlbumActivityTest.await(() -> images.getAdapter().getItemCount() > 0);
            RecyclerView categories = view.findViewById(R.id.list_directory_category);
            // Laid out wide so both category rows exist as child views.
            MainActivityTest.layOut(categories);
            // both loads wait until both taps are in
            PausedExecutorService background = new PausedExecutorService();
            // AsyncTasks started by the taps queue on the paused executor instead of running, so
            // neither load completes between the two clicks.
            ShadowPausedAsyncTask.overrideExecutor(background);
            categories.getChildAt(0).findViewById(R.id.lay_directory_category).performClick();
            categories.getChildAt(1).findViewById(R.id.lay_directory_category).performClick();
            // Both queued loads run only now, after both taps are in.
            background.runAll();
            // Restores the default serial executor so the next panel and later tests load
            // normally.
            ShadowPausedAsyncTask.overrideExecutor(android.os.AsyncTask.SERIAL_EXECUTOR);
            // The condition is never true, so the wait runs its full span before the count is
            // checked, giving results posted by the loads their chance to arrive.
            AlbumActivityTest.await(() -> false);
            // One item means the second tap's result stands; a late first-category result would
            // leave two items in the border and background panels.
            assertEquals(1, images.getAdapter().getItemCount());
            view.findViewById(R.id.img_cancel).performClick();
            AlbumActivityTest.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
        }
    }

    @Test
    public void aPanelClosedWhileItLoadsFetchesNothing() throws Exception {
        // A single tattoo category, id 33, with no name and no stored images.
        AppUtils.setStringPref(app, "meta_data", "{\"tattoos_category\":[{\"category_id\":\"33\"}]}");
        MainActivity main = open();
        PausedExecutorService background = new PausedExecutorService();
        // With the executor paused, the panel's load cannot finish until runAll, which comes after
        // the panel is gone.
        ShadowPausedAsyncTask.overrideExecutor(background);
        main.findViewById(R.id.lay_main_tatoos).performClick();
        AlbumActivityTest.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.img_cancel).performClick();
        AlbumActivityTest.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
        // The held load now completes after the panel has closed, and the check below requires
        // that no fragment comes back.
        background.runAll();
        AlbumActivityTest.await(() -> false);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void noCategoriesClosesThePanelAndCancelCloses() throws Exception {
        // An empty meta_data string gives no panel any categories.
        AppUtils.setStringPref(app, "meta_data", "");
        MainActivity main = open();
        main.findViewById(R.id.lay_main_sticker).performClick();
        AlbumActivityTest.await(() -> false);
        // With no categories, the sticker click leaves no panel in place.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // The preference is read again on the next click, so adding a border category now lets
        // that panel open in the same activity.
        AppUtils.setStringPref(app, "meta_data", "{\"border_category\":[{\"category_id\":\"31\"}]}");
        main.findViewById(R.id.lay_main_outline).performClick();
        AlbumActivityTest.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.img_cancel).performClick();
        AlbumActivityTest.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null);
    }
}
