/*
 * Gson model of an image list response: its message, status code, total count kept as text, and
 * the images under the data key.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {

    @SerializedName("msg")
    public String msg;
    @SerializedName("statuscode")
    public int statuscode;
    @SerializedName("total_count")
    public String total_count;
    @SerializedName("data")
    public ArrayList<ImageData> imageData = new ArrayList<>();
}
