package com.norsalix.bike.bullet.photo.frame.editor.checks;

import com.norsalix.bike.bullet.photo.frame.editor.session.AdSession;

/**
 * The checks in front of an ad session's events.
 */
public class AdSessionUtils {

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /** A finished session takes no more events. */
    public static void checkSessionState(AdSession session) {
        if (session.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    /** Events are published only between start and finish. */
    public static void checkCanPublish(AdSession session) {
        if (!session.isStarted()) {
            throw new IllegalStateException("AdSession is not started");
        }
        checkSessionState(session);
    }
}
