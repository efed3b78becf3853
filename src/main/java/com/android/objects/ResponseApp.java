/*
 * Gson model for the top-level app response. It carries a status code, a token, account details,
 * update information, integer ad switches and positions, one ad unit ID per network and type, a
 * meta_data string, and a list of related apps. Several fields are named differently from their
 * JSON keys, so the @SerializedName values are what must match the server.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseApp implements Serializable {

    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("token")
    public String token;

    @SerializedName("account_name")
    public String account_name;
    @SerializedName("account_email")
    public String account_email;
    @SerializedName("account_privacy_policy")
    public String account_privacy_policy;
    @SerializedName("account_short_url")
    public String account_short_url;

    /**
     * This field, update_app, update_url, add_data and moreAppDataArrayList are filled from keys
     * whose names differ from the field names.
     */
    @SerializedName("current_app_version")
    public int current_version_code;
    @SerializedName("is_update")
    public int update_app;
    @SerializedName("update_app_url")
    public String update_url;

    /**
     * Defaults to 1 when absent, as does direct_add; the other int switches default to 0.
     */
    @SerializedName("set_cancelable")
    public int set_cancelable = 1;

    @SerializedName("direct_add")
    public int direct_add = 1;

    @SerializedName("direct_add_progress")
    public int direct_add_progress = 0;

    @SerializedName("show_progress")
    public int show_progress = 0;

    @SerializedName("facebook_ad")
    public int facebook_ad = 0;

    @SerializedName("startapp_ad")
    public int startapp_ad = 0;

    @SerializedName("category_id")
    public String category_id;

    @SerializedName("shayari_category_id")
    public String shayari_category_id;

    /**
     * Held as a String rather than as a parsed MetaDataCategory object.
     */
    @SerializedName("meta_data")
    public String meta_data;

    @SerializedName("rotate_data")
    public int rotate_data = 0;

    @SerializedName("ad_data")
    public int add_data = 0;

    /**
     * These hold single ad unit IDs, whereas MetaDataCategory carries lists of them per network.
     */
    @SerializedName("google_banner_id")
    public String google_banner_id;
    @SerializedName("google_interstitial_id")
    public String google_interstitial_id;
    @SerializedName("google_native_banner_id")
    public String google_native_banner_id;
    @SerializedName("google_native_advance_id")
    public String google_native_advance_id;
    @SerializedName("google_reward_video_id")
    public String google_reward_video_id;

    @SerializedName("facebook_banner_id")
    public String facebook_banner_id;
    @SerializedName("facebook_interstitial_id")
    public String facebook_interstitial_id;
    @SerializedName("facebook_native_banner_id")
    public String facebook_native_banner_id;
    @SerializedName("facebook_native_id")
    public String facebook_native_id;



    /**
     * Starts empty, so a missing related key gives an empty list.
     */
    @SerializedName("related")
    public ArrayList<MoreAppData> moreAppDataArrayList = new ArrayList<>();

    @SerializedName("interstitial_position")
    public int interstitial_position = 0;
    @SerializedName("direct_position")
    public int direct_position = 0;
}
