package com.android.magicBrushView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The magic brush images in assets/MagicBrush, in the order of the editor's brush list.
 */
public class MagicBrushLoader {

    private static final String[] BRUSHES = {"brush_w_a", "brush_w_b", "brush_w_c", "brush_w_d",
            "brush_w_e", "brush_w_f", "brush_w_g", "brush_w_h", "brush_a", "brush_b", "brush_c",
            "brush_d", "brush_e", "brush_f", "brush_g", "brush_h", "brush_i", "brush_j", "brush_k",
            "brush_l"};

    public MagicBrushLoader(Context context) {
    }

    public MagicBrushLoader init(Context context) {
        return this;
    }

    /** @return the brush image at the position, or null when it cannot be read */
    public Bitmap getBrushRes(Context context, int position) {
        try (InputStream in = context.getAssets().open("MagicBrush/" + BRUSHES[position] + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
