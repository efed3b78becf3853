/*
 * Robolectric tests of the album screen, which pages through JPEGs saved in the app's Pictures
 * folder and opens each one in a detail fragment. Before each test, five 8x8 pictures are written
 * with names ending in 1001 to 1005, and the FileProvider root cache is emptied. The open and
 * openPicture helpers build the screen and wait for its views, polling through await. Tests then
 * drive paging, detail navigation, set-as-wallpaper, pinch zoom, delete and share, reading results
 * from slot tags, started intents, the image matrix and the folder's contents.
 * CompletingMediaScanner stands in for the media scanner, so its callbacks fire synchronously.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.album.AlbumImgDetailsFragment;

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
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class)
public class AlbumActivityTest {

    /**
     * The per-test picture folder, which the tests also inspect or empty directly.
     */
    private File folder;

    @Before
    public void writePictures() throws Exception {
        // Must run before any activity builds a content uri, or FileProvider could reuse a root
        // from an earlier test's app directories.
        CompletingMediaScanner.forgetFileProviderRoots();
        folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio");
        folder.mkdirs();
        for (int i = 1; i <= 5; i++) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The suffixes 1001 to 1005 give each picture a known order, and the paging test
            // expects them back as 1005, 1004 and so on.
            try (FileOutputStream out = new FileOutputStream(new File(folder, "Bullet Photo Frame Editor_" + (1000 + i) + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /**
     * Polls up to 100 times, sleeping 20 ms of real time and advancing the main looper by 200 ms
     * each round. It then always idles one more second. It never fails on timeout; the caller's
     * assertions do. So await(() -> true) just flushes pending work, while await(() -> false) runs
     * all 100 rounds, about 20 seconds of looper time.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private AlbumActivity open() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // A slot's tag is set once its picture is bound; the tests read it as the file path.
        await(() -> album.findViewById(R.id.image01) != null && album.findViewById(R.id.image01).getTag() != null);
        return album;
    }

    private AlbumImgDetailsFragment openPicture(AlbumActivity album, int slot) throws Exception {
        album.findViewById(slot).performClick();
        // The detail fragment is added asynchronously, so the test waits for it by tag and then,
        // separately, for its view to show a bitmap.
        await(() -> album.getSupportFragmentManager().findFragmentByTag(AlbumImgDetailsFragment.getFragmentTag()) != null);
        AlbumImgDetailsFragment details = (AlbumImgDetailsFragment) album.getSupportFragmentManager().findFragmentByTag(AlbumImgDetailsFragment.getFragmentTag());
        await(() -> details.getView() != null && shows(details.getView().findViewById(R.id.imgFullPhoto)));
        return details;
    }

    /**
     * True only for a BitmapDrawable holding a bitmap, so a placeholder or empty drawable does not
     * count as loaded.
     */
    static boolean shows(android.widget.ImageView view) {
        return view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    @Test
    public void listShowsFourPicturesAPageNewestFirst() throws Exception {
        AlbumActivity album = open();
        // The first page holds four pictures, 1005 down to 1002, in slots one to four.
        assertTrue(((String) album.findViewById(R.id.image01).getTag()).endsWith("_1005.jpg"));
        assertTrue(((String) album.findViewById(R.id.image04).getTag()).endsWith("_1002.jpg"));
        album.findViewById(R.id.frm_next).performClick();
        await(() -> true);
        // With five pictures and four per page, page two holds only 1001 and leaves slot two
        // untagged.
        assertTrue(((String) album.findViewById(R.id.image01).getTag()).endsWith("_1001.jpg"));
        assertEquals(null, album.findViewById(R.id.image02).getTag());
        album.findViewById(R.id.frm_previous).performClick();
        await(() -> true);
        assertTrue(((String) album.findViewById(R.id.image01).getTag()).endsWith("_1005.jpg"));
    }

    @Test
    public void emptyAlbumSaysSo() throws Exception {
        // Emptied before the activity is built, so it finds no pictures at all.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        await(() -> album.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE);
        // The empty message is the no_download string.
        assertEquals(album.getString(R.string.no_download), ((TextView) album.findViewById(R.id.imgNoMedia)).getText().toString());
    }

    @Test
    public void tapOpensThatPictureAndNextMovesOn() throws Exception {
        AlbumActivity album = open();
        // Slot two on page one is picture 1004.
        AlbumImgDetailsFragment details = openPicture(album, R.id.image02);
        assertNotNull(details.getView().findViewById(R.id.imgFullPhoto));
        assertTrue(wallpaper(album, details).getDataString().contains("1004"));
        details.getView().findViewById(R.id.frm_next).performClick();
        await(() -> shows(details.getView().findViewById(R.id.imgFullPhoto)));
        // Next moves from 1004 to 1003, the next older picture in the page order.
        assertTrue(wallpaper(album, details).getDataString().contains("1003"));
    }

    /** Taps set-as-wallpaper and returns what it asks for: the attach intent, or the viewer where none takes it. */
    private Intent wallpaper(AlbumActivity album, AlbumImgDetailsFragment details) throws Exception {
        details.getView().findViewById(R.id.frmSetAsWallpaper).performClick();
        await(() -> Shadows.shadowOf(album).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(album).getNextStartedActivity();
        // A chooser wraps the real request in EXTRA_INTENT; unwrapping it lets both cases be
        // checked the same way.
        return started.hasExtra(Intent.EXTRA_INTENT) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void pinchZoomsThePhoto() throws Exception {
        AlbumActivity album = open();
        android.widget.ImageView photo = openPicture(album, R.id.image01).getView().findViewById(R.id.imgFullPhoto);
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        long t = android.os.SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1; new PointerProperties start at id 0, so only the second
        // needs setting.
        android.view.MotionEvent.PointerProperties[] props = {new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties()};
        props[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            // The half-spread grows from 50 to 250 px, so the fingers move from 100 to 500 px
            // apart, five times the starting distance.
            float spread = 50 + step * 20;
            android.view.MotionEvent.PointerCoords[] coords = {new android.view.MotionEvent.PointerCoords(), new android.view.MotionEvent.PointerCoords()};
            coords[0].x = 300 - spread; coords[0].y = 400;
            coords[1].x = 300 + spread; coords[1].y = 400;
            // Step 0 puts one finger down, step 1 adds the second finger with its index 1 shifted
            // into the action bits, and later steps move both.
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : step == 1 ? android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : android.view.MotionEvent.ACTION_MOVE;
            // The first event carries only the first pointer, since the second is not down yet.
            int count = step == 0 ? 1 : 2;
            // Events are 20 ms apart on a shared down time, so they read as one gesture.
            photo.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 20, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] after = new float[9];
        photo.getImageMatrix().getValues(after);
        // The x scale must grow by more than half; a fivefold spread leaves ample margin.
        assertTrue(after[android.graphics.Matrix.MSCALE_X] > before[android.graphics.Matrix.MSCALE_X] * 1.5f);
    }

    @Test
    public void deleteRemovesThePictureAfterConfirming() throws Exception {
        AlbumActivity album = open();
        AlbumImgDetailsFragment details = openPicture(album, R.id.image01);
        // The frmDownload button in the album detail brings up the confirmation dialog; its
        // positive button confirms the delete.
        details.getView().findViewById(R.id.frmDownload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete finishes asynchronously, so the test polls for the file to disappear.
        await(() -> !new File(folder, "Bullet Photo Frame Editor_1005.jpg").exists());
        assertFalse(new File(folder, "Bullet Photo Frame Editor_1005.jpg").exists());
        // Only the shown picture goes: four of the five remain.
        assertEquals(4, folder.listFiles().length);
    }

    @Test
    public void shareMenuListsAppsAndSendsToTheChosenOne() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.example.chat", "com.example.chat.Share"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName("com.example.chat", "com.example.chat.Share"),
                        new IntentFilter(Intent.ACTION_SEND, "image/*"));
        AlbumActivity album = open();
        openPicture(album, R.id.image01);
        // shareImage is called directly with the file path; the dialog it opens holds the app
        // list.
        album.shareImage(album, new File(folder, "Bullet Photo Frame Editor_1005.jpg").getAbsolutePath());
        RecyclerView apps = ShadowDialog.getLatestDialog().findViewById(R.id.list_share_apps);
        // The dialog's list is measured and laid out by hand so the RecyclerView creates its row
        // views; measure(0, 0) passes UNSPECIFIED specs.
        apps.measure(0, 0);
        apps.layout(0, 0, 500, 500);
        apps.findViewById(R.id.app_item).performClick();
        await(() -> Shadows.shadowOf(album).peekNextStartedActivity() != null);
        Intent shared = Shadows.shadowOf(album).getNextStartedActivity();
        // The share intent is aimed at the chosen package and carries the picture as EXTRA_STREAM.
        assertEquals("com.example.chat", shared.getPackage());
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
