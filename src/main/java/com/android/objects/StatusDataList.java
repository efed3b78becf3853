package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusDataList implements Serializable {

    @JsonKey("msg")
    public String msg;
    @JsonKey("statuscode")
    public int statuscode;
    /**
     * Starts empty; the JSON key data fills this list of StatusData items.
     */
    @JsonKey("data")
    public ArrayList<StatusData> statusData = new ArrayList<>();
}
