package com.norsalix.bike.bullet.photo.frame.editor.visibility;

import android.view.View;

import com.norsalix.bike.bullet.photo.frame.editor.registry.ViewTrackerRegistry;
import com.norsalix.bike.bullet.photo.frame.editor.session.AdSession;
import com.norsalix.bike.bullet.photo.frame.editor.util.JsonUtils;
import com.norsalix.bike.bullet.photo.frame.editor.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A ViewWalker that uses ViewTrackerRegistry to determine the visible root Views with which to start
 * traversal.
 */
public final class RootViewWalker implements ViewWalker {
    /**
     * Walker handed to the visitor with each root, so traversal below the roots continues with it.
     */
    private final ViewWalker childWalker;

    public RootViewWalker(final ViewWalker viewWalker) {
        childWalker = viewWalker;
    }

    /**
     * Ignores the passed view and zOrder and visits only the deduplicated roots of shown tracked
     * views. If there is no registry, nothing is visited.
     */
    @Override
    public final void walk(final View view, final JSONObject json, final Visitor visitor, boolean zOrder) {
        final List<View> roots = new ArrayList<View>();
        final ViewTrackerRegistry registry = ViewTrackerRegistry.getInstance();

        // Collect the root Views of the tracked Views that are shown.
        if (registry != null) {
            final Collection<AdSession> trackers = registry.getTrackers();

            // Use an IdentityHashMap to keep track of discovered top level Views.
            final IdentityHashMap<View, View> discoveredViews = new IdentityHashMap<View, View>((trackers.size() << 1) + 3);

            for (final AdSession tracker : trackers) {
                final View trackerView = tracker.getView();

                // Trackers whose view is null or not shown add no root.
                if (trackerView != null && ViewUtils.isShown(trackerView)) {
                    final View rootView = trackerView.getRootView();

                    if (rootView != null && !discoveredViews.containsKey(rootView)) {
                        // Each root View is added only once.
                        discoveredViews.put(rootView, rootView);

                        final float rootViewZ = ViewUtils.getZ(rootView);

                        // Keep the roots ordered by ascending z.
                        int index = roots.size();
                        // Insertion sort that stops at equal z, so roots with the same z keep
                        // discovery order. With existing z values 0, 2 and a new root at 1, it
                        // lands at index 1.
                        while (index > 0 && ViewUtils.getZ(roots.get(index - 1)) > rootViewZ) {
                            index--;
                        }

                        roots.add(index, rootView);
                    }
                }
            }
        }

        for (final View rootView : roots) {
            visitor.visit(rootView, childWalker, json);
        }
    }

    @Override
    public final JSONObject getViewInfo(final View view) {
        // Roots are reported as a zero-size rectangle at the origin.
        return JsonUtils.createRect(0, 0, 0, 0);
    }
}
