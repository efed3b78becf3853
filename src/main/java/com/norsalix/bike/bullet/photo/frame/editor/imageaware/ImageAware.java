/*
 * Target for a loaded image. It reports its size, scale type and id and whether its view has been
 * collected, and it accepts a bitmap or drawable.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norsalix.bike.bullet.photo.frame.editor.imageerror.ViewScaleType;

public interface ImageAware {
    ViewScaleType getScaleType();

    View getView();

    int getHeight();

    int getId();

    int getWidth();

    boolean isCollected();

    boolean setImageBitmap(Bitmap bitmap);

    boolean setImageDrawable(Drawable drawable);
}
