/*
 * Builds the URLs and RequestParams for the app's content requests. URLs are the decoded host from
 * AdConfig plus one decoded path. Parameter sets pair decoded names from AdConfig with caller
 * data, device data and fixed values. Each helper makes a fresh AdConfig, so every call decodes
 * its strings again.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads;

import android.content.Context;

import com.android.objects.ImageData;
import com.loopj.android.http.RequestParams;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.welralio.tattoodesigns.MyApplication;

import java.util.ArrayList;

public class AdRequests {

    public static String createPhotoUrl() {
        AdConfig adConfig = new AdConfig();
        return adConfig.getHostBase() + adConfig.getPathNew();
    }

    public static String createHotUrl() {
        AdConfig adConfig = new AdConfig();
        return adConfig.getHostBase() + adConfig.getPathHot();
    }

    private static String createSearchUrl() {
        AdConfig adConfig = new AdConfig();
        return adConfig.getHostBase() + adConfig.getPathSearch();
    }

    /**
     * Builds exactly the same string as createSearchUrl, so getSearchImageUrl and getImageUrl
     * return identical URLs.
     */
    private static String createSearchUrlAlt() {
        AdConfig adConfig = new AdConfig();
        return adConfig.getHostBase() + adConfig.getPathSearch();
    }

    public static String createTagUrl() {
        AdConfig adConfig = new AdConfig();
        return adConfig.getHostBase() + adConfig.getPathTopic();
    }

    public static String createTrendingUrl() {
        AdConfig adConfig = new AdConfig();
        return adConfig.getHostBase() + adConfig.getPathLatest();
    }

    public static String createPopularUrl() {
        AdConfig adConfig = new AdConfig();
        return adConfig.getHostBase() + adConfig.getPathPopular();
    }

    public static String createLatestUrl() {
        AdConfig adConfig = new AdConfig();
        return adConfig.getHostBase() + adConfig.getPathRecent();
    }

    /**
     * Collects app and device details: app name with package, version name and code, a store
     * label, the device ID and the stored FCM token.
     */
    public static RequestParams buildDeviceParams(Context context) {
        AdConfig adConfig = new AdConfig();
        String app_name = "";
        try {
            // With app name "Frame" and package "a.b" this gives "Frame(a.b)"; if the lookup
            // throws, app_name stays "".
            app_name = context.getString(R.string.app_name)+"("+context.getPackageName()+")";
        } catch (Exception e) {
            Logger.error(e);
        }
        RequestParams params = new RequestParams();
        params.put(adConfig.getKeyG(), "123");
        params.put(adConfig.getParamName(), app_name);
        params.put(adConfig.getParamId(), AppUtils.getAppVersionName(context));
        // The name here comes from getPathPhotos and the one below from getPathTrending; both
        // getters are used as parameter names, not paths.
        params.put(adConfig.getPathPhotos(), AppUtils.getAppVersionCode(context));
        params.put(adConfig.getParamSource(), "Google Play Store");
        params.put(adConfig.getPathTrending(), AppUtils.getDeviceId(context));
        // If the preference lookup returned null, the concatenation would send the text "null"
        // rather than leaving the field out.
        params.put(adConfig.getPathTag(), "" + AppUtils.getStringPref(context, AppConstants.FCM_TOKEN, ""));
        return params;
    }

    /**
     * The search term is sent with page fixed at "1", so only the first page of results is
     * requested.
     */
    public static RequestParams buildSearchParams(String searchTerm) {
        AdConfig ad = new AdConfig();
        RequestParams params = new RequestParams();
        params.put(ad.getParamUser(), searchTerm);
        params.put(ad.getParamPage(), "1");
        // Search, detail, tag and feed requests all end with these same three entries: keyA and
        // keyB set to "-1", and keyC carrying the value from getKeyF.
        params.put(ad.getKeyA(), "-1");
        params.put(ad.getKeyB(), "-1");
        params.put(ad.getKeyC(), ad.getKeyF());
        return params;
    }

    /**
     * Same shape as buildFeedParams: the caller's ID goes under the getParamQuery name, followed
     * by the shared trailing entries.
     */
    public static RequestParams buildDetailParams(String parentCategoryId) {
        AdConfig ad = new AdConfig();
        RequestParams params = new RequestParams();
        params.put(ad.getParamQuery(), parentCategoryId);
        params.put(ad.getKeyA(), "-1");
        params.put(ad.getKeyB(), "-1");
        params.put(ad.getKeyC(), ad.getKeyF());
        return params;
    }

    public static RequestParams buildTagParams(String tagCategoryId) {
        AdConfig ad = new AdConfig();
        RequestParams params = new RequestParams();
        params.put(ad.getParamType(), tagCategoryId);
        params.put(ad.getKeyA(), "-1");
        params.put(ad.getKeyB(), "-1");
        params.put(ad.getKeyC(), ad.getKeyF());
        return params;
    }

    public static String getSearchImageUrl(ImageData image){
        // Width and height are joined with no separator, so 1080 by 1920 becomes "10801920",
        // giving host+path + "/10801920/<name>/<hash>.jpg".
        String imageUrl = createSearchUrlAlt() + "/" + image.width + "" + image.height + "/" +
                image.name + "/" + image.hash + ".jpg";
        // Only spaces are escaped, so "my frame" becomes "my%20frame"; other characters in name or
        // hash go into the URL unchanged.
        return imageUrl.replace(" ", "%20");
    }

    public static RequestParams buildFeedParams(String feedParentId) {
        AdConfig ad = new AdConfig();
        RequestParams params = new RequestParams();
        params.put(ad.getParamQuery(), feedParentId);
        params.put(ad.getKeyA(), "-1");
        params.put(ad.getKeyB(), "-1");
        params.put(ad.getKeyC(), ad.getKeyF());
        return params;
    }

    /**
     * Adds a comma-joined list of the image IDs that the application object currently holds to the
     * request, together with the caller's source and pixel values.
     */
    public static RequestParams buildUploadParams(Context context,String source,String pixels) {
        AdConfig ad = new AdConfig();
        String image_id = "";
        try {
            ArrayList<ImageData> arrayList = new ArrayList<>();
            // Throws ClassCastException if the application is not MyApplication; the catch below
            // then leaves image_id as "".
            MyApplication app = (MyApplication) context.getApplicationContext();
            arrayList.clear();
            arrayList.addAll(app.getImages());
            image_id = AppUtils.joinImageIds(arrayList);
        }catch (Exception e){
            Logger.error(e);
        }
        RequestParams params = new RequestParams();
        params.put(ad.getParamType(), source);
        params.put(ad.getParamSize(), ad.getKeyE());
        // Unlike the other builders, keyA gets "4" and keyB gets the pixel value; a null pixels
        // argument is sent as "null".
        params.put(ad.getKeyA(), "4");
        params.put(ad.getKeyB(), ""+pixels);
        params.put(ad.getKeyC(), ad.getKeyF());
        params.put(ad.getKeyD(), ""+image_id);
        return params;
    }

    public static String getImageUrl(ImageData image){
        String imageUrl = createSearchUrl() + "/" + image.width + "" + image.height + "/" +
                image.name + "/" + image.hash + ".jpg";
        return imageUrl.replace(" ", "%20");
    }
}
