/*
 * Gson model for a configuration block. It holds timing intervals, integer switches and
 * percentages, per-network lists of ad unit IDs, per-ad-type ad_display lists, several category
 * lists and texture strings. Gson builds it through the implicit no-arg constructor, so every
 * field keeps its initializer value when its key is absent from the JSON.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MetaDataCategory implements Serializable {

    /**
     * Interval values are read as long, and a missing key leaves 0.
     */
    @SerializedName("impressions_interval")
    public long impressions_interval = 0;

    @SerializedName("rewarded_video_ad_impressions_interval")
    public long rewarded_video_ad_impressions_interval = 0;

    /**
     * These switches are ints rather than booleans, so a JSON true or false under their keys fails
     * to parse into them.
     */
    @SerializedName("check_google_rewarded_video_ad")
    public int check_google_rewarded_video_ad = 0;

    /**
     * When the key is absent the count stays 7; the other int switches here default to 0 or 1 as
     * initialized.
     */
    @SerializedName("clear_data_count")
    public int clear_data_count = 7;

    @SerializedName("last_update_data_interval")
    public long last_update_data_interval = 0;

    @SerializedName("send_daily_notification")
    public int send_daily_notification = 1;

    @SerializedName("daily_notification_interval")
    public int daily_notification_interval = 1;

    @SerializedName("check_previous_load_interstitial_add_data")
    public int check_previous_load_interstitial_add_data = 0;

    @SerializedName("check_previous_load_banner_add_data")
    public int check_previous_load_banner_add_data = 0;

    @SerializedName("check_previous_load_native_banner_add_data")
    public int check_previous_load_native_banner_add_data = 0;

    /**
     * Each of the three percentage fields defaults to 2 when absent.
     */
    @SerializedName("interstitial_ad_percentage")
    public int interstitial_ad_percentage = 2;

    @SerializedName("banner_ad_percentage")
    public int banner_ad_percentage = 2;

    @SerializedName("native_banner_ad_percentage")
    public int native_banner_ad_percentage = 2;

    @SerializedName("set_dashboard_next_previous")
    public int set_dashboard_next_previous = 1;

    @SerializedName("set_shayari_next_previous")
    public int set_shayari_next_previous = 1;

    /**
     * Every ID list starts empty, so an absent key yields an empty list instead of null.
     */
    @SerializedName("google_banner_id_data")
    public ArrayList<String> google_banner_id_data = new ArrayList<>();

    @SerializedName("google_interstitial_id_data")
    public ArrayList<String> google_interstitial_id_data = new ArrayList<>();

    @SerializedName("google_native_banner_id_data")
    public ArrayList<String> google_native_banner_id_data = new ArrayList<>();

    @SerializedName("google_native_advance_id_data")
    public ArrayList<String> google_native_advance_id_data = new ArrayList<>();

    @SerializedName("google_reward_video_id_data")
    public ArrayList<String> google_reward_video_id_data = new ArrayList<>();

    @SerializedName("facebook_banner_id_data")
    public ArrayList<String> facebook_banner_id_data = new ArrayList<>();

    @SerializedName("facebook_interstitial_id_data")
    public ArrayList<String> facebook_interstitial_id_data = new ArrayList<>();

    @SerializedName("facebook_native_banner_id_data")
    public ArrayList<String> facebook_native_banner_id_data = new ArrayList<>();

    @SerializedName("facebook_native_id_data")
    public ArrayList<String> facebook_native_id_data = new ArrayList<>();

    /**
     * There is one list per ad type: banner, interstitial, native banner and native.
     */
    @SerializedName("ad_display_banner_activity_data")
    public ArrayList<String> ad_display_banner_activity_data = new ArrayList<>();

    @SerializedName("ad_display_interstitial_activity_data")
    public ArrayList<String> ad_display_interstitial_activity_data = new ArrayList<>();

    @SerializedName("ad_display_native_banner_activity_data")
    public ArrayList<String> ad_display_native_banner_activity_data = new ArrayList<>();

    @SerializedName("ad_display_native_activity_data")
    public ArrayList<String> ad_display_native_activity_data = new ArrayList<>();

    @SerializedName("shayari_category")
    public ArrayList<StatusCategoryData> status_categoryDatas = new ArrayList<>();

    /**
     * The key ideas_category fills DashboardCategoryData entries.
     */
    @SerializedName("ideas_category")
    public ArrayList<DashboardCategoryData> dashboard_categoryDatas = new ArrayList<>();

    /**
     * Five keys share the DirectoryCategoryData type: stickers, tattoos, background, border and
     * shayari_gallery categories.
     */
    @SerializedName("stickers_category")
    public ArrayList<DirectoryCategoryData> stickers_categoryDatas = new ArrayList<>();

    @SerializedName("tattoos_category")
    public ArrayList<DirectoryCategoryData> tattoos_categoryDatas = new ArrayList<>();

    @SerializedName("background_category")
    public ArrayList<DirectoryCategoryData> background_categoryDatas = new ArrayList<>();

    @SerializedName("border_category")
    public ArrayList<DirectoryCategoryData> border_categoryDatas = new ArrayList<>();

    @SerializedName("shayari_gallery_category")
    public ArrayList<DirectoryCategoryData> shayari_gallery_categoryDatas = new ArrayList<>();

    /**
     * The key texture holds plain strings, not category objects.
     */
    @SerializedName("texture")
    public ArrayList<String> textureDatas = new ArrayList<>();

}
