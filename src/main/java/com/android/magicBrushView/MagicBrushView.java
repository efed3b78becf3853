/*
 * Paints stamps of a brush bitmap along the finger, grouped into one stroke per touch-down.
 * onTouchEvent adds stamps to the newest stroke through stamp, which also records the last stamped
 * point; onDraw replays all stamps in order, each centred on its point; undo drops the newest
 * stroke and clearBrush drops all of them.
 */
package com.android.magicBrushView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints the chosen brush image along the finger. Each stroke can be undone; clear removes all.
 */
public class MagicBrushView extends View {

    /** A stamp of a brush image at a point. */
    private static class Stamp {
        /**
         * Each stamp holds the bitmap that was current when it was made, so a later
         * setMagicBrushRes leaves earlier strokes unchanged.
         */
        final Bitmap brush;
        final float x, y;

        Stamp(Bitmap brush, float x, float y) {
            this.brush = brush;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Starts true, so the view ignores touches until a caller clears it.
     */
    public boolean drawingDisabled = true;
    private Bitmap brush;
    private final List<List<Stamp>> strokes = new ArrayList<>();
    private float lastX, lastY;

    public MagicBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMagicBrushRes(Bitmap brush) {
        this.brush = brush;
    }

    public void clearBrush() {
        strokes.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingDisabled || brush == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            strokes.add(new ArrayList<>());
            stamp(x, y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Stamps are spaced by half the brush width along the finger's path.
            float step = Math.max(1, brush.getWidth() / 2f);
            float distance = (float) Math.hypot(x - lastX, y - lastY);
            // Each pass stamps one step from the last stamp toward the finger; a remainder under a
            // step carries into the next move. A 40 px brush gives step 20, so moving from (0,0)
            // to (50,0) stamps at 20 and 40, leaving 10.
            while (distance >= step) {
                stamp(lastX + (x - lastX) * step / distance, lastY + (y - lastY) * step / distance);
                distance = (float) Math.hypot(x - lastX, y - lastY);
            }
        }
        invalidate();
        return true;
    }

    private void stamp(float x, float y) {
        strokes.get(strokes.size() - 1).add(new Stamp(brush, x, y));
        lastX = x;
        lastY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (List<Stamp> stroke : strokes) {
            for (Stamp s : stroke) {
                canvas.drawBitmap(s.brush, s.x - s.brush.getWidth() / 2f, s.y - s.brush.getHeight() / 2f, null);
            }
        }
    }
}
