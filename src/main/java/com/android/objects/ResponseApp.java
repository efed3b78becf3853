package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseApp implements Serializable {

    @JsonKey("statuscode")
    public int statuscode;

    @JsonKey("token")
    public String token;

    @JsonKey("account_name")
    public String account_name;
    @JsonKey("account_email")
    public String account_email;
    @JsonKey("account_privacy_policy")
    public String account_privacy_policy;
    @JsonKey("account_short_url")
    public String account_short_url;

    /**
     * JSON key current_app_version fills current_version_code; the key and field name differ.
     */
    @JsonKey("current_app_version")
    public int current_version_code;
    /**
     * JSON key is_update fills an int named update_app, not a boolean.
     */
    @JsonKey("is_update")
    public int update_app;
    @JsonKey("update_app_url")
    public String update_url;

    /**
     * set_cancelable and direct_add start at 1; the other int flags in this class start at 0.
     */
    @JsonKey("set_cancelable")
    public int set_cancelable = 1;

    @JsonKey("direct_add")
    public int direct_add = 1;

    @JsonKey("direct_add_progress")
    public int direct_add_progress = 0;

    @JsonKey("show_progress")
    public int show_progress = 0;

    @JsonKey("facebook_ad")
    public int facebook_ad = 0;

    @JsonKey("startapp_ad")
    public int startapp_ad = 0;

    @JsonKey("category_id")
    public String category_id;

    @JsonKey("shayari_category_id")
    public String shayari_category_id;

    /**
     * Held as a raw String, unlike the typed fields in this class.
     */
    @JsonKey("meta_data")
    public String meta_data;

    @JsonKey("rotate_data")
    public int rotate_data = 0;

    /**
     * JSON key ad_data fills add_data; the spellings differ.
     */
    @JsonKey("ad_data")
    public int add_data = 0;

    @JsonKey("google_banner_id")
    public String google_banner_id;
    @JsonKey("google_interstitial_id")
    public String google_interstitial_id;
    @JsonKey("google_native_banner_id")
    public String google_native_banner_id;
    @JsonKey("google_native_advance_id")
    public String google_native_advance_id;
    @JsonKey("google_reward_video_id")
    public String google_reward_video_id;

    @JsonKey("facebook_banner_id")
    public String facebook_banner_id;
    @JsonKey("facebook_interstitial_id")
    public String facebook_interstitial_id;
    @JsonKey("facebook_native_banner_id")
    public String facebook_native_banner_id;
    @JsonKey("facebook_native_id")
    public String facebook_native_id;



    /**
     * JSON key related fills this list of MoreAppData; it starts empty.
     */
    @JsonKey("related")
    public ArrayList<MoreAppData> moreAppDataArrayList = new ArrayList<>();

    @JsonKey("interstitial_position")
    public int interstitial_position = 0;
    @JsonKey("direct_position")
    public int direct_position = 0;
}
