/*
 * Constants only, with no state or methods; activity result codes sit in the 400s and permission
 * request codes in the 500s, so the two kinds never collide in one activity.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads2;

/**
 * Preference keys, request codes and fixed values shared by the screens.
 */
public class AppConstants {

    public static final String FCM_TOKEN = "fcm_token";
    public static final String UPDATE_PREFIX = "is_first_run_";
    /**
     * Zero, which getNextNotificationTime returns when it cannot compute a time.
     */
    public static final long DEFAULT_NOTIFICATION_TIME = 0L;
    public static final String NETWORK_ERROR_MESSAGE = "No internet connection";
    public static final String DEFAULT_PATH = "";

    /**
     * Passed to startActivityForResult; REQUEST_APP_SETTINGS is used when AppUtils opens the app's
     * settings page.
     */
    public static final int REQUEST_ALBUM = 401;
    public static final int REQUEST_DASHBOARD = 402;
    public static final int REQUEST_SHARE = 403;
    public static final int REQUEST_ALBUM_SHARE = 404;
    public static final int REQUEST_DASHBOARD_SHARE = 405;
    public static final int REQUEST_APP_SETTINGS = 406;

    public static final int REQUEST_ALBUM_PERMISSION = 501;
    public static final int REQUEST_CAMERA_PERMISSION = 502;
    public static final int REQUEST_DASHBOARD_PERMISSION = 503;
    public static final int REQUEST_GALLERY_PERMISSION = 504;
    public static final int REQUEST_MAIN_PERMISSION = 505;
    public static final int REQUEST_STATUS_PERMISSION = 506;
    public static final int REQUEST_STORAGE_PERMISSION = 507;
}
