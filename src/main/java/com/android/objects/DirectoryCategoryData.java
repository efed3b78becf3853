package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;

/**
 * One category entry carrying a dir_path alongside its name and image URL.
 */
public class DirectoryCategoryData implements Serializable{

    @JsonKey("category_id")
    public String category_id;
    @JsonKey("category_name")
    public String category_name;

    @JsonKey("dir_path")
    public String dir_path;

    @JsonKey("category_image_url")
    public String category_image_url;

}
