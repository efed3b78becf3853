package com.norsalix.bike.bullet.photo.frame.editor.visibility;

import android.view.View;

import org.json.JSONObject;

/**
 * ViewWalker is an object that can walk a hierarchy of Views and provide information about each View.
 */
public interface ViewWalker {
    /**
     * Visitor interface used with {@link #walk(View, JSONObject, Visitor, boolean)}. A Visitor is provided
     * each View (and associated JSONObject) in the walked hierarchy according to the {@link ViewWalker}
     * implementation in use.
     */
    public interface Visitor {
        /**
         * Provides a View and JSONObject to the interested party.
         *
         * @param view a View
         * @param walker the ViewWalker used for traversal
         * @param json a JSON info object
         */
        public void visit(final View view, final ViewWalker walker, final JSONObject json);
    }

    /**
     * Visits the views under the given one; zOrder asks for lowest-z-first order where the
     * implementation supports it.
     */
    public void walk(final View view, final JSONObject json, final Visitor visitor, boolean zOrder);
    /**
     * Returns a JSON rectangle describing the view's bounds.
     */
    public JSONObject getViewInfo(final View view);
}
