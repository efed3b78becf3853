/*
 * Keeps one process-wide list of ad sessions that callers add to and remove from, and hands it
 * back read-only in insertion order.
 */
package com.norsalix.bike.bullet.photo.frame.editor.registry;

import com.norsalix.bike.bullet.photo.frame.editor.session.AdSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The ad sessions whose views are being measured.
 */
public class ViewTrackerRegistry {

    private static final ViewTrackerRegistry INSTANCE = new ViewTrackerRegistry();
    private final ArrayList<AdSession> trackers = new ArrayList<>();

    public static ViewTrackerRegistry getInstance() {
        return INSTANCE;
    }

    public void addTracker(AdSession session) {
        trackers.add(session);
    }

    public void removeTracker(AdSession session) {
        // Removes the first equal entry; AdSession does not override equals, so only that same
        // object matches.
        trackers.remove(session);
    }

    /**
     * A read-only view over the live list, so it reflects later additions and removals.
     */
    public Collection<AdSession> getTrackers() {
        return Collections.unmodifiableCollection(trackers);
    }
}
