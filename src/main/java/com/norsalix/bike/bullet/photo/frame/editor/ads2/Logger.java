/*
 * Thin static wrappers over android.util.Log at debug, info and error levels, plus an error call
 * that logs a throwable with its stack trace.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads2;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String message) {
        // The String parameter goes through String.valueOf(Object), so a null message is logged as
        // the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(Throwable e) {
        // The tag is fixed, the throwable's toString is the message, and the throwable itself is
        // passed so its stack trace is logged too.
        Log.e("Logger", String.valueOf(e), e);
    }
}
