/*
 * Sets the loaded bitmap directly on its target and ignores the load source, so every source is
 * shown the same way with no extra effect.
 */
package com.norsalix.bike.bullet.photo.frame.editor.display;

import android.graphics.Bitmap;

import com.norsalix.bike.bullet.photo.frame.editor.imageerror.LoadSource;
import com.norsalix.bike.bullet.photo.frame.editor.imageaware.ImageAware;

public final class BitmapDispatcher implements BitmapProcessor {
    @Override
    public void apply(Bitmap bitmap, ImageAware target, LoadSource source) {
        target.setImageBitmap(bitmap);
    }
}
