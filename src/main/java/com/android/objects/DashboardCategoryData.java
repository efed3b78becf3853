package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;

public class DashboardCategoryData implements Serializable{

    @JsonKey("category_id")
    public String category_id;
    @JsonKey("category_name")
    public String category_name;
    /**
     * Bound to the JSON key parent_id despite the field name. Starts as true before any value is
     * assigned.
     */
    @JsonKey("parent_id")
    public boolean is_parent_id = true;
    @JsonKey("category_slug")
    public String category_slug;
    @JsonKey("category_image_url")
    public String category_image_url;

}
