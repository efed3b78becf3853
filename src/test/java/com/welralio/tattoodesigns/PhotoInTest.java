/*
 * Follows a picture from the home screen into the editor. The path runs through camera capture and
 * gallery pick on SplashActivity, the body gallery DefaultGalleryActivity and CropActivity, and
 * ends with the crop result that opens MainActivity. Setup stores false under the update key for
 * the current version code and grants camera and storage permissions before any activity is built.
 * photo() writes solid-colour PNGs of a chosen size for these and the other tests. GALLERY_META is
 * the preference JSON that gives the gallery one category, id 21. Started intents and activity
 * results are read through Robolectric shadows instead of running the next screen.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.cache.DirectoryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class)
public class PhotoInTest {

    /**
     * Stored under meta_data, this JSON makes the gallery button open the body gallery, while
     * without it the system picker is used.
     */
    static final String GALLERY_META = "{\"shayari_gallery_category\":[{\"category_id\":\"21\",\"category_name\":\"Arms\"}]}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        CompletingMediaScanner.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        AppUtils.setBooleanPref(app, AppConstants.UPDATE_PREFIX + AppUtils.getAppVersionCode(app), false);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a single-colour PNG of the given size to file at full quality, overwriting any
     * existing file, and returns that same File so callers can create and use it in one
     * expression.
     */
    static File photo(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Idles once after setup and clears the started-activity queue, so each test's
     * getNextStartedActivity sees only the intents from its own clicks.
     */
    private SplashActivity home() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SplashActivityTest.idle(1);
        Shadows.shadowOf(home).clearNextStartedActivities();
        return home;
    }

    @Test
    public void cameraPhotoGoesToCrop() throws Exception {
        SplashActivity home = home();
        home.findViewById(R.id.img_camera).performClick();
        Intent camera = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is handed a content URI, not a file path, for its output.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The test writes the picture into the file the activity handed to the camera, then
        // returns RESULT_OK with no data intent.
        photo(home.imageFile, 40, 30);
        Shadows.shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen receives the plain file path rather than the content URI.
        assertEquals(home.imageFile.getAbsolutePath(), crop.getStringExtra("image_uri"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoGoesToCropWhenThereAreNoGalleryCategories() throws Exception {
        File picked = photo(new File(app.getCacheDir(), "picked.png"), 40, 30);
        SplashActivity home = home();
        home.findViewById(R.id.img_gallery).performClick();
        Intent picker = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Shadows.shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getAbsolutePath(), Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("image_uri"));
        // a picked file that is no picture starts no crop
        Uri notAPicture = Uri.parse("content://picker/1");
        // Three bytes that cannot be decoded as an image are served for this URI.
        Shadows.shadowOf(app.getContentResolver()).registerInputStream(notAPicture, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        home.findViewById(R.id.img_gallery).performClick();
        picker = Shadows.shadowOf(home).getNextStartedActivity();
        Shadows.shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(notAPicture));
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cancelledPickStaysHome() {
        SplashActivity home = home();
        home.findViewById(R.id.img_gallery).performClick();
        Intent picker = Shadows.shadowOf(home).getNextStartedActivity();
        // A cancelled pick returns with no data.
        Shadows.shadowOf(home).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void galleryCategoriesOpenTheBodyGallery() {
        AppUtils.setStringPref(app, "meta_data", GALLERY_META);
        SplashActivity home = home();
        home.findViewById(R.id.img_gallery).performClick();
        assertEquals(DefaultGalleryActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bodyGalleryReturnsThePickedPhotoAndOffersOwnPhotos() throws Exception {
        AppUtils.setStringPref(app, "meta_data", GALLERY_META);
        File body = photo(new File(app.getCacheDir(), "arm.png"), 20, 20);
        new DirectoryDatabase(app).saveDirectoryData("21", "file://" + body.getAbsolutePath());
        DefaultGalleryActivity gallery = Robolectric.buildActivity(DefaultGalleryActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.list_body_parts);
        // Two tiles are expected: the add tile pinned first, then the one image stored for
        // category 21.
        AlbumActivityTest.await(() -> grid.getAdapter().getItemCount() == 2);
        // measure(0, 0) passes UNSPECIFIED specs, and the 600 x 600 layout then creates both tile
        // views.
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 600);
        // the first tile adds the user's own photo, from the pinned drawable
        ImageView addTile = grid.getChildAt(0).findViewById(R.id.img_body_parts);
        assertEquals("drawable://" + R.drawable.ic_add_photo, grid.getChildAt(0).findViewById(R.id.lay_body_parts).getTag());
        grid.getChildAt(1).findViewById(R.id.lay_body_parts).performClick();
        ShadowActivity shadow = Shadows.shadowOf(gallery);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("file://" + body.getAbsolutePath(), shadow.getResultIntent().getStringExtra("body_parts_path"));
        assertTrue(addTile != null);
    }

    @Test
    public void bodyGalleryWithoutCategoriesCloses() {
        DefaultGalleryActivity gallery = Robolectric.buildActivity(DefaultGalleryActivity.class).setup().get();
        // Without meta_data there are no categories, and the gallery finishes at once.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void cropAppliesTheChosenFrameAndReturnsBothPaths() throws Exception {
        File source = photo(new File(app.getCacheDir(), "source.png"), 200, 100);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("image_uri", source.getAbsolutePath())).setup().get();
        // getCroppedBitmap stays null until the photo has loaded into the crop view.
        AlbumActivityTest.await(() -> ((com.isseiaoki.simplecropview.CropImageView) crop.findViewById(R.id.cropImageView)).getCroppedBitmap() != null);
        // With the square ratio, the 200 x 100 source is expected to crop to 100 x 100, as
        // asserted below.
        crop.findViewById(R.id.img_crp_square).performClick();
        crop.findViewById(R.id.img_applay).performClick();
        AlbumActivityTest.await(crop::isFinishing);
        Intent result = Shadows.shadowOf(crop).getResultIntent();
        // image_path is the untouched source and crop_path a new file holding the crop.
        assertEquals(source.getAbsolutePath(), result.getStringExtra("image_path"));
        Bitmap cropped = BitmapFactory.decodeFile(result.getStringExtra("crop_path"));
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }

    @Test
    public void leavingCropWhileThePhotoLoadsIsSafe() throws Exception {
        File source = photo(new File(app.getCacheDir(), "source.png"), 200, 100);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("image_uri", source.getAbsolutePath())).create().destroy().get();
        // The latest dialog, shown by the crop screen, must end up hidden even though the activity
        // was destroyed first.
        AlbumActivityTest.await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(crop.isDestroyed());
    }

    @Test
    public void cropBackCancelsAndNoImageCloses() {
        // A missing image path still lets the screen be built, and back then reports
        // RESULT_CANCELED; with no extras at all, the screen finishes on start.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("image_uri", "/missing.png")).setup().get();
        crop.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(crop).getResultCode());
        assertTrue(Robolectric.buildActivity(CropActivity.class).setup().get().isFinishing());
    }

    @Test
    public void cropResultOpensTheEditorWithThePhoto() throws Exception {
        File source = photo(new File(app.getCacheDir(), "source.png"), 60, 40);
        SplashActivity home = home();
        Intent crop = new Intent(home, CropActivity.class);
        // Started for a result so that receiveResult below can deliver RESULT_OK for this intent;
        // the started intent is popped from the queue first.
        home.startActivityForResult(crop, 218);
        Shadows.shadowOf(home).getNextStartedActivity();
        Shadows.shadowOf(home).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("image_path", source.getAbsolutePath()).putExtra("crop_path", source.getAbsolutePath()));
        // The home screen answers the crop result by starting the editor, and that intent is then
        // used to build the editor.
        Intent editor = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
        ImageView photo = main.findViewById(R.id.img_main_fg);
        AlbumActivityTest.await(() -> AlbumActivityTest.shows(photo));
        assertTrue(AlbumActivityTest.shows(photo));
    }
}
