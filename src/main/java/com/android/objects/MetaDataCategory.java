package com.android.objects;

import com.norsalix.bike.bullet.photo.frame.editor.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Configuration values bound by JsonKey. Each field holds its initializer until a parsed value is
 * assigned, so these initializers are the values seen before parsing.
 */
public class MetaDataCategory implements Serializable {

    @JsonKey("impressions_interval")
    public long impressions_interval = 0;

    @JsonKey("rewarded_video_ad_impressions_interval")
    public long rewarded_video_ad_impressions_interval = 0;

    @JsonKey("check_google_rewarded_video_ad")
    public int check_google_rewarded_video_ad = 0;

    /**
     * Non-zero default of 7, unlike the interval fields above, which start at 0.
     */
    @JsonKey("clear_data_count")
    public int clear_data_count = 7;

    @JsonKey("last_update_data_interval")
    public long last_update_data_interval = 0;

    /**
     * The notification flag and its interval both start at 1 rather than 0.
     */
    @JsonKey("send_daily_notification")
    public int send_daily_notification = 1;

    @JsonKey("daily_notification_interval")
    public int daily_notification_interval = 1;

    @JsonKey("check_previous_load_interstitial_add_data")
    public int check_previous_load_interstitial_add_data = 0;

    @JsonKey("check_previous_load_banner_add_data")
    public int check_previous_load_banner_add_data = 0;

    @JsonKey("check_previous_load_native_banner_add_data")
    public int check_previous_load_native_banner_add_data = 0;

    /**
     * The three percentage fields share a default of 2.
     */
    @JsonKey("interstitial_ad_percentage")
    public int interstitial_ad_percentage = 2;

    @JsonKey("banner_ad_percentage")
    public int banner_ad_percentage = 2;

    @JsonKey("native_banner_ad_percentage")
    public int native_banner_ad_percentage = 2;

    @JsonKey("set_dashboard_next_previous")
    public int set_dashboard_next_previous = 1;

    @JsonKey("set_shayari_next_previous")
    public int set_shayari_next_previous = 1;

    /**
     * These ID and activity lists start empty rather than null; a parsed value may replace them.
     */
    @JsonKey("google_banner_id_data")
    public ArrayList<String> google_banner_id_data = new ArrayList<>();

    @JsonKey("google_interstitial_id_data")
    public ArrayList<String> google_interstitial_id_data = new ArrayList<>();

    @JsonKey("google_native_banner_id_data")
    public ArrayList<String> google_native_banner_id_data = new ArrayList<>();

    @JsonKey("google_native_advance_id_data")
    public ArrayList<String> google_native_advance_id_data = new ArrayList<>();

    @JsonKey("google_reward_video_id_data")
    public ArrayList<String> google_reward_video_id_data = new ArrayList<>();

    @JsonKey("facebook_banner_id_data")
    public ArrayList<String> facebook_banner_id_data = new ArrayList<>();

    @JsonKey("facebook_interstitial_id_data")
    public ArrayList<String> facebook_interstitial_id_data = new ArrayList<>();

    @JsonKey("facebook_native_banner_id_data")
    public ArrayList<String> facebook_native_banner_id_data = new ArrayList<>();

    @JsonKey("facebook_native_id_data")
    public ArrayList<String> facebook_native_id_data = new ArrayList<>();

    @JsonKey("ad_display_banner_activity_data")
    public ArrayList<String> ad_display_banner_activity_data = new ArrayList<>();

    @JsonKey("ad_display_interstitial_activity_data")
    public ArrayList<String> ad_display_interstitial_activity_data = new ArrayList<>();

    @JsonKey("ad_display_native_banner_activity_data")
    public ArrayList<String> ad_display_native_banner_activity_data = new ArrayList<>();

    @JsonKey("ad_display_native_activity_data")
    public ArrayList<String> ad_display_native_activity_data = new ArrayList<>();

    /**
     * JSON key shayari_category fills the field named status_categoryDatas, typed
     * StatusCategoryData; the key and field name differ.
     */
    @JsonKey("shayari_category")
    public ArrayList<StatusCategoryData> status_categoryDatas = new ArrayList<>();

    /**
     * JSON key ideas_category fills dashboard_categoryDatas; the key and field name differ.
     */
    @JsonKey("ideas_category")
    public ArrayList<DashboardCategoryData> dashboard_categoryDatas = new ArrayList<>();

    /**
     * This field and the four after it all share DirectoryCategoryData, each under its own JSON
     * key.
     */
    @JsonKey("stickers_category")
    public ArrayList<DirectoryCategoryData> stickers_categoryDatas = new ArrayList<>();

    @JsonKey("tattoos_category")
    public ArrayList<DirectoryCategoryData> tattoos_categoryDatas = new ArrayList<>();

    @JsonKey("background_category")
    public ArrayList<DirectoryCategoryData> background_categoryDatas = new ArrayList<>();

    @JsonKey("border_category")
    public ArrayList<DirectoryCategoryData> border_categoryDatas = new ArrayList<>();

    @JsonKey("shayari_gallery_category")
    public ArrayList<DirectoryCategoryData> shayari_gallery_categoryDatas = new ArrayList<>();

    /**
     * Key texture holds plain strings, not category objects.
     */
    @JsonKey("texture")
    public ArrayList<String> textureDatas = new ArrayList<>();

}
