package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

/**
 * One item of the JSON related list held by ResponseApp.
 */
public class MoreAppData {


    @JsonKey("app_name")
    public String app_name;
    @JsonKey("package_name")
    public String package_name;
    @JsonKey("app_icon_url")
    public String app_icon_url;
    @JsonKey("banner_url")
    public String banner_url;

}
