/*
 * A ViewAware for an ImageView that takes its scale type from the view. When the layout gives no
 * positive size, it reads the ImageView's maximum width or height by reflection instead. Bitmaps
 * and drawables go straight into the view, and animation drawables are started.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.norsalix.bike.bullet.photo.frame.editor.imageerror.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

public class ImageViewAware extends ViewAware {
    
    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = (ImageView) viewRef.get();
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        return super.getScaleType();
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        ImageView imageView;
        // Only a size of 0 or less from ViewAware, such as one from a wrap_content layout, leads
        // to the reflective lookup.
        if (height <= 0 && (imageView = (ImageView) viewRef.get()) != null) {
            height = readIntField(imageView, "mMaxHeight");
        }
        return height;
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        ImageView imageView;
        if (width <= 0 && (imageView = (ImageView) viewRef.get()) != null) {
            width = readIntField(imageView, "mMaxWidth");
        }
        return width;
    }


    public ImageView getView() {
        return (ImageView) super.getView();
    }

    protected void setDrawableToView(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    protected void setBitmapToView(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    /**
     * Reads a private int field declared on ImageView. Any failure is logged and gives 0, and so
     * do values of 0 or less and Integer.MAX_VALUE, so callers get either a usable bound or 0.
     */
    private static int readIntField(Object object, String fieldName) {
        int result = 0;
        try {
            Field declaredField = ImageView.class.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            int intValue = (Integer) declaredField.get(object);
            if (intValue > 0 && intValue < Integer.MAX_VALUE) {
                result = intValue;
            }
        } catch (Exception e) {
            L.e(e);
        }
        return result;
    }
}
