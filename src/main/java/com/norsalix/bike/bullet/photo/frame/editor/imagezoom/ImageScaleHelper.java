/*
 * Keeps two matrices for an ImageView and always shows their product. baseMatrix fits and centres
 * the drawable, and zoomMatrix collects pinch gestures. update rebuilds only the fit, reset clears
 * only the zoom, and both end in apply. A scale factor tracks the total zoom so that each pinch
 * step is clamped to keep it between 1 and MAX_SCALE.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imagezoom;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Pinch zoom for an ImageView: the image starts fitted by the given scale type and scales between
 * 1x and 4x about the fingers.
 */
public class ImageScaleHelper {

    private static final float MAX_SCALE = 4f;

    /**
     * The view's own touch listener is replaced, so it receives only pinch handling.
     */
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Product of all applied pinch factors, always kept within 1 to MAX_SCALE.
     */
    private float scale = 1f;

    public ImageScaleHelper(ImageView imageView) {
        this.imageView = imageView;
        ScaleGestureDetector detector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // The raw factor is clamped so the new total stays in range. With scale 3
                        // and a raw 1.5, the factor becomes 4/3 and scale becomes 4.
                        float factor = Math.max(1f / scale, Math.min(d.getScaleFactor(), MAX_SCALE / scale));
                        scale *= factor;
                        zoomMatrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                        apply();
                        return true;
                    }
                });
        imageView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    /** Fits the current drawable again, keeping the zoom. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        // With no drawable, no layout yet, or a zero-width image, baseMatrix stays identity.
        if (drawable != null && imageView.getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
            // The image fits inside the view. With a 1000x800 view and a 500x500 image, fit =
            // min(2, 1.6) = 1.6. CENTER_INSIDE caps this at 1 so the image is never enlarged.
            float fit = Math.min(imageView.getWidth() / dw, imageView.getHeight() / dh);
            if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                fit = Math.min(fit, 1f);
            }
            baseMatrix.postScale(fit, fit);
            // The scaled image is centred. For the capped case above, it moves by (250, 150).
            baseMatrix.postTranslate((imageView.getWidth() - dw * fit) / 2, (imageView.getHeight() - dh * fit) / 2);
        }
        apply();
    }

    public void reset() {
        zoomMatrix.reset();
        scale = 1f;
        apply();
    }

    private void apply() {
        // A copy is made so baseMatrix is untouched; the zoom is applied after the fit, in view
        // coordinates.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        // The view uses the image matrix only in MATRIX scale type, so the requested type is
        // carried out by hand instead.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }
}
