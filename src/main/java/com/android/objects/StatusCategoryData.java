package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;

public class StatusCategoryData implements Serializable{

    @JsonKey("id")
    public String id;
    @JsonKey("name")
    public String name;
    /**
     * Here parent_id is a String, while DashboardCategoryData binds parent_id to a boolean.
     */
    @JsonKey("parent_id")
    public String parent_id;
    @JsonKey("category_image_url")
    public String category_image_url;
}
