/*
 * Gson model for a response with a message, a status code and a list of status categories from the
 * data key.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusCategoryDataList implements Serializable {

    @SerializedName("msg")
    public String msg;
    @SerializedName("statuscode")
    public int statuscode;
    @SerializedName("data")
    public ArrayList<StatusCategoryData> statusCategoryData = new ArrayList<>();
}
