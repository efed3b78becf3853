/*
 * Drags, scales and turns the touched view through its translation, scale and rotation properties.
 * onTouch passes every event to the callback first, then keeps the last raw finger position and
 * the last two-finger span and angle between events; a move with two or more pointers scales and
 * turns, a move with one drags.
 */
package com.android.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a view with one finger, and scales and rotates it with two, each of which can be turned
 * off.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Scale is clamped to 0.5 through 10 and applied to both axes together, so the view keeps its
     * aspect ratio.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10f;

    private final TouchCallback callback;
    private boolean translateEnabled = true;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener(TouchCallback callback) {
        this.callback = callback;
    }

    public void setTranslateEnabled(boolean enabled) {
        translateEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (callback != null) {
            callback.on(view, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so moving the view does not shift the
                // reference point under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Span and angle are taken when the second finger lands, so the first two-finger
                // move compares against this pose.
                lastSpan = span(view, event);
                lastAngle = angle(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(view, event), angle = angle(view, event);
                    // The lastSpan check avoids dividing by zero. Example: scale 1 with the span
                    // growing from 100 to 150 gives 1.5.
                    if (scaleEnabled && lastSpan > 0) {
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / lastSpan));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    if (rotateEnabled) {
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                    lastSpan = span;
                    lastAngle = angle;
                } else if (translateEnabled) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                // Updated after two-finger moves as well, so a later one-finger drag measures from
                // the most recent event.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        return true;
    }

    /** The two pointers in the parent's coordinates, which the view's own scale and turn don't change. */
    private static float[] points(View view, MotionEvent e) {
        float[] p = {e.getX(0), e.getY(0), e.getX(1), e.getY(1)};
        view.getMatrix().mapPoints(p);
        return p;
    }

    private static float span(View view, MotionEvent e) {
        float[] p = points(view, e);
        return (float) Math.hypot(p[0] - p[2], p[1] - p[3]);
    }

    private static float angle(View view, MotionEvent e) {
        float[] p = points(view, e);
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
