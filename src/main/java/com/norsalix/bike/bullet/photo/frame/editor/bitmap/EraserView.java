/*
 * Lets the user erase a displayed bitmap by dragging, or paint the original pixels back, with undo
 * and redo. setImageBitmap keeps a mutable copy as baseBitmap and shows finalBitmap, which
 * maskCanvas draws into. onTouch records a stroke offset above the finger and invalidates; onDraw
 * then paints the pending stroke into finalBitmap and draws the cursor. Finished strokes go into
 * four parallel history lists. Undo and redo rebuild finalBitmap from baseBitmap by replaying
 * entries up to historyIndex.
 */
package com.norsalix.bike.bullet.photo.frame.editor.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Vector;

public class EraserView extends AppCompatImageView implements View.OnTouchListener {


    private Paint cursorPaint;

    private Bitmap baseBitmap;

    private Bitmap finalBitmap;

    private Canvas maskCanvas;

    private Paint drawPaint;

    private Path fullPath;

    /**
     * Current tool; onTouch and onDraw act only when it equals modeErase or modePattern.
     */
    private int eraseMode;

    private Paint dashPaint;
    private Path currentPath;
    private float touchX;
    private float touchY;

    /**
     * Vertical distance in view pixels between the finger and the erase point: offsetErase divided
     * by scale.
     */
    private int offsetY;
    /**
     * Set by every handled touch so the next onDraw paints currentPath into the mask; cleared once
     * painted.
     */
    private boolean pathPending;

    /**
     * modes, paths, pathBitmaps and strokeWidths are parallel: index i in all four describes one
     * finished stroke, so every insert and removal must touch all four.
     */
    private ArrayList<Integer> modes;
    private ArrayList<Path> paths;
    private ArrayList<Vector<Point>> pathBitmaps;

    private ArrayList<Integer> strokeWidths;
    /**
     * Brush width in view pixels, radiusPx divided by scale; radiusPx is the brush size in pixels
     * before scaling.
     */
    private int scaledRadius;
    private int radiusPx;

    private int modePattern;
    /**
     * Set by setRadius and setOffsetErase so that the next onDraw skips painting the pending
     * stroke.
     */
    private boolean needsRedraw;

    private int modeErase;
    private int minStrokeWidth;

    /**
     * Index of the last applied stroke in the history lists; -1 means none, and entries after it
     * are redo history.
     */
    private int historyIndex;
    private float scale;
    private int offsetErase;
    private UndoRedoListener undoRedoListener;

    private boolean touchEnabled;

    public EraserView(Context context) {
        super(context);
        initState(context);
    }

    private void initPaints(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Relies on initState having set both to 18: they are read as dp and replaced with pixels.
        scaledRadius = BitmapUtils.dpToPx(getContext(), scaledRadius);
        radiusPx = BitmapUtils.dpToPx(getContext(), radiusPx);

        // Draw Paint
        drawPaint.setAlpha(0);
        drawPaint.setColor(Color.TRANSPARENT);
        drawPaint.setStyle(Style.STROKE);
        drawPaint.setStrokeJoin(Join.ROUND);
        drawPaint.setStrokeCap(Cap.ROUND);
        drawPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(toScaledValue(radiusPx, scale));


        // Cursor Paint
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(Color.BLUE);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Style.STROKE);
        cursorPaint.setStrokeJoin(Join.MITER);
        cursorPaint.setStrokeWidth(toScaledValue(minStrokeWidth, scale));

        // Dash Paint
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.RED);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Style.STROKE);
        dashPaint.setStrokeJoin(Join.MITER);
        dashPaint.setStrokeWidth(toScaledValue(minStrokeWidth, scale));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    private void initState(Context context) {
        touchX = 100.0f;
        touchY = 100.0f;
        offsetY = 200;
        offsetErase = 200;
        touchEnabled = true;
        pathPending = false;
        needsRedraw = false;
        paths = new ArrayList();
        strokeWidths = new ArrayList();
        modes = new ArrayList();
        pathBitmaps = new ArrayList();
        historyIndex = -1;
        scaledRadius = 18;
        radiusPx = 18;
        drawPaint = new Paint();
        cursorPaint = new Paint();
        dashPaint = new Paint();
        fullPath = new Path();
        currentPath = new Path();
        finalBitmap = null;
        modeErase = 101;
        modePattern = 102;
        eraseMode = modeErase;
        scale = 1.0f;
        minStrokeWidth = BitmapUtils.dpToPx(getContext(), 2);
        initPaints(context);
    }

    /**
     * Drops every entry after historyIndex from all four lists, newest first, so a new stroke ends
     * the redo path. It then reports undo available and redo not.
     */
    private void discardRedoHistory() {
        for (int size = paths.size(); size > historyIndex + 1; size = paths.size()) {
            paths.remove(size - 1);
            strokeWidths.remove(size - 1);
            modes.remove(size - 1);
            pathBitmaps.remove(size - 1);
        }
        if (undoRedoListener != null) {
            undoRedoListener.onUndoAvailable(true);
            undoRedoListener.onRedoAvailable(false);
        }
    }

    /**
     * Replays strokes 0 through historyIndex onto maskCanvas, each with its own mode and width.
     * Callers reset finalBitmap from baseBitmap first, or undone strokes would stay visible. With
     * three strokes and historyIndex 1, strokes 0 and 1 are replayed.
     */
    private void redrawErasedPaths() {
        for (int i = 0; i <= historyIndex; i++) {
            if (modes.get(i) == modeErase || modes.get(i) == modePattern) {
                currentPath = new Path(paths.get(i));
                drawPaint = createPaint(modes.get(i), strokeWidths.get(i));
                maskCanvas.drawPath(currentPath, drawPaint);
                currentPath.reset();
            }
        }
    }

    /**
     * Re-applies the next stored stroke by rebuilding from baseBitmap with historyIndex one
     * higher; does nothing when no redo entry exists.
     */
    public void redo() {
        if (historyIndex + 1 < paths.size()) {
            setImageBitmap(baseBitmap);
            historyIndex++;
            redrawErasedPaths();
            if (historyIndex + 1 >= paths.size() && undoRedoListener != null) {
                undoRedoListener.onRedoAvailable(false);
            }
            if (undoRedoListener != null) {
                undoRedoListener.onUndoAvailable(true);
            }
        }
    }

    /**
     * Rebuilds the image without the latest applied stroke. The reset to baseBitmap happens even
     * when historyIndex is already -1, and then nothing is replayed.
     */
    public void undo() {
        setImageBitmap(baseBitmap);
        if (historyIndex >= 0) {
            historyIndex--;
            redrawErasedPaths();
            if (historyIndex < 0 && undoRedoListener != null) {
                undoRedoListener.onUndoAvailable(false);
            }
            if (undoRedoListener != null) {
                undoRedoListener.onRedoAvailable(true);
            }
        }
    }

    public int getEraseMode() {
        return eraseMode;
    }

    public Bitmap getFinalBitmap() {
        return finalBitmap;
    }

    public int getOffsetErase() {
        return offsetErase;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskCanvas != null) {
            if (!needsRedraw && pathPending) {
                drawPaint = createPaint(eraseMode, scaledRadius);
                maskCanvas.drawPath(currentPath, drawPaint);
                pathPending = false;
            }
            if (eraseMode == modeErase || eraseMode == modePattern) {
                cursorPaint.setStrokeWidth(toScaledValue(minStrokeWidth, scale));
                // The solid circle marks the brush at the erase point; the dashed circle, offsetY
                // lower, marks the finger.
                canvas.drawCircle(touchX, touchY, (float) (scaledRadius / 2), cursorPaint);
                canvas.drawCircle(touchX, ((float) offsetY) + touchY, toScaledValue(BitmapUtils.dpToPx(getContext(), 7), scale), dashPaint);
            }
            needsRedraw = false;
        }
    }

    /**
     * Acts only in the two drawing modes, and in any other mode still consumes the event by
     * returning true. Action 0 (down) starts a stroke, 2 (move) extends it, and 1 (up) finishes it
     * and stores it in history; other actions return false.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (eraseMode == modeErase || eraseMode == modePattern) {
            touchX = event.getX();
            touchY = event.getY() - ((float) offsetY);
            pathPending = true;
            switch (event.getAction()) {
                case 0:
                    drawPaint.setStrokeWidth((float) scaledRadius);
                    currentPath = new Path();
                    currentPath.moveTo(touchX, touchY);
                    fullPath.moveTo(touchX, touchY);
                    invalidate();
                    break;
                case 1:
                    fullPath.lineTo(touchX, touchY);
                    currentPath.lineTo(touchX, touchY);
                    invalidate();
                    // Inserted at historyIndex + 1 so a stroke made after undos takes the first
                    // redo slot; discardRedoHistory below then removes the old entries behind it.
                    paths.add(historyIndex + 1, new Path(currentPath));
                    strokeWidths.add(historyIndex + 1, scaledRadius);
                    modes.add(historyIndex + 1, eraseMode);
                    pathBitmaps.add(historyIndex + 1, null);
                    currentPath.reset();
                    historyIndex++;
                    discardRedoHistory();
                    break;
                case 2:
                    fullPath.lineTo(touchX, touchY);
                    currentPath.lineTo(touchX, touchY);
                    invalidate();
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    public void setEraseMode(int mode) {
        eraseMode = mode;
    }

    /**
     * Null is ignored. The mutable copy in baseBitmap is what undo and pattern mode read.
     * finalBitmap is a fresh ARGB_8888 bitmap holding the same pixels, and it is the one shown and
     * edited.
     */
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            baseBitmap = bm.copy(Config.ARGB_8888, true);
            finalBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Config.ARGB_8888);
            maskCanvas = new Canvas();
            maskCanvas.setBitmap(finalBitmap);
            maskCanvas.drawBitmap(bm, 0.0f, 0.0f, null);
            if (touchEnabled) {
                setTouchEnabled(true);
            }
            super.setImageBitmap(finalBitmap);
        }
    }

    /**
     * offset is in pixels and the stored offsetY is divided by scale, so offset 200 at scale 2
     * gives 100.
     */
    public void setOffsetErase(int offset) {
        offsetErase = offset;
        offsetY = (int) toScaledValue(offsetErase, scale);
        needsRedraw = true;
    }

    /**
     * r is in dp: r 20 at density 2.0 and scale 2 gives radiusPx 40 and scaledRadius 20.
     */
    public void setRadius(int r) {
        radiusPx = BitmapUtils.dpToPx(getContext(), r);
        scaledRadius = (int) toScaledValue(radiusPx, scale);
        needsRedraw = true;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    /**
     * Builds a fresh paint and also stores it in drawPaint. Erase mode clears pixels under the
     * stroke. Pattern mode fills the stroke with baseBitmap tiled from the origin, which puts back
     * the original pixels at the same coordinates.
     */
    private Paint createPaint(int mode, int strokeWidth) {
        drawPaint = new Paint();
        drawPaint.setAlpha(0);
        drawPaint.setStyle(Style.STROKE);
        drawPaint.setStrokeJoin(Join.ROUND);
        drawPaint.setStrokeCap(Cap.ROUND);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth((float) strokeWidth);
        if (mode == modeErase) {
            drawPaint.setColor(Color.TRANSPARENT);
            drawPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
        }
        if (mode == modePattern) {
            drawPaint.setColor(Color.WHITE);
            drawPaint.setShader(new BitmapShader(baseBitmap, TileMode.REPEAT, TileMode.REPEAT));
        }
        return drawPaint;
    }

    /**
     * Recomputes the scaled brush size and offset but, unlike setRadius and setOffsetErase, does
     * not set needsRedraw.
     */
    public void setScale(float s) {
        scale = s;
        scaledRadius = (int) toScaledValue(radiusPx, s);
        offsetY = (int) toScaledValue(offsetErase, s);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        if (touchEnabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    public float toScaledValue(int value, float scale) {
        return ((float) value) / scale;
    }

    /**
     * Told whether undo and redo are possible after each history change.
     */
    public interface UndoRedoListener {
        void onRedoAvailable(boolean available);

        void onUndoAvailable(boolean available);
    }
}
