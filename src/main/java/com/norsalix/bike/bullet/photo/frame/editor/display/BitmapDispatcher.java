package com.norsalix.bike.bullet.photo.frame.editor.display;

import android.graphics.Bitmap;

import com.norsalix.bike.bullet.photo.frame.editor.source.BitmapSource;
import com.norsalix.bike.bullet.photo.frame.editor.target.ImageTarget;

/**
 * Displays the bitmap as is, with no scaling or transformation, and ignores the source.
 */
public final class BitmapDispatcher implements BitmapProcessor {
    @Override
    public void apply(Bitmap bitmap, ImageTarget target, BitmapSource source) {
        target.setImageBitmap(bitmap);
    }
}
