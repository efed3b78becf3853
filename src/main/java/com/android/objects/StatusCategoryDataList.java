package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusCategoryDataList implements Serializable {

    @JsonKey("msg")
    public String msg;
    @JsonKey("statuscode")
    public int statuscode;
    /**
     * Starts as an empty list; the JSON key data fills it.
     */
    @JsonKey("data")
    public ArrayList<StatusCategoryData> statusCategoryData = new ArrayList<>();
}
