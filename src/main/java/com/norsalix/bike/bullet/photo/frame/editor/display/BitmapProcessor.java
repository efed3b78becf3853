package com.norsalix.bike.bullet.photo.frame.editor.display;

import android.graphics.Bitmap;

import com.norsalix.bike.bullet.photo.frame.editor.imageerror.LoadSource;
import com.norsalix.bike.bullet.photo.frame.editor.imageaware.ImageAware;

// Hands a loaded bitmap over to its target.
public interface BitmapProcessor {
    /**
     * The source is passed alongside the bitmap so an implementation can tell where the image came
     * from; the target receives the bitmap either way.
     */
    void apply(Bitmap bitmap, ImageAware target, LoadSource source);
}
