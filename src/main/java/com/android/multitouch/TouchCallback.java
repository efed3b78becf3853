package com.android.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of each touch event that a MultiTouchListener handles.
 */
public interface TouchCallback {
    void on(View view, MotionEvent event);
}
