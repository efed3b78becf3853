/*
 * An ImageAware with a fixed size and scale type and no view behind it. Setting a bitmap or
 * drawable does nothing but reports success, and it is never collected.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.norsalix.bike.bullet.photo.frame.editor.imageerror.ViewScaleType;

public class FixedImageAware implements ImageAware {
    protected final String key;
    protected final ImageSize imageSize;
    protected final ViewScaleType scaleType;

    /**
     * imageSize and scaleType must be non-null; key may be null or empty.
     */
    public FixedImageAware(String key, ImageSize imageSize, ViewScaleType scaleType) {
        if (imageSize == null) {
            throw new IllegalArgumentException("imageSize must not be null");
        } else if (scaleType == null) {
            throw new IllegalArgumentException("scaleType must not be null");
        } else {
            this.key = key;
            this.imageSize = imageSize;
            this.scaleType = scaleType;
        }
    }

    public int getWidth() {
        return this.imageSize.getWidth();
    }

    public int getHeight() {
        return this.imageSize.getHeight();
    }

    public ViewScaleType getScaleType() {
        return this.scaleType;
    }

    public View getView() {
        return null;
    }

    public boolean isCollected() {
        return false;
    }

    /**
     * The id comes from the key's hash, so two instances with equal keys share an id; a null or
     * empty key falls back to this object's identity hash.
     */
    public int getId() {
        return TextUtils.isEmpty(this.key) ? super.hashCode() : this.key.hashCode();
    }

    public boolean setImageDrawable(Drawable drawable) {
        return true;
    }

    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }
}
