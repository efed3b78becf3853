/*
 * Gson model for one dashboard category, Serializable for Java serialization.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DashboardCategoryData implements Serializable{

    @SerializedName("category_id")
    public String category_id;
    @SerializedName("category_name")
    public String category_name;
    /**
     * The parent_id key lands in a boolean, which stays true when the key is missing.
     */
    @SerializedName("parent_id")
    public boolean is_parent_id = true;
    @SerializedName("category_slug")
    public String category_slug;
    @SerializedName("category_image_url")
    public String category_image_url;

}
