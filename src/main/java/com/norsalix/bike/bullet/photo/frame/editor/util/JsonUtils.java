/*
 * Builds a JSONObject with the integer keys x, y, width and height.
 */
package com.norsalix.bike.bullet.photo.frame.editor.util;

import org.json.JSONObject;

/**
 * A view's rectangle as JSON: x, y, width and height.
 */
public class JsonUtils {

    public static JSONObject createRect(int x, int y, int width, int height) {
        JSONObject rect = new JSONObject();
        // Each put goes through the json package's JsonUtils, which has the same simple name, so
        // it is written fully qualified.
        com.norsalix.bike.bullet.photo.frame.editor.json.JsonUtils.put(rect, "x", x);
        com.norsalix.bike.bullet.photo.frame.editor.json.JsonUtils.put(rect, "y", y);
        com.norsalix.bike.bullet.photo.frame.editor.json.JsonUtils.put(rect, "width", width);
        com.norsalix.bike.bullet.photo.frame.editor.json.JsonUtils.put(rect, "height", height);
        return rect;
    }
}
