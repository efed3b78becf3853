package com.norsalix.bike.bullet.photo.frame.editor.util;

import android.view.View;

/**
 * Whether a view shows on screen, and its elevation order.
 */
public class ViewUtils {

    public static boolean isShown(View view) {
        return view.isAttachedToWindow() && view.isShown();
    }

    public static float getZ(View view) {
        return view.getZ();
    }
}
