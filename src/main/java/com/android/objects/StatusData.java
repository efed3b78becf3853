package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;

public class StatusData implements Serializable {

    @JsonKey("story_id")
    public String story_id;
    @JsonKey("title")
    public String title;
    @JsonKey("description")
    public String description;
    @JsonKey("short_description")
    public String short_description;
    @JsonKey("image")
    public String image;
    /**
     * Has no JsonKey, unlike the other fields in this class, and starts as false.
     */
    public boolean is_favourite = false;
}
