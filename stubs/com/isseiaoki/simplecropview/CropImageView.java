/* Stand-in for SimpleCropView's CropImageView (not served here): shows the image with the largest
 * centred frame of the chosen ratio and crops the image to that frame. */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

/**
 * Draws the largest centred frame of the crop mode's ratio over the image and crops to exactly
 * that frame. Unlike SimpleCropView, the frame cannot be moved or resized by touch, FREE and
 * FIT_IMAGE always take the whole image, and startLoad decodes on the calling thread before it
 * returns.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode {FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM}

    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH}

    private final Paint framePaint = new Paint();
    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1;
    private int ratioY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setCustomRatio(int x, int y) {
        cropMode = CropMode.CUSTOM;
        ratioX = x;
        ratioY = y;
        invalidate();
    }

    /**
     * Handle and guide show modes are ignored here.
     */
    public void setHandleShowMode(ShowMode mode) {
    }

    public void setGuideShowMode(ShowMode mode) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
    }

    public void startLoad(Uri uri, LoadCallback callback) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + uri);
            }
            setImageBitmap(bitmap);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** The frame on the image: the largest centred rectangle of the mode's ratio. */
    Rect getFrame() {
        int w = source.getWidth();
        int h = source.getHeight();
        int rx = w, ry = h;
        switch (cropMode) {
            case SQUARE: rx = 1; ry = 1; break;
            case RATIO_4_3: rx = 4; ry = 3; break;
            case RATIO_3_4: rx = 3; ry = 4; break;
            case RATIO_16_9: rx = 16; ry = 9; break;
            case RATIO_9_16: rx = 9; ry = 16; break;
            case CUSTOM: rx = ratioX; ry = ratioY; break;
            default: break;
        }
        int fw = w, fh = w * ry / rx;
        if (fh > h) {
            fh = h;
            fw = h * rx / ry;
        }
        int left = (w - fw) / 2, top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        Rect frame = getFrame();
        return Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source != null && getWidth() > 0) {
            float scale = Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
            float dx = (getWidth() - source.getWidth() * scale) / 2, dy = (getHeight() - source.getHeight() * scale) / 2;
            Rect f = getFrame();
            canvas.drawRect(dx + f.left * scale, dy + f.top * scale, dx + f.right * scale, dy + f.bottom * scale, framePaint);
        }
    }
}
