/*
 * Visits only the direct children of a ViewGroup. Each child is passed to the Visitor together
 * with this walker, so the visitor can recurse by walking that child. Anything that is not a
 * ViewGroup yields no visits. When zOrder is asked for on API 21 or later, children are grouped by
 * z and the groups are visited from lowest to highest z, keeping child index order within a group.
 * Otherwise plain index order is used. getViewInfo reports a view's on-screen position and size
 * through one shared location buffer.
 */
package com.norsalix.bike.bullet.photo.frame.editor.visibility;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.norsalix.bike.bullet.photo.frame.editor.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A ViewWalker that walks the children of a ViewGroup.
 */
public final class ChildViewWalker implements ViewWalker {
    /**
     * Reused by every getViewInfo call to avoid allocating, so concurrent calls would overwrite
     * each other's coordinates.
     */
    private final int[] location = new int[2];

    @Override
    public final void walk(final View view, final JSONObject json, final Visitor visitor, boolean zOrder) {
        if (!(view instanceof ViewGroup)) {
            return;
        }

        final ViewGroup viewGroup = (ViewGroup) view;

        // View.getZ exists only from Lollipop on. On older versions index order is used even when
        // zOrder is true.
        if (zOrder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Group the children by their z value
            final HashMap<Float, ArrayList<View>> zSortedChildren = new HashMap<Float, ArrayList<View>>();

            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                final View child = viewGroup.getChildAt(index);
                // Equal z values box to equal Float keys and share one list. For example, children
                // a, b, c with z 4, 0, 4 give {0: [b], 4: [a, c]}, which are visited as b, a, c.
                ArrayList<View> zList = zSortedChildren.get(child.getZ());

                if (zList == null) {
                    zList = new ArrayList<View>();
                    zSortedChildren.put(child.getZ(), zList);
                }

                zList.add(child);
            }

            // Sort the z values in ascending order
            final List<Float> zKeys = new ArrayList<Float>(zSortedChildren.keySet());
            // HashMap keys have no order, so the sort is what gives the ascending z traversal.
            Collections.sort(zKeys);

            // Visit the children from the lowest z value to the highest
            for (final float zKey : zKeys) {
                final ArrayList<View> viewList = zSortedChildren.get(zKey);

                for (final View child : viewList) {
                    visitor.visit(child, this, json);
                }
            }

        } else {
            // Just iterate over the children
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                visitor.visit(viewGroup.getChildAt(index), this, json);
            }
        }
    }

    @Override
    public final JSONObject getViewInfo(final View view) {
        final int width = view.getWidth();
        final int height = view.getHeight();
        view.getLocationOnScreen(location);
        // x and y are the screen coordinates just filled in. Width and height come from layout and
        // are 0 for a view that has not been laid out.
        return JsonUtils.createRect(location[0], location[1], width, height);
    }
}
