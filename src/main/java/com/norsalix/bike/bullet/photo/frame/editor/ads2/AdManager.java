/*
 * Keeps the app's ad pacing and ad settings in a preference store reached through AppUtils, with
 * no state of its own apart from the log tag. initAppSettings parses the stored server response
 * ("last_responce_data") with Gson and copies its settings into separate keys. It then calls
 * setMetaDataResponse, which writes defaults and applies the nested meta data JSON, while
 * setAdIdsData picks one ad unit id per list by hour of day. Screens then use the read side:
 * position counters they increment and reset, time-interval checks against a last-load timestamp,
 * per-screen allow-lists, an update check and a list of other apps. Because every step talks
 * through preferences, write order matters: meta_data must be stored before setMetaDataResponse or
 * setAdIdsData reads it.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads2;

import android.content.Context;

import com.android.objects.MetaDataCategory;
import com.android.objects.MoreAppData;
import com.android.objects.ResponseApp;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AdManager {

    /**
     * Tag for every log line in this class; as a public, non-final static it can be reassigned
     * from outside, which changes the tag for all methods here at once.
     */
    public static String TAG = "LocalBaseActivity";


    //Interstitial Add Start ----------------------------------------------------------------------------

    // True once the progress counter reaches the interstitial position
    public static boolean canShowAd(Context mContext) {
        // The counter defaults to 0 and the position to 11 when nothing is stored, so on a fresh
        // install this stays false until incrementAdCounter has run 11 times; e.g. counter 10
        // gives false, counter 11 gives true.
        int progress_ad_counter = AppUtils.getIntPref(mContext, "progress_ad_counter", 0);
        int interstitial_position = AppUtils.getIntPref(mContext, "interstitial_position", 11);

        Logger.debug(TAG, "*********** canShowAd *********");
        Logger.debug(TAG, "canShowAd progress_ad_counter:" + progress_ad_counter);
        Logger.debug(TAG, "canShowAd interstitial_position:" + interstitial_position);

        // The check does not clear the counter, so once it reaches the position every later call
        // returns true until resetAdCounter sets it back to 0.
        if (progress_ad_counter >= interstitial_position) {  //Display ad once counter reaches position
            Logger.debug(TAG, "*********** canShowAd *********");
            return true;
        } else {
            Logger.debug(TAG, "*********** canShowAd *********");
            return false;
        }

    }


    // Increment interstitial progress counter
    public static void incrementAdCounter(Context mContext) {
        // Read, add one and write back as two separate preference calls; the counter starts from 0
        // when absent, so the first call stores 1.
        AppUtils.setIntPref(mContext, "progress_ad_counter",
                AppUtils.getIntPref(mContext, "progress_ad_counter", 0) + 1);


        // Both values are read back only for the log lines and do not affect what is stored.
        int progress_ad_counter = AppUtils.getIntPref(mContext, "progress_ad_counter", 0);
        int interstitial_position = AppUtils.getIntPref(mContext, "interstitial_position", 11);

        Logger.debug(TAG, "*********** incrementAdCounter *********");
        Logger.debug(TAG, "incrementAdCounter progress_ad_counter:" + progress_ad_counter);
        Logger.debug(TAG, "incrementAdCounter interstitial_position:" + interstitial_position);
        Logger.debug(TAG, "*********** incrementAdCounter *********");
    }


    // Reset progress ad 0
    public static void resetAdCounter(Context mContext) {
        try {

            // Only the counter is zeroed; interstitial_position keeps its stored value, so
            // canShowAd needs that many increments again before it returns true.
            AppUtils.setIntPref(mContext, "progress_ad_counter", 0);

            int progress_ad_counter = AppUtils.getIntPref(mContext, "progress_ad_counter", 0);
            int interstitial_position = AppUtils.getIntPref(mContext, "interstitial_position", 11);

            Logger.debug(TAG, "*********** resetAdCounter *********");
            Logger.debug(TAG, "resetAdCounter progress_ad_counter:" + progress_ad_counter);
            Logger.debug(TAG, "resetAdCounter interstitial_position:" + interstitial_position);
            Logger.debug(TAG, "*********** resetAdCounter *********");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //Interstitial Add End ----------------------------------------------------------------------------



    // Banner Add Start ----------------------------------------------------------------------------


    // Increment Banner ad counter
    public static void incrementBannerAdLoadingCount(Context mContext) {
        // This count uses 1 both as its absent default and as its reset value, unlike the position
        // counters that use 0, so the first increment stores 2.
        AppUtils.setIntPref(mContext, "banner_ad_loading_generate_count", AppUtils.getIntPref(mContext, "banner_ad_loading_generate_count", 1) + 1);
    }


    // Reset Banner ad counter
    public static void resetBannerAdLoadingCount(Context mContext) {
        // Resetting to 1 matches what getIntPref returns for a missing key, so a reset and a fresh
        // install read the same.
        AppUtils.setIntPref(mContext, "banner_ad_loading_generate_count", 1);
    }


    // Banner Add End----------------------------------------------------------------------------

    // Interstitial Banner Add Start ----------------------------------------------------------------------------

    // increment interstitial ad counter
    public static void incrementInterstitialAdLoadingCount(Context mContext) {
        // Same read-add-write scheme as the banner count, under its own key with the same default
        // of 1.
        AppUtils.setIntPref(mContext, "interstitial_ad_loading_generate_count", AppUtils.getIntPref(mContext, "interstitial_ad_loading_generate_count", 1) + 1);
    }


    // Reset interstitial ad counter
    public static void resetInterstitialAdLoadingCount(Context mContext) {
        AppUtils.setIntPref(mContext, "interstitial_ad_loading_generate_count", 1);
    }


    //Interstitial Banner Add End ----------------------------------------------------------------------------



    //Native  Banner Add Start ----------------------------------------------------------------------------

    // Increment native banner ad counter
    public static void incrementNativeBannerAdLoadingCount(Context mContext) {
        // Same scheme again under the native banner key; the three loading counts are kept apart
        // and never change each other.
        AppUtils.setIntPref(mContext, "native_banner_ad_loading_generate_count", AppUtils.getIntPref(mContext, "native_banner_ad_loading_generate_count", 1) + 1);
    }


    // Reset native banner ad counter
    public static void resetNativeBannerAdLoadingCount(Context mContext) {
        AppUtils.setIntPref(mContext, "native_banner_ad_loading_generate_count", 1);
    }


    // Native  Banner Add End----------------------------------------------------------------------------




    //Rotate Direct Add Start ----------------------------------------------------------------------------


    // True once the direct ad counter reaches the direct position
    public static boolean canShowDirectAd(Context mContext) {
        // The direct position defaults to 2 when none is stored, so from a zero counter this
        // returns true after two calls to incrementDirectAdCounter; this pair uses different keys
        // from the interstitial pair.
        int rate_direct_counter = AppUtils.getIntPref(mContext, "rotate_ad_direct_counter", 0);
        int direct_position = AppUtils.getIntPref(mContext, "direct_position", 2);

        Logger.debug(TAG, "*********** canShowDirectAd *********");
        Logger.debug(TAG, "rotate_ad_direct_counter:" + rate_direct_counter);
        Logger.debug(TAG, "direct_position:" + direct_position);

        // As in canShowAd, reaching the position does not clear the counter; only
        // resetDirectAdCounter does.
        if (rate_direct_counter >= direct_position) {
            Logger.debug(TAG, "*********** canShowDirectAd *********");
            return true;
        } else {
            Logger.debug(TAG, "*********** canShowDirectAd *********");
            return false;
        }
    }


    // Increment direct ad counter
    public static void incrementDirectAdCounter(Context mContext) {
        // The counter starts at 0 when absent; initAppSettings overwrites direct_position from the
        // server response, so the threshold this counter is compared to can change between calls.
        AppUtils.setIntPref(mContext, "rotate_ad_direct_counter", AppUtils.getIntPref(mContext, "rotate_ad_direct_counter", 0) + 1);

        int rate_direct_counter = AppUtils.getIntPref(mContext, "rotate_ad_direct_counter", 0);
        int direct_position = AppUtils.getIntPref(mContext, "direct_position", 2);

        Logger.debug(TAG, "*********** incrementDirectAdCounter *********");
        Logger.debug(TAG, "rotate_ad_direct_counter:" + rate_direct_counter);
        Logger.debug(TAG, "direct_position:" + direct_position);
        Logger.debug(TAG, "*********** incrementDirectAdCounter *********");
    }


    // Reset direct ad counter
    public static void resetDirectAdCounter(Context mContext) {
        try {
            // Only the counter is zeroed; the surrounding catch prints any exception, so a failing
            // write does not propagate to the caller.
            AppUtils.setIntPref(mContext, "rotate_ad_direct_counter", 0);
            int rate_direct_counter = AppUtils.getIntPref(mContext, "rotate_ad_direct_counter", 0);
            int direct_position = AppUtils.getIntPref(mContext, "direct_position", 2);

            Logger.debug(TAG, "*********** resetDirectAdCounter *********");
            Logger.debug(TAG, "rotate_ad_direct_counter:" + rate_direct_counter);
            Logger.debug(TAG, "direct_position:" + direct_position);
            Logger.debug(TAG, "*********** resetDirectAdCounter *********");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //Rotate Direct Add End ----------------------------------------------------------------------------




    //------------------------------Setup Add Data For Show-----------------------------------------------


    // True if no activity list is stored under the key, or the list contains the current context's name
    public static boolean canShowFacebookAd(Context mContext, String ACTIVITY_DATA) {

        try {
            // ACTIVITY_DATA names the preference key to read; setAdIdsData writes four such keys,
            // each holding either an empty string or a joined list of activity names.
            String activity_name = AppUtils.getContextName(mContext);
            String ad_display_activity_data = AppUtils.getStringPref(mContext, ACTIVITY_DATA, "");

            Logger.debug(TAG, "*********** canShowFacebookAd *********");
            Logger.debug(TAG, "canShowFacebookAd activity_name:" + activity_name);
            Logger.debug(TAG, "canShowFacebookAd ad_display_activity_data:" + ad_display_activity_data);


            // An empty value means no restriction, so every screen may show the ad; this is also
            // what setAdIdsData leaves when the meta data carries no list for that ad type.
            if (ad_display_activity_data.length() == 0) {
                Logger.debug(TAG, "*********** canShowFacebookAd *********");
                return true;
            } else if (ad_display_activity_data.contains(activity_name)) {
                Logger.debug(TAG, "*********** canShowFacebookAd *********");
                return true;
            } else {
                Logger.debug(TAG, "*********** canShowFacebookAd *********");
                return false;
            }

        } catch (Exception e) {
            // Any exception during the lookup gives false, so a failed check hides the ad rather
            // than showing it.
            Logger.error(e);
            Logger.debug(TAG, "*********** canShowFacebookAd *********");
            return false;
        }


    }


    //------------------------------Setup Add Data For Show-----------------------------------------------



    // Store the app-data response's settings where the screens read them, then apply its meta data
    public static void initAppSettings(Context mContext) {
        try {
            // An empty stored response skips parsing and leaves data null, so none of the keys
            // below are touched.
            String json = AppUtils.getStringPref(mContext, "last_responce_data", "");
            ResponseApp data = json.length() > 0 ? new Gson().fromJson(json, ResponseApp.class) : null;
            // Only status code 1 counts as a usable response; any other code keeps every
            // previously stored setting, including the old meta_data string that
            // setMetaDataResponse reads next.
            if (data != null && data.statuscode == 1) {
                // Null strings are written as empty strings, so these keys hold "" rather than
                // null; e.g. a response without a token stores "".
                AppUtils.setStringPref(mContext, "meta_data", data.meta_data == null ? "" : data.meta_data);
                AppUtils.setStringPref(mContext, "token", data.token == null ? "" : data.token);
                AppUtils.setStringPref(mContext, "account_name", data.account_name == null ? "" : data.account_name);
                AppUtils.setStringPref(mContext, "account_email", data.account_email == null ? "" : data.account_email);
                AppUtils.setStringPref(mContext, "account_privacy_policy", data.account_privacy_policy == null ? "" : data.account_privacy_policy);
                AppUtils.setStringPref(mContext, "account_short_url", data.account_short_url == null ? "" : data.account_short_url);
                AppUtils.setStringPref(mContext, "category_id", data.category_id == null ? "" : data.category_id);
                AppUtils.setStringPref(mContext, "shayari_category_id", data.shayari_category_id == null ? "" : data.shayari_category_id);
                // Integer flags become booleans by equality with 1, so 0, 2 or any other value is
                // stored as false.
                AppUtils.setBooleanPref(mContext, "show_progress", data.show_progress == 1);
                AppUtils.setBooleanPref(mContext, "facebook_ad", data.facebook_ad == 1);
                AppUtils.setBooleanPref(mContext, "startapp_ad", data.startapp_ad == 1);
                // Positions are stored without a range check; a 0 here makes canShowAd true even
                // with a zero counter, since 0 >= 0.
                AppUtils.setIntPref(mContext, "interstitial_position", data.interstitial_position);
                AppUtils.setIntPref(mContext, "direct_position", data.direct_position);
                // Pairs of preference key and response value, looped below so each id gets the
                // same null-to-empty handling; setAdIdsData overwrites these same keys with
                // hour-based picks, so whichever of the two runs last decides the stored ids.
                String[][] adIds = {{"google_banner_id", data.google_banner_id}, {"google_interstitial_id", data.google_interstitial_id},
                        {"google_native_banner_id", data.google_native_banner_id}, {"google_native_advance_id", data.google_native_advance_id},
                        {"google_reward_video_id", data.google_reward_video_id}, {"facebook_banner_id", data.facebook_banner_id},
                        {"facebook_interstitial_id", data.facebook_interstitial_id}, {"facebook_native_banner_id", data.facebook_native_banner_id},
                        {"facebook_native_id", data.facebook_native_id}};
                for (String[] adId : adIds) {
                    AppUtils.setStringPref(mContext, adId[0], adId[1] == null ? "" : adId[1]);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        // This call sits outside the try, so the meta data step runs even when the response is
        // missing, has another status code or fails to parse, and then uses whatever meta_data was
        // stored earlier.
        setMetaDataResponse(mContext);
    }


    // Reset ad settings to defaults, then apply the stored meta data
    public static void setMetaDataResponse(Context mContext) {


        // Every setting below is first reset to a default, so a meta data field that is absent or
        // zero falls back to that default instead of keeping an earlier value.
        AppUtils.setLongPref(mContext, "impressions_interval", 0);
        AppUtils.setLongPref(mContext, "actual_impressions_interval", 0);
        // While impressions_interval is 0 both interval checks return true regardless of this
        // timestamp, until a nonzero interval is applied below.
        AppUtils.setLongPref(mContext, "previous_load_add_timemills", System.currentTimeMillis());
        AppUtils.setLongPref(mContext, "rewarded_video_ad_impressions_interval", 0);
        AppUtils.setLongPref(mContext, "rewarded_video_ad_impressions_interval_temp", 0);
        AppUtils.setBooleanPref(mContext, "check_google_rewarded_video_ad", false);
        // Default that stays in place unless the meta data brings a nonzero
        // last_update_data_interval.
        AppUtils.setLongPref(mContext, "last_update_data_interval", 3600000L);


        // Notifications default to on with an interval of 1, but once the meta data parses the
        // send flag is rewritten from it, and only a field equal to 1 keeps it on.
        AppUtils.setBooleanPref(mContext, "send_daily_notification", true);
        AppUtils.setIntPref(mContext, "daily_notification_interval", 1);

        // The three percentages default to 2 and are replaced only by nonzero values, so a meta
        // data value of 0 leaves them at 2.
        AppUtils.setIntPref(mContext, "interstitial_ad_percentage", 2);
        AppUtils.setIntPref(mContext, "banner_ad_percentage", 2);
        AppUtils.setIntPref(mContext, "native_banner_ad_percentage", 2);
        AppUtils.setBooleanPref(mContext, "check_previous_load_interstitial_add_data", false);
        AppUtils.setBooleanPref(mContext, "check_previous_load_banner_add_data", false);
        AppUtils.setBooleanPref(mContext, "check_previous_load_native_banner_add_data", false);


        // Reads the meta data string that initAppSettings copied from the response; a null or
        // empty string leaves only the defaults written above.
        String storedJson = AppUtils.getStringPref(mContext, "meta_data", "");

        if (storedJson != null && storedJson.length() > 0) {
            try {
                // An anonymous TypeToken subclass carries the target type to Gson; parse errors
                // land in the catch below, after the defaults have already been written.
                Type jsonType = new TypeToken<MetaDataCategory>() {
                }.getType();
                MetaDataCategory tempData = (MetaDataCategory) new Gson().fromJson(storedJson, jsonType);

                if (tempData != null) {

                    // Each 0/1 field becomes a boolean by comparison with 1; any other number
                    // gives false.
                    if (tempData.set_dashboard_next_previous == 1) {
                        AppUtils.setBooleanPref(mContext, "set_dashboard_next_previous", true);

                    } else {
                        AppUtils.setBooleanPref(mContext, "set_dashboard_next_previous", false);
                    }


                    if (tempData.set_shayari_next_previous == 1) {
                        AppUtils.setBooleanPref(mContext, "set_shayari_next_previous", true);

                    } else {
                        AppUtils.setBooleanPref(mContext, "set_shayari_next_previous", false);
                    }


                    // Zero is treated as not sent, so the default of 1 written above stays.
                    if (tempData.daily_notification_interval != 0) {
                        Logger.debug(TAG, "daily_notification_interval:" + tempData.daily_notification_interval);
                        AppUtils.setIntPref(mContext, "daily_notification_interval", tempData.daily_notification_interval);
                    }


                    if (tempData.send_daily_notification == 1) {
                        AppUtils.setBooleanPref(mContext, "send_daily_notification", true);
                    } else {
                        AppUtils.setBooleanPref(mContext, "send_daily_notification", false);
                    }


                    //If receive impressions_interval value set
                    if (tempData.impressions_interval != 0) {

                        Logger.debug(TAG, "setMetaDataResponse impressions_interval:" + tempData.impressions_interval);

                        // The raw interval is stored first because setAdImpressionsInterval reads
                        // it back from preferences; swapping these two calls would randomize the 0
                        // written at the start of this method.
                        AppUtils.setLongPref(mContext, "actual_impressions_interval", tempData.impressions_interval);
                        setAdImpressionsInterval(mContext);
                        // Back-dates the last-load time by the raw interval, so the first wait is
                        // only the random extra; e.g. raw 30000 and a random interval of 45000
                        // give previous = now - 30000, and canShowAdImpressionsInterval turns true
                        // about 15000 later.
                        AppUtils.setLongPref(mContext, "previous_load_add_timemills", System.currentTimeMillis() - AppUtils.getLongPref(mContext, "actual_impressions_interval", 0));
                    }


                    if (tempData.rewarded_video_ad_impressions_interval != 0) {

                        Logger.debug(TAG, "setMetaDataResponse rewarded_video_ad_impressions_interval:" + tempData.rewarded_video_ad_impressions_interval);

                        // Only the base interval is set here; the temp value stays 0 from the
                        // reset above, so canShowRewardVideoImpressionsInterval returns true until
                        // a nonzero temp is stored.
                        AppUtils.setLongPref(mContext, "rewarded_video_ad_impressions_interval", tempData.rewarded_video_ad_impressions_interval);
                    }

                    Logger.debug(TAG, "setMetaDataResponse check_google_rewarded_video_ad:" + tempData.check_google_rewarded_video_ad);

                    if (tempData.check_google_rewarded_video_ad == 1) {
                        AppUtils.setBooleanPref(mContext, "check_google_rewarded_video_ad", true);
                    } else {
                        AppUtils.setBooleanPref(mContext, "check_google_rewarded_video_ad", false);
                    }

                    //If receive clear_data_count value set

                    if (tempData.clear_data_count != 0) {
                        // clear_data_count gets no default at the start of this method, so a zero
                        // value keeps whatever count was stored before.
                        Logger.debug(TAG, "setMetaDataResponse clear_data_count:" + tempData.clear_data_count);
                        AppUtils.setIntPref(mContext, "clear_data_count", tempData.clear_data_count);
                    }


                    //If receive last_update_data_interval value set
                    if (tempData.last_update_data_interval != 0) {

                        Logger.debug(TAG, "setMetaDataResponse last_update_data_interval:" + tempData.last_update_data_interval);
                        AppUtils.setLongPref(mContext, "last_update_data_interval", tempData.last_update_data_interval);
                    }


                    if (tempData.interstitial_ad_percentage != 0) {
                        Logger.debug(TAG, "interstitial_ad_percentage:" + tempData.interstitial_ad_percentage);
                        AppUtils.setIntPref(mContext, "interstitial_ad_percentage", tempData.interstitial_ad_percentage);
                    }


                    if (tempData.banner_ad_percentage != 0) {
                        Logger.debug(TAG, "banner_ad_percentage:" + tempData.banner_ad_percentage);
                        AppUtils.setIntPref(mContext, "banner_ad_percentage", tempData.banner_ad_percentage);
                    }


                    if (tempData.native_banner_ad_percentage != 0) {
                        Logger.debug(TAG, "native_banner_ad_percentage:" + tempData.native_banner_ad_percentage);
                        AppUtils.setIntPref(mContext, "native_banner_ad_percentage", tempData.native_banner_ad_percentage);
                    }


                    // These three flags were already set to false at the start; the else branches
                    // write false again, so the result equals field == 1 either way.
                    if (tempData.check_previous_load_interstitial_add_data == 1) {
                        AppUtils.setBooleanPref(mContext, "check_previous_load_interstitial_add_data", true);
                    } else {
                        AppUtils.setBooleanPref(mContext, "check_previous_load_interstitial_add_data", false);
                    }


                    if (tempData.check_previous_load_banner_add_data == 1) {
                        AppUtils.setBooleanPref(mContext, "check_previous_load_banner_add_data", true);
                    } else {
                        AppUtils.setBooleanPref(mContext, "check_previous_load_banner_add_data", false);
                    }

                    if (tempData.check_previous_load_native_banner_add_data == 1) {
                        AppUtils.setBooleanPref(mContext, "check_previous_load_native_banner_add_data", true);
                    } else {
                        AppUtils.setBooleanPref(mContext, "check_previous_load_native_banner_add_data", false);
                    }


                }
            } catch (Exception e) {
                // A parse failure only prints the stack trace; the defaults written at the start
                // stay in effect and nothing is rethrown.
                e.printStackTrace();
            }
        }

    }


    // Set Ad Interval checker data
    public static void setAdImpressionsInterval(Context mContext) {
        Logger.debug(TAG, "*********** setAdImpressionsInterval *********");
        // Reads the raw interval that setMetaDataResponse stored, so that value must be written
        // before this call.
        long actual_impressions_interval = AppUtils.getLongPref(mContext, "actual_impressions_interval", 0);
        Logger.debug(TAG, "setAdImpressionsInterval actual_impressions_interval:" + actual_impressions_interval);


        // The bounds run from the raw interval to twice it, so each call can store a different
        // wait; e.g. 30000 gives bounds 30000 and 60000, while a raw interval of 0 gives bounds 0
        // and 0.
        long random_impressions_interval = AppUtils.getRandomLong(actual_impressions_interval, actual_impressions_interval * 2);
        AppUtils.setLongPref(mContext, "impressions_interval", random_impressions_interval);

        // Read back only for the log line.
        long impressions_interval = AppUtils.getLongPref(mContext, "impressions_interval", 0);
        Logger.debug(TAG, "setAdImpressionsInterval set_ad_impressions_interval:" + impressions_interval);


        Logger.debug(TAG, "*********** setAdImpressionsInterval *********");

    }



    // Whether the stored response reports a newer app version
    public static boolean hasNewerAppVersion(Context mContext) {
        boolean update_app = false;
        try {

            // Parses the stored response again on each call instead of keeping a parsed copy, so
            // the result follows the latest stored JSON.
            String storedJson = AppUtils.getStringPref(mContext, "last_responce_data", "");
            if (storedJson != null && storedJson.length() > 0) {
                Type jsonType = new TypeToken<ResponseApp>() {
                }.getType();
                ResponseApp tempData = (ResponseApp) new Gson().fromJson(storedJson, jsonType);
                if (tempData != null && tempData.statuscode == 1) {

                    // update_app values 1 and 2 both enable the check, and the installed version
                    // code must be strictly lower; e.g. current_version_code 12 against installed
                    // 12 gives false, while 13 gives true.
                    if (tempData.update_app == 1 || tempData.update_app == 2)
                        if (tempData.current_version_code > AppUtils.getAppVersionCode(mContext)) {
                            update_app = true;
                        }
                }
            }


        } catch (Exception e) {
            // Any parse or lookup failure returns the false set at the start.
            Logger.error(e);
        }
        return update_app;
    }


    // Get other apps from the stored response, excluding this app
    public static ArrayList<MoreAppData> getMoreApps(Context mContext) {
        // A new list is built on each call; it stays empty when the response is absent, has
        // another status code, has no app list or fails to parse.
        ArrayList<MoreAppData> otherApps = new ArrayList<MoreAppData>();

        try {
            String storedJson = AppUtils.getStringPref(mContext, "last_responce_data", "");

            if (storedJson != null && storedJson.length() > 0) {
                Type jsonType = new TypeToken<ResponseApp>() {
                }.getType();
                ResponseApp tempData = (ResponseApp) new Gson().fromJson(storedJson, jsonType);
                if (tempData != null && tempData.statuscode == 1 && tempData.moreAppDataArrayList != null && !tempData.moreAppDataArrayList.isEmpty()) {

                    String ownPackageName = mContext.getPackageName();
                    for (int i = 0; i < tempData.moreAppDataArrayList.size(); i++) {
                        // The own package name is the receiver of equals, so an entry whose
                        // package_name is null is kept instead of throwing.
                        if (!ownPackageName.equals(tempData.moreAppDataArrayList.get(i).package_name)) {
                            otherApps.add(tempData.moreAppDataArrayList.get(i));
                        }
                    }

                    // Shuffles the filtered list in place, so the order the caller sees is random.
                    Collections.shuffle(otherApps);
                    Collections.shuffle(otherApps);
                }
            }


        } catch (Exception e) {
            Logger.error(e);
        }

        return otherApps;

    }


    // Set Ad Ids Data
    public static void setAdIdsData(Context mContext) {

        // The four allow-lists are cleared before parsing, so an absent list or a parse failure
        // leaves an empty value, which canShowFacebookAd treats as allowed on every screen.
        AppUtils.setStringPref(mContext, "ad_display_banner_activity_data", "");
        AppUtils.setStringPref(mContext, "ad_display_interstitial_activity_data", "");
        AppUtils.setStringPref(mContext, "ad_display_native_banner_activity_data", "");
        AppUtils.setStringPref(mContext, "ad_display_native_activity_data", "");

        String storedJson = AppUtils.getStringPref(mContext, "meta_data", "");

        if (storedJson != null && storedJson.length() > 0) {

            try {
                Type jsonType = new TypeToken<MetaDataCategory>() {
                }.getType();
                MetaDataCategory tempData = (MetaDataCategory) new Gson().fromJson(storedJson, jsonType);

                if (tempData != null) {


                    Calendar currentTime = Calendar.getInstance();
                    // Hour of day in the device's local time zone, 0 to 23, used as a rotating
                    // index into each id list.
                    int hourOfDay = currentTime.get(Calendar.HOUR_OF_DAY);


                    Logger.debug(TAG, "setAddIdsDataResponse hourOfDay:" + hourOfDay);


                    if (tempData.google_banner_id_data != null && !tempData.google_banner_id_data.isEmpty()) {
                        // The index wraps with modulo, so every hour maps to an entry; e.g. three
                        // ids at hour 14 give 14 % 3 = 2, the third id, and a single id is used
                        // all day.
                        AppUtils.setStringPref(mContext, "google_banner_id", tempData.google_banner_id_data.get(hourOfDay % tempData.google_banner_id_data.size()));
                        // A new AdConfig is built only to read the stored id back for the log.
                        Logger.debug(TAG, "setAddIdsDataResponse google_banner_id>>" + new AdConfig().getGoogleBannerId(mContext));
                    }


                    if (tempData.google_interstitial_id_data != null && !tempData.google_interstitial_id_data.isEmpty()) {
                        // Same hour-based pick as above; each list is indexed separately, so lists
                        // of different lengths rotate on different cycles.
                        AppUtils.setStringPref(mContext, "google_interstitial_id", tempData.google_interstitial_id_data.get(hourOfDay % tempData.google_interstitial_id_data.size()));
                        Logger.debug(TAG, "setAddIdsDataResponse google_interstitial_id>>" + new AdConfig().getGoogleInterstitialId(mContext));

                    }


                    if (tempData.google_native_banner_id_data != null && !tempData.google_native_banner_id_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "google_native_banner_id", tempData.google_native_banner_id_data.get(hourOfDay % tempData.google_native_banner_id_data.size()));
                        Logger.debug(TAG, "setAddIdsDataResponse google_native_banner_id>>" + new AdConfig().getGoogleNativeBannerId(mContext));
                    }


                    if (tempData.google_native_advance_id_data != null && !tempData.google_native_advance_id_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "google_native_advance_id", tempData.google_native_advance_id_data.get(hourOfDay % tempData.google_native_advance_id_data.size()));
                        Logger.debug(TAG, "setAddIdsDataResponse google_native_advance_id>>" + new AdConfig().getGoogleNativeAdvanceId(mContext));
                    }


                    if (tempData.google_reward_video_id_data != null && !tempData.google_reward_video_id_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "google_reward_video_id", tempData.google_reward_video_id_data.get(hourOfDay % tempData.google_reward_video_id_data.size()));
                        Logger.debug(TAG, "setAddIdsDataResponse google_reward_video_id>>" + new AdConfig().getGoogleRewardVideoId(mContext));
                    }


                    if (tempData.facebook_banner_id_data != null && !tempData.facebook_banner_id_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "facebook_banner_id", tempData.facebook_banner_id_data.get(hourOfDay % tempData.facebook_banner_id_data.size()));
                        Logger.debug(TAG, "setAddIdsDataResponse facebook_banner_id>>" + new AdConfig().getFacebookBannerId(mContext));
                    }


                    if (tempData.facebook_interstitial_id_data != null && !tempData.facebook_interstitial_id_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "facebook_interstitial_id", tempData.facebook_interstitial_id_data.get(hourOfDay % tempData.facebook_interstitial_id_data.size()));
                        Logger.debug(TAG, "setAddIdsDataResponse facebook_interstitial_id>>" + new AdConfig().getFacebookInterstitialId(mContext));
                    }


                    if (tempData.facebook_native_banner_id_data != null && !tempData.facebook_native_banner_id_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "facebook_native_banner_id", tempData.facebook_native_banner_id_data.get(hourOfDay % tempData.facebook_native_banner_id_data.size()));
                        Logger.debug(TAG, "setAddIdsDataResponse facebook_native_banner_id>>" + new AdConfig().getFacebookNativeBannerId(mContext));
                    }


                    if (tempData.facebook_native_id_data != null && !tempData.facebook_native_id_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "facebook_native_id", tempData.facebook_native_id_data.get(hourOfDay % tempData.facebook_native_id_data.size()));
                        Logger.debug(TAG, "setAddIdsDataResponse facebook_native_id>>" + new AdConfig().getFacebookNativeId(mContext));
                    }


                    if (tempData.ad_display_banner_activity_data != null && !tempData.ad_display_banner_activity_data.isEmpty()) {
                        // The list is stored as one joined string, which canShowFacebookAd later
                        // searches with contains.
                        AppUtils.setStringPref(mContext, "ad_display_banner_activity_data", AppUtils.joinItems(tempData.ad_display_banner_activity_data));
                        Logger.debug(TAG, "setAddIdsDataResponse ad_display_banner_activity_data>>" + AppUtils.getStringPref(mContext, "ad_display_banner_activity_data", ""));
                    }


                    if (tempData.ad_display_interstitial_activity_data != null && !tempData.ad_display_interstitial_activity_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "ad_display_interstitial_activity_data", AppUtils.joinItems(tempData.ad_display_interstitial_activity_data));
                        Logger.debug(TAG, "setAddIdsDataResponse ad_display_interstitial_activity_data>>" + AppUtils.getStringPref(mContext, "ad_display_interstitial_activity_data", ""));
                    }


                    if (tempData.ad_display_native_banner_activity_data != null && !tempData.ad_display_native_banner_activity_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "ad_display_native_banner_activity_data", AppUtils.joinItems(tempData.ad_display_native_banner_activity_data));
                        Logger.debug(TAG, "setAddIdsDataResponse ad_display_native_banner_activity_data>>" + AppUtils.getStringPref(mContext, "ad_display_native_banner_activity_data", ""));
                    }


                    if (tempData.ad_display_native_activity_data != null && !tempData.ad_display_native_activity_data.isEmpty()) {
                        AppUtils.setStringPref(mContext, "ad_display_native_activity_data", AppUtils.joinItems(tempData.ad_display_native_activity_data));
                        Logger.debug(TAG, "setAddIdsDataResponse ad_display_native_activity_data>>" + AppUtils.getStringPref(mContext, "ad_display_native_activity_data", ""));
                    }


                }
            } catch (Exception e) {
                // Keys written before a failure keep their new values; later ids keep their
                // earlier values, and later allow-lists stay empty from the clearing at the start.
                e.printStackTrace();
            }
        }

    }


    // Like canShowAdImpressionsInterval, but allows loading 5 seconds before the interval ends
    public static boolean canLoadAdImpressionsInterval(Context mContext) {

        // setMetaDataResponse writes both of these keys: the back-dated last-load time and the
        // randomized interval.
        long previous_ad_impressions_interval = AppUtils.getLongPref(mContext, "previous_load_add_timemills", 0);
        long set_ad_impressions_interval = AppUtils.getLongPref(mContext, "impressions_interval", 0);


        Logger.debug(TAG, "*********** canLoadAdImpressionsInterval *********");
        Logger.debug(TAG, "Interstitial previous_ad_impressions_interval:" + previous_ad_impressions_interval);
        Logger.debug(TAG, "Interstitial set_ad_impressions_interval:" + (set_ad_impressions_interval - 5000L));
        Logger.debug(TAG, "Interstitial difference:" + (System.currentTimeMillis() - previous_ad_impressions_interval));


        boolean can_ad_impression;
        // An interval of 0 disables the wait; otherwise loading is allowed 5000 ms early, e.g. an
        // interval of 20000 with 16000 elapsed gives true here while canShowAdImpressionsInterval
        // still gives false.
        if (set_ad_impressions_interval != 0 && System.currentTimeMillis() - previous_ad_impressions_interval < (set_ad_impressions_interval - 5000L)) {
            can_ad_impression = false;
        } else {
            can_ad_impression = true;
        }


        Logger.debug(TAG, "can_ad_impression:" + can_ad_impression);
        Logger.debug(TAG, "*********** canLoadAdImpressionsInterval *********");

        return can_ad_impression;
    }


    // Check show ad
    public static boolean canShowAdImpressionsInterval(Context mContext) {

        // Reads the same two keys as canLoadAdImpressionsInterval, so both checks move together
        // whenever either key is rewritten.
        long previous_ad_impressions_interval = AppUtils.getLongPref(mContext, "previous_load_add_timemills", 0);
        long set_ad_impressions_interval = AppUtils.getLongPref(mContext, "impressions_interval", 0);


        Logger.debug(TAG, "*********** canAdImpressionsInterval *********");
        Logger.debug(TAG, "previous_ad_impressions_interval:" + previous_ad_impressions_interval);
        Logger.debug(TAG, "set_ad_impressions_interval:" + set_ad_impressions_interval);
        Logger.debug(TAG, "difference:" + (System.currentTimeMillis() - previous_ad_impressions_interval));


        boolean can_ad_impression;
        // Same test without the early margin; when the interval is 0, as setMetaDataResponse
        // leaves it when no nonzero value arrives, every call returns true.
        if (set_ad_impressions_interval != 0 && System.currentTimeMillis() - previous_ad_impressions_interval < set_ad_impressions_interval) {
            can_ad_impression = false;
        } else {
            can_ad_impression = true;
        }


        Logger.debug(TAG, "can_ad_impression:" + can_ad_impression);
        Logger.debug(TAG, "*********** canAdImpressionsInterval *********");

        return can_ad_impression;
    }


    // Check show Reward video
    public static boolean canShowRewardVideoImpressionsInterval(Context mContext) {
        // The last-load time comes from its own reward key, which setMetaDataResponse does not
        // write, so when it is absent it reads 0 and the elapsed time is the whole clock value.
        long previous_ad_impressions_interval = AppUtils.getLongPref(mContext, "rewarded_video_ad_previous_load_add_timemills", 0);
        long set_ad_impressions_interval_temp = AppUtils.getLongPref(mContext, "rewarded_video_ad_impressions_interval_temp", 0);
        // The base interval is the value setMetaDataResponse writes, 0 unless the meta data
        // carried a nonzero one.
        long set_ad_impressions_interval = AppUtils.getLongPref(mContext, "rewarded_video_ad_impressions_interval", 0);


        Logger.debug(TAG, "*********** canAdRewardVideoImpressionsInterval *********");
        Logger.debug(TAG, "rewarded_video_ad_previous_load_add_timemills:" + previous_ad_impressions_interval);
        Logger.debug(TAG, "rewarded_video_ad_impressions_interval_temp:" + set_ad_impressions_interval_temp);
        Logger.debug(TAG, "rewarded video difference:" + (System.currentTimeMillis() - previous_ad_impressions_interval));


        // Runs only while a remaining wait (temp) is pending and differs from the base interval;
        // once a full base interval has passed, one interval is taken off the remaining wait and
        // the stored time moves forward by the same amount, e.g. base 60000 and temp 180000 at
        // 70000 elapsed store temp 120000 and a time 60000 later.
        if (set_ad_impressions_interval_temp != 0 && set_ad_impressions_interval_temp != set_ad_impressions_interval) {
            if (System.currentTimeMillis() - previous_ad_impressions_interval >= set_ad_impressions_interval) {
                long temp_data = set_ad_impressions_interval_temp - set_ad_impressions_interval;
                AppUtils.setLongPref(mContext, "rewarded_video_ad_impressions_interval_temp", temp_data);
                long previous_temp_ad_impressions_interval = previous_ad_impressions_interval + set_ad_impressions_interval;
                AppUtils.setLongPref(mContext, "rewarded_video_ad_previous_load_add_timemills", previous_temp_ad_impressions_interval);

                Logger.debug(TAG, "REWARDED_VIDEO_AD_IMPRESSIONS_INTERVAL:" + AppUtils.getLongPref(mContext, "rewarded_video_ad_impressions_interval", 0));
                Logger.debug(TAG, "REWARDED_VIDEO_AD_IMPRESSIONS_INTERVAL_TEMP:" + AppUtils.getLongPref(mContext, "rewarded_video_ad_impressions_interval_temp", 0));
                Logger.debug(TAG, "REWARDED_VIDEO_AD_PREVIOUS_LOAD_ADD_TIMEMILLIS:" + AppUtils.getLongPref(mContext, "rewarded_video_ad_previous_load_add_timemills", 0));

            }
        }


        boolean can_reward_impression;
        // This test still uses the values read at the top, not the ones just written; in the
        // example 70000 < 180000 gives false, and the next call measures from the moved time
        // against 120000.
        if (set_ad_impressions_interval_temp != 0 && System.currentTimeMillis() - previous_ad_impressions_interval < set_ad_impressions_interval_temp) {
            can_reward_impression = false;
        } else {
            // When the wait is over, or none was pending, the remaining wait is cleared to 0, so
            // later calls return true until a nonzero temp is stored again.
            AppUtils.setLongPref(mContext, "rewarded_video_ad_impressions_interval_temp", 0);
            can_reward_impression = true;
        }


        Logger.debug(TAG, "can_reward_impression:" + can_reward_impression);
        Logger.debug(TAG, "*********** canAdRewardVideoImpressionsInterval *********");

        return can_reward_impression;
    }

}
