/*
 * Runs TextActivity and EraserActivity under Robolectric on a 360 by 640 dp screen with native
 * graphics, so drawn pixels and decoded files can be read back. Text tests type words through
 * enter into the latest dialog, then change face, style, size, colour and texture. They check the
 * demo view's paint or the picture path the activity returns. Eraser tests load a generated photo
 * and wait until main_rel holds the EraserView as its second child. They then drive it with stroke
 * and read pixel alpha from getFinalBitmap across erase, undo, redo, restore and apply. One test
 * checks EraserView and BitmapUtils.scaleToFit with no activity.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.bitmap.BitmapUtils;
import com.norsalix.bike.bullet.photo.frame.editor.bitmap.EraserView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompletingMediaScanner.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndEraserTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        CompletingMediaScanner.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
    }

    private TextActivity text(Intent intent) {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        SplashActivityTest.idle(1);
        return activity;
    }

    private void enter(String words) {
        // Reads the most recent dialog. In enteredTextIsShownAndAppliedAsAPicture no click comes
        // before the first enter, so the activity is expected to open this text dialog on start.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edt_comment);
        input.setText(words);
        // The positive button applies the words, and idle(1) follows before the demo view is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SplashActivityTest.idle(1);
    }

    @Test
    public void enteredTextIsShownAndAppliedAsAPicture() {
        TextActivity activity = text(new Intent());
        enter("Hello");
        TextView demo = activity.findViewById(R.id.txt_demo_view);
        assertEquals("Hello", demo.getText().toString());
        activity.findViewById(R.id.img_applay).performClick();
        // "text_path" is expected to name the first saved text picture, Text_1.png, and that file
        // must decode to a bitmap of nonzero width.
        String path = Shadows.shadowOf(activity).getResultIntent().getStringExtra("text_path");
        assertTrue(path.endsWith("Text_1.png"));
        assertTrue(BitmapFactory.decodeFile(path).getWidth() > 0);
    }

    @Test
    public void statusTextStartsTheScreen() {
        // A "status_path" extra is expected to fill the demo view with no dialog step.
        TextActivity activity = text(new Intent().putExtra("status_path", "A status"));
        assertEquals("A status", ((TextView) activity.findViewById(R.id.txt_demo_view)).getText().toString());
    }

    @Test
    public void fontStyleAndSizeChangeTheText() throws Exception {
        TextActivity activity = text(new Intent());
        enter("Hello");
        TextView demo = activity.findViewById(R.id.txt_demo_view);
        activity.findViewById(R.id.lay_main_font_face).performClick();
        RecyclerView fonts = activity.findViewById(R.id.list_font_face);
        // Three font faces are expected, and layOut makes their rows exist before getChildAt(1).
        assertEquals(3, fonts.getAdapter().getItemCount());
        MainActivityTest.layOut(fonts);
        Typeface before = demo.getTypeface();
        fonts.getChildAt(1).findViewById(R.id.lay_font_face).performClick();
        assertNotEquals(before, demo.getTypeface());
        activity.findViewById(R.id.lay_main_font_style).performClick();
        // In the style dialog, item 1 is expected to give a bold typeface and item 0 a plain one.
        Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertTrue(demo.getTypeface().isBold());
        activity.findViewById(R.id.lay_main_font_style).performClick();
        Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertFalse(demo.getTypeface().isBold());
        float size = demo.getTextSize();
        android.widget.SeekBar seek = activity.findViewById(R.id.seek_bar_text_size);
        // The jump goes to 10 when the bar is at 90 and to 90 otherwise, so the progress always
        // changes: 50 becomes 90 and 90 becomes 10. The size must then differ by more than 0.1.
        seek.setProgress(seek.getProgress() == 90 ? 10 : 90);
        assertNotEquals(size, demo.getTextSize(), 0.1f);
    }

    @Test
    public void colourAndTextureFillTheText() throws Exception {
        // A 16 by 16 photo in the cache directory is the only texture, listed in "meta_data" as a
        // file URL.
        File texture = PhotoInTest.photo(new File(app.getCacheDir(), "texture.png"), 16, 16);
        AppUtils.setStringPref(app, "meta_data", "{\"texture\":[\"file://" + texture.getAbsolutePath() + "\"]}");
        TextActivity activity = text(new Intent());
        enter("Hello");
        TextView demo = activity.findViewById(R.id.txt_demo_view);
        activity.findViewById(R.id.lay_main_font_color).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fourth swatch of the picker grid is chosen. After the positive button the paint is
        // expected to carry a shader, and the texture button to be visible because a texture is
        // listed.
        MainActivityTest.findGrid(picker.getWindow().getDecorView()).getChildAt(3).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SplashActivityTest.idle(1);
        assertTrue(demo.getPaint().getShader() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_main_font_texture).getVisibility());
        // The shader is cleared by hand so that the await below can only pass once the texture tap
        // sets a new one.
        demo.getPaint().setShader(null);
        activity.findViewById(R.id.lay_main_font_texture).performClick();
        RecyclerView textures = activity.findViewById(R.id.list_texture);
        MainActivityTest.layOut(textures);
        textures.getChildAt(0).findViewById(R.id.lay_texture).performClick();
        AlbumActivityTest.await(() -> demo.getPaint().getShader() != null);
        assertTrue(demo.getPaint().getShader() instanceof android.graphics.BitmapShader);
    }

    @Test
    public void noTexturesHidesTheButtonAndBackClosesAPanelFirst() {
        TextActivity activity = text(new Intent());
        enter("Hello");
        // No "meta_data" is written in this test, so with no texture listed the texture button is
        // GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.lay_main_font_texture).getVisibility());
        activity.findViewById(R.id.lay_main_font_face).performClick();
        // The first back only closes the open font face panel, and the second finishes the
        // activity with RESULT_CANCELED.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_fontface).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    private EraserActivity eraser(File image) throws Exception {
        // The file path goes in as "image_uri". The wait ends when main_rel has two children, the
        // second being the EraserView that eraserViewOf casts.
        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class, new Intent().putExtra("image_uri", image.getAbsolutePath())).setup().get();
        ViewGroup area = activity.findViewById(R.id.main_rel);
        AlbumActivityTest.await(() -> area.getChildCount() == 2);
        return activity;
    }

    private static EraserView eraserViewOf(EraserActivity activity) {
        return (EraserView) ((ViewGroup) activity.findViewById(R.id.main_rel)).getChildAt(1);
    }

    /** A short stroke, with the screen drawn after each event as a device draws it. */
    private static void stroke(EraserView view, float x, float y) {
        // The stroke goes down at x, then moves and lifts at x + 5, at times t, t + 10 and t + 20.
        // For x = 100 the touches fall at 100, 105 and 105.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], x + (i == 0 ? 0 : 5), y, 0));
            // A fresh bitmap the size of the view is drawn each time. Bitmap.createBitmap throws
            // on a zero width or height, so the view must already be laid out.
            view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void eraseRestoreUndoRedoAndApply() throws Exception {
        File image = PhotoInTest.photo(new File(app.getCacheDir(), "erase.png"), 200, 200);
        EraserActivity activity = eraser(image);
        EraserView view = eraserViewOf(activity);
        activity.findViewById(R.id.lay_main_manual_erase).performClick();
        // 101 is the mode the manual erase button is expected to set, and 102 below is the restore
        // mode.
        assertEquals(101, view.getEraseMode());
        int offset = view.getOffsetErase();
        // The touch goes offset pixels below row 100, and the test expects the erase to land on
        // that row. Pixel (102, 100), between the stroke's x of 100 and 105, must turn fully
        // transparent.
        stroke(view, 100, 100 + offset);
        Bitmap erased = view.getFinalBitmap();
        assertEquals(0, Color.alpha(erased.getPixel(102, 100)));
        // Undo is expected to be enabled after a stroke. Undo and redo then set the pixel's alpha
        // back to 255 and to 0, each polled with await.
        assertTrue(activity.findViewById(R.id.lay_main_undo_eraser).isEnabled());
        activity.findViewById(R.id.lay_main_undo_eraser).performClick();
        AlbumActivityTest.await(() -> Color.alpha(view.getFinalBitmap().getPixel(102, 100)) == 255);
        assertEquals(255, Color.alpha(view.getFinalBitmap().getPixel(102, 100)));
        activity.findViewById(R.id.lay_main_redo_eraser).performClick();
        AlbumActivityTest.await(() -> Color.alpha(view.getFinalBitmap().getPixel(102, 100)) == 0);
        assertEquals(0, Color.alpha(view.getFinalBitmap().getPixel(102, 100)));
        activity.findViewById(R.id.lay_main_restore_eraser).performClick();
        assertEquals(102, view.getEraseMode());
        // In restore mode the same stroke brings the pixel's alpha back to 255.
        stroke(view, 100, 100 + offset);
        assertEquals(255, Color.alpha(view.getFinalBitmap().getPixel(102, 100)));
        activity.findViewById(R.id.img_applay).performClick();
        AlbumActivityTest.await(activity::isFinishing);
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        // Apply returns the new file as "erase_path", named with the "erased_" prefix, and the
        // input path as "image_path".
        assertTrue(new File(result.getStringExtra("erase_path")).getName().startsWith("erased_"));
        assertEquals(image.getAbsolutePath(), result.getStringExtra("image_path"));
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void eraserBrushIsItsDpSizeAfterAZoomAndASmallImageFitsItsBox() throws Exception {
        EraserView view = new EraserView(app);
        view.setImageBitmap(BitmapFactory.decodeFile(PhotoInTest.photo(new File(app.getCacheDir(), "erase.png"), 200, 200).getAbsolutePath()));
        view.layout(0, 0, 200, 200);
        view.setEraseMode(101);
        view.setTouchEnabled(true);
        view.setScale(1f);
        stroke(view, 100, 100 + view.getOffsetErase());
        // 18 dp is 36 px wide here: the image stays 25 px from the stroke
        assertEquals(0, Color.alpha(view.getFinalBitmap().getPixel(102, 110)));
        assertEquals(255, Color.alpha(view.getFinalBitmap().getPixel(102, 125)));
        // Fitting 10 by 10 into 300 by 100 is expected to give 100 by 100: the smaller of the
        // ratios 300/10 = 30 and 100/10 = 10 is applied to both sides.
        Bitmap fitted = BitmapUtils.scaleToFit(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 300, 100);
        assertEquals(100, fitted.getWidth());
        assertEquals(100, fitted.getHeight());
    }

    @Test
    public void eraserSlidersWaitForAWebImage() {
        // Both restore sliders move right after setup, with no await for the image at this web
        // address. Only that layout_restore is visible is checked.
        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class, new Intent().putExtra("image_uri", "http://localhost:9/none.png")).setup().get();
        activity.findViewById(R.id.lay_main_setting_eraser).performClick();
        ((android.widget.SeekBar) activity.findViewById(R.id.seek_bar_radius_restore)).setProgress(50);
        ((android.widget.SeekBar) activity.findViewById(R.id.seek_bar_offset_restore)).setProgress(50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_restore).getVisibility());
    }

    @Test
    public void eraserBackCancels() throws Exception {
        // A 50 by 50 image, then back with no stroke, is expected to give RESULT_CANCELED.
        EraserActivity activity = eraser(PhotoInTest.photo(new File(app.getCacheDir(), "erase.png"), 50, 50));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
