package com.norsalix.bike.bullet.photo.frame.editor.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts a value into a JSON object, ignoring a key that JSON refuses.
 */
public class JsonUtils {

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException | NullPointerException ignored) {
            // a null key or a non-finite number is left out
        }
    }
}
