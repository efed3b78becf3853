package com.norsalix.bike.bullet.photo.frame.editor.utils;

import android.os.SystemClock;

/**
 * Double back to exit: exit is allowed while a timer started by the first press runs.
 */
public class ExitHelper {

    private static long exitUntil;

    public static boolean canExit() {
        return SystemClock.uptimeMillis() < exitUntil;
    }

    public static void startExitTimer(long millis) {
        exitUntil = SystemClock.uptimeMillis() + millis;
    }
}
