/*
 * Gson model for one category that carries an id, a name, a directory path and an image URL, all
 * as strings.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DirectoryCategoryData implements Serializable{

    @SerializedName("category_id")
    public String category_id;
    @SerializedName("category_name")
    public String category_name;

    @SerializedName("dir_path")
    public String dir_path;

    @SerializedName("category_image_url")
    public String category_image_url;

}
