/*
 * Gson model of one image; every field, width and height included, is a string read from the JSON
 * key of the same name.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageData implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("hash")
    public String hash;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
}
