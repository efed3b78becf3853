/*
 * Gson model for a response with a message, a status code and dashboard categories.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DashboardCategoryDataList implements Serializable {

    @SerializedName("msg")
    public String msg;
    @SerializedName("statuscode")
    public int statuscode;
    /**
     * Starts empty, so a missing data key gives an empty list.
     */
    @SerializedName("data")
    public ArrayList<DashboardCategoryData> dashboardCategoryData = new ArrayList<>();
}
