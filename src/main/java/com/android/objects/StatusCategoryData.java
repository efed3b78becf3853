/*
 * Gson model for one status category; unlike DashboardCategoryData, its parent_id stays a String
 * and its keys are id and name.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusCategoryData implements Serializable{

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("parent_id")
    public String parent_id;
    @SerializedName("category_image_url")
    public String category_image_url;
}
