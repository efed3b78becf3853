/*
 * A custom View that draws one bitmap through a single matrix, which touch gestures change
 * directly. On ACTION_DOWN it checks the edit handles first, then whether the touch is on the
 * bitmap, then starts a drag. Two-finger moves scale and rotate about the fingers' midpoint, and
 * one-finger moves translate. corners() maps the bitmap's rectangle through the matrix, and that
 * result is shared by handle hit-tests and frame drawing. The first layout centres the bitmap
 * once, and the stored colour values are returned to callers but never used in drawing here.
 */
package com.norsalix.bike.bullet.photo.frame.editor.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap layer over the photo. One finger moves it, two scale and rotate it. In edit mode it
 * has a frame with three handles: delete (top left), edit (top right) and to front (bottom left).
 * A tap on a layer that is not in edit mode selects it.
 */
public class LayerView extends View {

    /**
     * Callbacks for the handles and for selecting a layer. All are skipped while no listener is
     * set.
     */
    public interface LayerOperationListener {
        void onDelete();

        void onSelect(LayerView layerView);

        void onMoveToFront(LayerView layerView);

        void onEdit(LayerView layerView);
    }

    /**
     * Drawn radius of a handle. Hit tests accept 1.5 times this, 36 pixels.
     */
    private static final float HANDLE_RADIUS = 24f;

    /**
     * Maps bitmap pixels to view coordinates. Every gesture posts onto it, so changes accumulate.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean inEdit;
    private LayerOperationListener listener;
    /**
     * Only stored for the getters; alpha starts at 255 and the others at 0.
     */
    private int red, green, blue, alpha = 255;
    private float lastX, lastY, lastSpan, lastAngle;
    /**
     * Set after the first fitted placement so later size changes keep the user's position.
     */
    private boolean placed;

    public LayerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(LayerOperationListener listener) {
        this.listener = listener;
    }

    /** Takes the recoloured bitmap and the colour values it was made with. */
    public void updateLayerColor(Bitmap bitmap, int red, int green, int blue, int alpha) {
        // The values are stored before setBitmap, which triggers the redraw.
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        setBitmap(bitmap);
    }

    public int getLayerRed() {
        return red;
    }

    public int getLayerGreen() {
        return green;
    }

    public int getLayerBlue() {
        return blue;
    }

    public int getLayerAlpha() {
        return alpha;
    }

    /** The corners of the bitmap as drawn: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // The array holds x,y pairs, so corner i sits at indices 2i and 2i+1.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    private boolean near(float[] pts, int corner, float x, float y) {
        return Math.hypot(pts[corner * 2] - x, pts[corner * 2 + 1] - y) <= HANDLE_RADIUS * 1.5f;
    }

    /**
     * The touch point is mapped back into bitmap space, so the test still follows the rectangle
     * after rotation or scaling.
     */
    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches are not consumed and reach views below.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] pts = corners();
                // Handles are checked in the order delete, edit, front, and only in edit mode with
                // a listener. Corner 2 has no handle.
                if (inEdit && listener != null && near(pts, 0, x, y)) {
                    listener.onDelete();
                    return true;
                }
                if (inEdit && listener != null && near(pts, 1, x, y)) {
                    listener.onEdit(this);
                    return true;
                }
                if (inEdit && listener != null && near(pts, 3, x, y)) {
                    // The view is raised in its parent before the listener is told.
                    bringToFront();
                    listener.onMoveToFront(this);
                    return true;
                }
                // Returning false on down lets a touch outside the bitmap go to the layers
                // beneath, and this view gets no more events of that gesture.
                if (!contains(x, y)) {
                    return false;
                }
                if (!inEdit && listener != null) {
                    listener.onSelect(this);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger sets the span and angle baseline, so the first two-finger move
                // does not jump.
                lastSpan = span(event);
                lastAngle = angle(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event), angle = angle(event);
                    float cx = (event.getX(0) + event.getX(1)) / 2, cy = (event.getY(0) + event.getY(1)) / 2;
                    // A span growing from 100 to 150 scales by 1.5 about the midpoint. A zero
                    // baseline is skipped to avoid dividing by zero.
                    if (lastSpan > 0) {
                        matrix.postScale(span / lastSpan, span / lastSpan, cx, cy);
                    }
                    matrix.postRotate(angle - lastAngle, cx, cy);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                // Pointer 0's position is kept even during two-finger moves, so a one-finger drag
                // afterwards continues without a jump.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    /**
     * Angle in degrees of the line from pointer 0 to pointer 1. Its change between moves is the
     * rotation.
     */
    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only when a bitmap is already set. For a 1000x800 view and a 2000x1000 bitmap,
        // scale = min(1, 0.25, 0.4) = 0.25, and the 500x250 result is moved by (250, 275).
        if (!placed && bitmap != null && w > 0) {
            // A new layer starts centred, fitted into half of the view.
            float scale = Math.min(1f, Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The bitmap is drawn with the same matrix used for hit-testing, so what is seen matches
        // what is touched.
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            for (int i = 0; i < 4; i++) {
                // The index wraps from 3 back to 0, so four lines close the frame.
                int j = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], framePaint);
            }
            // Colours are indexed by corner: red delete, blue edit, green to front. Slot 2 is a
            // placeholder for the corner with no handle.
            int[] handleColors = {Color.RED, Color.BLUE, 0, Color.GREEN};
            for (int i : new int[]{0, 1, 3}) {
                handlePaint.setColor(handleColors[i]);
                canvas.drawCircle(p[i * 2], p[i * 2 + 1], HANDLE_RADIUS, handlePaint);
            }
        }
    }
}
