/*
 * Exercises MainActivity, the photo editor, under Robolectric with native graphics so bitmaps hold
 * real pixels. Setup writes a 40 x 20 PNG whose two halves differ in colour, and each test opens
 * the editor on it through open(), which waits for the foreground image. Tests then drive the
 * editor by clicks and synthetic MotionEvents. They read back view transforms, drawn pixels,
 * started intents and the latest dialog. editing, layOut, shown and findGrid are static so the
 * other editor tests can reuse them.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.layer.LayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private Application app;
    private File photo;

    @Before
    public void setUp() throws Exception {
        CompletingMediaScanner.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // left half red, right half blue, so a flip shows
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The bitmap is filled blue first, then its first 20 columns are painted red, so pixel
        // (0,0) is red before a flip and blue after, when column 0 shows what was column 39.
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        photo = new File(app.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The same file is passed as both the image path and the crop path.
     */
    static Intent editing(File photo) {
        return new Intent().putExtra("image_path", photo.getAbsolutePath()).putExtra("crop_path", photo.getAbsolutePath());
    }

    private MainActivity open() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist when
        // get() returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, editing(photo)).setup().get();
        AlbumActivityTest.await(() -> AlbumActivityTest.shows(main.findViewById(R.id.img_main_fg)));
        return main;
    }

    /** Lays a horizontal list out wide enough for all its items. */
    static void layOut(View list) {
        // 8000 px is wide enough for every item of the filter and brush lists to get a child view,
        // so indexes such as 8 or 9 are valid after this call.
        list.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 8000, 200);
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException if the drawable is not a BitmapDrawable and
        // NullPointerException if there is none, which is why callers wait for shows() first.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void opensWithThePhotoOrTheDefaultFrame() throws Exception {
        // The red top-left pixel shows that the photo loaded unflipped.
        assertEquals(Color.RED, shown(open().findViewById(R.id.img_main_fg)).getPixel(0, 0));
        // An empty crop path still ends with a picture shown, and an intent with no extras makes
        // the activity finish at once.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("crop_path", "")).setup().get();
        AlbumActivityTest.await(() -> AlbumActivityTest.shows(plain.findViewById(R.id.img_main_fg)));
        assertTrue(AlbumActivityTest.shows(plain.findViewById(R.id.img_main_fg)));
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void dragMovesThePhotoUnlessLocked() throws Exception {
        MainActivity main = open();
        ImageView fg = main.findViewById(R.id.img_main_fg);
        // Moving from (10,10) to (60,40) shifts the photo 50 px horizontally.
        long t = SystemClock.uptimeMillis();
        fg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fg.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        assertEquals(50f, fg.getTranslationX(), 0.5f);
        // After locking, the further 80 px drag must leave the translation at 50.
        main.findViewById(R.id.img_zoom_rotate_lock).performClick();
        fg.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fg.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 90, 90, 0));
        assertEquals(50f, fg.getTranslationX(), 0.5f);
    }

    @Test
    public void flipMirrorsAndRotateTurnsThePhoto() throws Exception {
        MainActivity main = open();
        ImageView fg = main.findViewById(R.id.img_main_fg);
        main.findViewById(R.id.lay_main_flip).performClick();
        assertEquals(Color.BLUE, shown(fg).getPixel(0, 0));
        // From a rotation of 0, one click is expected to turn the view to 90 degrees.
        main.findViewById(R.id.lay_main_rotate_image).performClick();
        assertEquals(90f, fg.getRotation(), 0.01f);
    }

    @Test
    public void layerIsAddedSelectedAndDeleted() throws Exception {
        MainActivity main = open();
        RelativeLayout layers = main.findViewById(R.id.mContentStickerView);
        // A transparent 50 x 50 bitmap; only its size matters for where the touches land.
        Bitmap sticker = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        main.addBitmapLayer(sticker);
        assertEquals(1, layers.getChildCount());
        LayerView layer = (LayerView) layers.getChildAt(0);
        // a 400 px layer view places the 50 px bitmap in its middle, at 175..225, in edit mode
        layer.layout(0, 0, 400, 400);
        // Touching (225,175), the bitmap's top-right corner, opens the opacity dialog; touching
        // (175,175), its top-left corner, removes the layer.
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 225, 175, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.norsalix.bike.bullet.photo.frame.editor.dialog.OpacityDialog);
        ShadowDialog.getLatestDialog().dismiss();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_DOWN, 175, 175, 0));
        assertEquals(0, layers.getChildCount());
    }

    @Test
    public void colourPickedForALayerReachesItAsPicked() throws Exception {
        MainActivity main = open();
        main.addBitmapLayer(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        LayerView layer = (LayerView) ((RelativeLayout) main.findViewById(R.id.mContentStickerView)).getChildAt(0);
        layer.layout(0, 0, 400, 400);
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 225, 175, 0));
        android.app.Dialog opacity = ShadowDialog.getLatestDialog();
        opacity.findViewById(R.id.img_color_picker).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's swatches sit in a GridLayout somewhere in the dialog's view tree; swatch
        // 3's colour is read back from its GradientDrawable further down.
        View swatch = findGrid(picker.getWindow().getDecorView()).getChildAt(3);
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the picked colour time to reach the opacity dialog before its preview is read.
        SplashActivityTest.idle(1);
        // the preview shows its tinted picture as it is, not tinted twice
        assertNull(((ImageView) opacity.findViewById(R.id.iv_show)).getColorFilter());
        opacity.findViewById(R.id.btn_applay).performClick();
        int chosen = ((android.graphics.drawable.GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
        // The layer keeps alpha and RGB as separate values, and recombined with Color.argb they
        // must equal the swatch colour exactly.
        assertEquals(chosen, Color.argb(layer.getLayerAlpha(), layer.getLayerRed(), layer.getLayerGreen(), layer.getLayerBlue()));
    }

    @Test
    public void twoFingersScaleAndTurnThePhotoWithThem() throws Exception {
        MainActivity main = open();
        ImageView fg = main.findViewById(R.id.img_main_fg);
        View frame = main.findViewById(R.id.frameMainLayout);
        // Finger positions are placed symmetrically around the photo's centre.
        float cx = fg.getWidth() / 2f, cy = fg.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0 and the second gets id 1.
        props[1].id = 1;
        long t = SystemClock.uptimeMillis();
        // the fingers go from 60 px apart to 120 px while turning 30 degrees, in the frame's coordinates
        for (int step = 0; step <= 6; step++) {
            // k is 0 at steps 0 and 1, then rises by 0.2 per step to 1 at step 6, so half the gap
            // goes from 30 to 60 and the angle from 0 to 30 degrees; a gap of 60 growing to 120
            // gives a scale of 120 / 60 = 2.
            double k = Math.max(0, step - 1) / 5.0, half = 30 + 30 * k, turn = Math.toRadians(30 * k);
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = (float) (cx - half * Math.cos(turn)); coords[0].y = (float) (cy - half * Math.sin(turn));
            coords[1].x = (float) (cx + half * Math.cos(turn)); coords[1].y = (float) (cy + half * Math.sin(turn));
            // Step 0 puts down pointer 0 alone, step 1 adds pointer index 1 at the same spot, and
            // later steps move both.
            int action = step == 0 ? MotionEvent.ACTION_DOWN
                    : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The events go to the frame, not the image; pointerCount is 1 only for the first
            // down, so coords[1] is unused there.
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, step == 0 ? 1 : 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(2f, fg.getScaleX(), 0.01f);
        assertEquals(30f, fg.getRotation(), 0.1f);
    }

    @Test
    public void filterPanelAppliesAFilterToThePhoto() throws Exception {
        MainActivity main = open();
        main.findViewById(R.id.lay_main_photo_effect).performClick();
        // The filter panel is a view shown in place rather than a fragment, and it lists 20
        // filters.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_filters).getVisibility());
        RecyclerView filters = main.findViewById(R.id.list_filters);
        assertEquals(20, filters.getAdapter().getItemCount());
        layOut(filters);
        filters.getChildAt(8).findViewById(R.id.lay_filters).performClick(); // invert
        ImageView fg = main.findViewById(R.id.img_main_fg);
        // Inverting red (255,0,0) gives (0,255,255), which is Color.CYAN; the filtered picture
        // arrives later, so the change is awaited first.
        AlbumActivityTest.await(() -> shown(fg).getPixel(0, 0) != Color.RED);
        assertEquals(Color.CYAN, shown(fg).getPixel(0, 0));
    }

    @Test
    public void magicBrushPaintsAndUndoes() throws Exception {
        MainActivity main = open();
        main.findViewById(R.id.lay_main_magic_brush).performClick();
        RecyclerView brushes = main.findViewById(R.id.list_brush);
        layOut(brushes);
        // Brush 9 is picked from the list, and its child view exists thanks to layOut.
        brushes.getChildAt(9).findViewById(R.id.lay_brush).performClick();
        SplashActivityTest.idle(1);
        View canvas = main.findViewById(R.id.magic_brush_view);
        // The stroke runs along y = 20 from x = 20 to x = 120, so (70,20) lies midway and must be
        // painted.
        canvas.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 20, 0));
        Bitmap painted = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Drawing into an empty bitmap captures only what the brush view itself paints.
        canvas.draw(new android.graphics.Canvas(painted));
        assertNotEquals(0, Color.alpha(painted.getPixel(70, 20)));
        // Undo removes the only stroke, so the same pixel must be transparent again.
        main.findViewById(R.id.img_brush_undo).performClick();
        Bitmap undone = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(undone));
        assertEquals(0, Color.alpha(undone.getPixel(70, 20)));
    }

    @Test
    public void backgroundColourComesFromThePicker() throws Exception {
        MainActivity main = open();
        main.findViewById(R.id.lay_main_bg_color).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.GridLayout grid = findGrid(picker.getWindow().getDecorView());
        // The first swatch's colour, read from its background below, must fill the background
        // image, which is checked at (5,5).
        grid.getChildAt(0).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SplashActivityTest.idle(1);
        ImageView bg = main.findViewById(R.id.img_main_bg);
        int chosen = ((android.graphics.drawable.GradientDrawable) grid.getChildAt(0).getBackground()).getColor().getDefaultColor();
        assertEquals(chosen, shown(bg).getPixel(5, 5));
    }

    /**
     * Depth-first search that returns the first GridLayout found, or null when the tree has none.
     */
    static android.widget.GridLayout findGrid(View view) {
        if (view instanceof android.widget.GridLayout) {
            return (android.widget.GridLayout) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.GridLayout found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() throws Exception {
        MainActivity main = open();
        View frame = main.findViewById(R.id.frameMainLayout);
        // Gives the frame a 100 x 100 size so there is an area to render into the saved file.
        frame.layout(0, 0, 100, 100);
        main.findViewById(R.id.imagesave).performClick();
        // The share screen starts only after saving completes, so its intent is awaited.
        AlbumActivityTest.await(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent share = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("image_uri"));
        // The saved picture is a .jpg with a fixed name prefix, placed in a fixed subfolder of the
        // app's external pictures directory.
        assertTrue(saved.getName().startsWith("Bullet Photo Frame Editor_") && saved.getName().endsWith(".jpg"));
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio"), saved.getParentFile());
        // back from the share screen without OK drops the saved picture
        Shadows.shadowOf(main).receiveResult(share, Activity.RESULT_CANCELED, new Intent().putExtra("image_uri", saved.getAbsolutePath()));
        // A cancelled result that carries the saved path must delete that file.
        assertFalse(saved.exists());
    }

    @Test
    public void pickedStatusGoesToTheTextScreen() throws Exception {
        MainActivity main = open();
        // The status button starts a screen with is_select set, and the text it returns is
        // forwarded to TextActivity under the same extra name.
        main.findViewById(R.id.lay_main_add_status).performClick();
        Intent status = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(status.getBooleanExtra("is_select", false));
        Shadows.shadowOf(main).receiveResult(status, Activity.RESULT_OK, new Intent().putExtra("status_path", "A status"));
        Intent text = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("A status", text.getStringExtra("status_path"));
    }

    @Test
    public void backAsksToSaveChangesThenLeaves() throws Exception {
        MainActivity main = open();
        // A rotation counts as an unsaved change, and that makes back ask rather than leave.
        main.findViewById(R.id.lay_main_rotate_image).performClick();
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The negative answer leaves without saving.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SplashActivityTest.idle(1);
        assertTrue(main.isFinishing());
    }

    @Test
    public void changeCropAndEraserButtonsOpenTheirScreensAndReload() throws Exception {
        // Camera and storage permissions are granted up front so the buttons start their screens
        // without a permission request.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = open();
        main.findViewById(R.id.lay_main_change_image).performClick();
        Intent picker = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // a picked file that is no picture is refused with a message
        android.net.Uri notAPicture = android.net.Uri.parse("content://picker/1");
        // Three bytes that cannot be decoded as an image are served for this content URI.
        Shadows.shadowOf(app.getContentResolver()).registerInputStream(notAPicture, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        Shadows.shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(notAPicture));
        assertEquals(app.getString(R.string.msg_picture_not_exist_in_memory_card), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.lay_main_crop).performClick();
        Intent crop = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        main.findViewById(R.id.lay_main_eraser).performClick();
        Intent eraser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        // A 10 x 10 picture returned from the eraser replaces the 40 x 20 photo, so a width of 10
        // proves the editor reloaded.
        File other = PhotoInTest.photo(new File(app.getCacheDir(), "other.png"), 10, 10);
        Shadows.shadowOf(main).receiveResult(eraser, Activity.RESULT_OK,
                new Intent().putExtra("erase_path", other.getAbsolutePath()).putExtra("image_path", other.getAbsolutePath()));
        AlbumActivityTest.await(() -> shown(main.findViewById(R.id.img_main_fg)).getWidth() == 10);
        assertEquals(10, shown(main.findViewById(R.id.img_main_fg)).getWidth());
    }
}
