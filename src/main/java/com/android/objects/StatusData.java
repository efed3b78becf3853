/*
 * Gson model for one status entry with text and image fields.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusData implements Serializable {

    @SerializedName("story_id")
    public String story_id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("short_description")
    public String short_description;
    @SerializedName("image")
    public String image;
    /**
     * It has no annotation, so Gson matches a key named is_favourite by field name; otherwise it
     * stays false.
     */
    public boolean is_favourite = false;
}
