/*
 * ImageAware backed by a view held through a WeakReference, so it does not keep the view alive.
 * Once the view is collected, sizes become 0, getId falls back to this object's hash and image
 * setting fails. Sizes prefer the laid-out size and fall back to layout params. Subclasses decide
 * how a bitmap or drawable goes into the view, and the setters here call them only on the main
 * thread.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norsalix.bike.bullet.photo.frame.editor.imageerror.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewAware implements ImageAware {

    protected Reference<View> viewRef;


    /**
     * When false, sizes come only from layout params.
     */
    protected boolean checkActualSize;

    public ViewAware(View view) {
        this(view, true);
    }

    public ViewAware(View view, boolean checkActualSize) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        viewRef = new WeakReference<>(view);
        this.checkActualSize = checkActualSize;
    }

    @Override
    public int getWidth() {
        int width = 0;
        View view = viewRef.get();
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The measured width of a wrap_content view depends on its current content, so it is
            // skipped here.
            width = checkActualSize && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT ? view.getWidth() : 0;
            // With params.width 300 on a view not yet laid out, view.getWidth() is 0, so 300 is
            // returned. A match_parent width before layout returns the negative constant stored in
            // params.
            if (width <= 0 && params != null) {
                width = params.width;
            }
        }
        return width;
    }

    @Override
    public int getHeight() {
        int height = 0;
        View view = viewRef.get();
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Same rules as getWidth, applied to height.
            height = checkActualSize && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT ? view.getHeight() : 0;
            if (height <= 0 && params != null) {
                height = params.height;
            }
        }
        return height;
    }

    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.CROP;
    }

    @Override
    public View getView() {
        return viewRef.get();
    }

    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }

    @Override
    public int getId() {
        View view = viewRef.get();
        // The id follows the view's hash, so two wrappers of one view share an id.
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        // Only the main looper's thread may touch the view. Other threads get false and a warning,
        // and a collected view also gives false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                setBitmapToView(bitmap, view);
                return true;
            }
        } else {
            L.w("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Same thread and collection rules as setImageBitmap.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View view = viewRef.get();
            if (view != null) {
                setDrawableToView(drawable, view);
                return true;
            }
        } else {
            L.w("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }


    protected abstract void setBitmapToView(Bitmap bitmap, View view);

    protected abstract void setDrawableToView(Drawable drawable, View view);
}
