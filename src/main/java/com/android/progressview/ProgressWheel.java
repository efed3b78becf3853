package com.android.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress bar: an arc of the given share of the circle, turning while it spins.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float spinSpeed = 0.25f;
    private float progress;
    private boolean spinning;
    private long spinStart;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(8);
    }

    /** @param rotationsPerSecond how fast the arc turns */
    public void setSpinSpeed(float rotationsPerSecond) {
        spinSpeed = rotationsPerSecond;
    }

    /** @param progress the share of the circle the arc covers, 0 to 1 */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        spinning = true;
        spinStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float start = spinning ? (SystemClock.uptimeMillis() - spinStart) * spinSpeed * 0.36f % 360f : -90f;
        canvas.drawArc(bounds, start, 360f * progress, false, barPaint);
        if (spinning) {
            postInvalidateOnAnimation();
        }
    }
}
