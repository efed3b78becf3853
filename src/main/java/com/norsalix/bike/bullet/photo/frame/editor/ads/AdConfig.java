/*
 * Supplies the strings the ad and content requests need: the host, paths, query parameter names
 * and header names. Each one is rebuilt on every call by shifting the characters of a byte array
 * from EncodedKeys, and nothing is cached. Ad unit IDs are not built this way; they are read from
 * shared preferences with an empty default. Most getters read an EncodedKeys field whose name
 * differs from the getter's, so the mapping has to be checked field by field before either side is
 * renamed.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads;

import android.content.Context;

import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;

public class AdConfig {

    /**
     * Shifts every character down by 4, so 'e' (101) becomes 'a' (97). A character below 4 wraps
     * around to the top of the char range because of the cast.
     */
    private String decode(String k){
        // A null argument raises NullPointerException inside this block, so it is logged and "" is
        // returned rather than the error reaching the caller.
        try {
            final char[] arr = new char[k.length()];
            for (int i=0;i<k.length();i++) arr[i] = (char) (k.charAt(i)-4);
            return String.valueOf(arr);
        } catch (Exception e) {
            Logger.error(e);
        }
        return "";
    }

    /**
     * new String(byte[]) decodes with the platform default charset before the shift, so bytes
     * outside ASCII depend on that charset.
     */
    String getKeyA() {
        return decode(new String(EncodedKeys.keyB));
    }

    String getKeyB() {
        return decode(new String(EncodedKeys.keyG));
    }
    String getKeyC() {
        return decode(new String(EncodedKeys.keyH));
    }

    String getKeyD() {
        return decode(new String(EncodedKeys.keyI));
    }

    String getKeyE() {
        return decode(new String(EncodedKeys.keyJ));
    }

    String getKeyF() {
        return decode(new String(EncodedKeys.keyK));
    }

    String getPathTrending() {
        return decode(new String(EncodedKeys.pathLatest));
    }

    String getPathPhotos() {
        return decode(new String(EncodedKeys.pathMisc));
    }

    String getPathTag() {
        return decode(new String(EncodedKeys.pathFeed));
    }

    String getParamName() {
        return decode(new String(EncodedKeys.paramId));
    }

    String getParamId() {
        return decode(new String(EncodedKeys.paramType));
    }

    String getParamSource() {
        return decode(new String(EncodedKeys.paramSize));
    }

    String getPathNew() {
        return decode(new String(EncodedKeys.pathNew));
    }

    String getPathLatest() {
        return decode(new String(EncodedKeys.pathTrending));
    }

    String getPathHot() {
        return decode(new String(EncodedKeys.pathHot));
    }

    String getPathSearch() {
        return decode(new String(EncodedKeys.pathSearch));
    }

    String getPathPopular() {
        return decode(new String(EncodedKeys.pathPopular));
    }

    String getPathRecent() {
        return decode(new String(EncodedKeys.pathRecent));
    }

    String getPathTopic() {
        return decode(new String(EncodedKeys.pathTopic));
    }

    String getHostBase() {
        return decode(new String(EncodedKeys.hostBase));
    }

    public String getHostAlt() {
        return decode(new String(EncodedKeys.keyA));
    }

    public String getApiKeyHeader() {
        return decode(new String(EncodedKeys.keyC));
    }

    public String getApiKeyValue() {
        return decode(new String(EncodedKeys.keyD));
    }

    public String getPackageHeader() {
        return decode(new String(EncodedKeys.keyE));
    }

    public String getDeviceIdHeader() {
        return decode(new String(EncodedKeys.keyF));
    }

    public String getFlagHeader() {
        // This is the only decoded value whose bytes come from PreferenceUtils rather than
        // EncodedKeys.
        return decode(new String(PreferenceUtils.keyM));
    }

    String getParamQuery() {
        return decode(new String(EncodedKeys.paramQuery));
    }

    String getParamUser() {
        return decode(new String(EncodedKeys.paramUser));
    }

    String getParamPage() {
        return decode(new String(EncodedKeys.paramPage));
    }

    String getParamType() {
        return decode(new String(EncodedKeys.paramName));
    }

    String getParamSize() {
        return decode(new String(EncodedKeys.paramSource));
    }

    /**
     * Ad unit IDs are read at call time, so a stored value that changes later is picked up on the
     * next call; if the key was never stored, "" is returned.
     */
    public String getFacebookInterstitialId(Context context) {
        return AppUtils.getStringPref(context, "facebook_interstitial_id", "");
    }

    public String getFacebookNativeBannerId(Context context) {
        return AppUtils.getStringPref(context, "facebook_native_banner_id", "");
    }

    public String getFacebookNativeId(Context context) {
        return AppUtils.getStringPref(context, "facebook_native_id", "");
    }

    public String getGoogleBannerId(Context context) {
        return AppUtils.getStringPref(context, "google_banner_id", "");
    }

    public String getGoogleInterstitialId(Context context) {
        return AppUtils.getStringPref(context, "google_interstitial_id", "");
    }

    public String getGoogleNativeAdvanceId(Context context) {
        return AppUtils.getStringPref(context, "google_native_advance_id", "");
    }

    public String getGoogleNativeBannerId(Context context) {
        return AppUtils.getStringPref(context, "google_native_banner_id", "");
    }

    public String getGoogleRewardVideoId(Context context) {
        return AppUtils.getStringPref(context, "google_reward_video_id", "");
    }

    /**
     * Reads EncodedKeys.paramKeyM; AdRequests.buildDeviceParams uses the result as the name of its
     * fixed "123" entry.
     */
    String getKeyG() {
        return decode(new String(EncodedKeys.paramKeyM));
    }

    public String getFacebookBannerId(Context context) {
        return AppUtils.getStringPref(context, "facebook_banner_id", "");
    }

}
