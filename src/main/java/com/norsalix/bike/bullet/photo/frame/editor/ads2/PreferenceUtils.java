/*
 * Reads the account and category values that other code saved as string preferences, and builds
 * store, share and app-launch intents from them. Every read falls back to an empty string when the
 * key is absent. The share text and the store links both come from getShareLink, which prefers a
 * saved short URL over the package's store page. Store links first try the market scheme and fall
 * back to the web store page.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norsalix.bike.bullet.photo.frame.editor.R;

/**
 * Store, share and account helpers. The account values are the ones that AdManager stores from
 * the app-data response.
 */
public class PreferenceUtils {

    /** Hidden string, read through AdConfig. */
    public static byte[] keyM = {};

    /**
     * Base of the web store details page, and the package id is appended to it.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * An empty string means the value was never stored; callers get no null.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        return AppUtils.getStringPref(context, "account_privacy_policy", "");
    }

    public static String getFeedbackEmail(Context context) {
        return AppUtils.getStringPref(context, "account_email", "");
    }

    public static String getFeedbackSubjectPrefix(Context context) {
        return AppUtils.getStringPref(context, "account_name", "");
    }

    /**
     * Unlike buildShareMessage, this joins the app name and link with a space rather than a
     * newline.
     */
    public static String getShareSource(Activity activity) {
        return activity.getString(R.string.app_name) + " " + getShareLink(activity);
    }

    public static String getDefaultId(Context context) {
        return AppUtils.getStringPref(context, "category_id", "");
    }

    public static String getShayariCategoryId(Context context) {
        return AppUtils.getStringPref(context, "shayari_category_id", "");
    }

    /**
     * Same text as buildShareMessage.
     */
    public static String createMessage(Context context) {
        return buildShareMessage(context);
    }

    public static String buildShareMessage(Context context) {
        return context.getString(R.string.app_name) + "\n" + getShareLink(context);
    }

    /**
     * An empty short URL means none was stored. In that case the link is built from the store
     * base, so package "com.example.app" yields the base followed by "com.example.app".
     */
    private static String getShareLink(Context context) {
        String shortUrl = AppUtils.getStringPref(context, "account_short_url", "");
        return shortUrl.length() != 0 ? shortUrl : STORE_URL + context.getPackageName();
    }

    /**
     * The chooser lets the user pick any app that accepts plain text, with the app name as both
     * subject and chooser title.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, buildShareMessage(activity));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static void rateApp(Activity activity) {
        openStorePage(activity);
    }

    public static void openStorePage(Activity activity) {
        openPlayStore(activity, activity.getPackageName());
    }

    public static void openStoreListing(Activity activity, String packageName) {
        openPlayStore(activity, packageName);
    }

    /**
     * When no app handles the market scheme, startActivity throws, and the catch opens the same
     * package on the web store page instead.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
        }
    }

    /**
     * The stored account name is URI-encoded, so spaces and other reserved characters are escaped
     * in the developer id query.
     */
    public static void openMoreApps(Activity activity) {
        String name = AppUtils.getStringPref(activity, "account_name", "");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + Uri.encode(name))));
    }

    /**
     * A null launch intent means the package is not installed or has no launchable activity, so
     * the store page opens instead.
     */
    public static void openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            openPlayStore(activity, packageName);
        }
    }
}
