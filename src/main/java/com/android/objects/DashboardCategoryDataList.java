package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class DashboardCategoryDataList implements Serializable {

    @JsonKey("msg")
    public String msg;
    @JsonKey("statuscode")
    public int statuscode;
    /**
     * Starts as an empty list, not null, until a parsed value replaces it.
     */
    @JsonKey("data")
    public ArrayList<DashboardCategoryData> dashboardCategoryData = new ArrayList<>();
}
