/*
 * Static helpers shared across the app, grouped around a few common pieces. The preference getters
 * and setters all use one private SharedPreferences file named after the package, and other
 * methods here read and write keys in it (device id, notification switches, token, user agent).
 * Picture methods build the same "Sample Studio" folder under the external Pictures directory and
 * create it if it is missing, so saving, listing and finding photos all agree on one location.
 * Daily notifications come from updateDailyNotification, which checks preferences and then starts
 * or cancels the alarm chain. Many methods catch their own exceptions, log them and return a
 * fallback such as null, "", 0 or false.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.alarmjobintentservice.MyAlarmReceiver;
import com.android.alarmservice.AlarmReceiver;
import com.android.objects.ImageData;
import com.loopj.android.http.AsyncHttpClient;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdConfig;
import com.welralio.tattoodesigns.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AppUtils {
   
    /**
     * Log tag used by most debug messages in this class.
     */
    public static String TAG = "Utils";

    /**
     * Reads from the package-named preference file; returns defaultValue when the key is absent.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    /**
     * Writes with apply(), so the in-memory value changes at once and the disk write happens in
     * the background; a later get in the same process already sees it.
     */
    public static void setStringPref(Context context, String key, String value) {
        try {
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Used to get VersionName
     */
    public static String getAppVersionName(Context context) {
        // Returned unchanged if the package lookup throws; if lookup succeeds, whatever
        // versionName holds is returned instead.
        String versionName = "Undefined";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (final Exception e) {
            Logger.error(e);
        }
        return versionName;
    }

    /**
     * Loads the font from assets on each call; the result is null if the asset cannot be read.
     */
    public static Typeface getShrutiTypeface(Context context) {
        Typeface rTypeface = null;
        try {
            rTypeface = Typeface.createFromAsset(context.getAssets(), "shruti.ttf");
        } catch (Exception e) {
            Logger.error(e);
        }
        return rTypeface;
    }

    /**
     * Both branches reach MyAlarmReceiver.scheduleAlarm, because AlarmReceiver.setAlarm delegates
     * to it; the split is by API 26. Failures are only logged, so callers never learn whether the
     * alarm was set.
     */
    private static void startAlarmService(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                new AlarmReceiver().setAlarm(context);
            } else {
                MyAlarmReceiver alarm = new MyAlarmReceiver();
                alarm.scheduleAlarm(context);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "NotificationService In Stop Profile " + e.toString());
        }
    }

    /**
     * Mirror of startAlarmService: cancels through whichever receiver class matches the API level;
     * errors are logged and swallowed.
     */
    private static void stopAlarmService(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                new AlarmReceiver().cancelAlarm(context);
            } else {
                MyAlarmReceiver alarm = new MyAlarmReceiver();
                alarm.cancelAlarm(context);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "NotificationService In Stop Profile " + e.toString());
        }
    }

    /**
     * Returns a whole number from min to max. The raw value lies in [min, max + 1) and is rounded,
     * which can give max + 1, so the result is clamped. Example: min 6, max 21 gives a raw value
     * in [6, 22); a value of 21.7 rounds to 22 and is returned as 21.
     */
    static int getRandomInt(int min, int max) {
        int rand = Math.round((float) (min + Math.random() * (max - min + 1)));
        return rand >= max ? max : rand;
    }

    /**
     * The cast truncates the raw value in [min, max + 1) to a whole number before rounding, and
     * the check below keeps max as the upper bound.
     */
    static long getRandomLong(long min, long max) {
        long randomValue = Math.round((long) (min + Math.random() * (max - min + 1L)));
        if (randomValue >= max) {
            randomValue = max;
        }
        return randomValue;

    }

    /**
     * Same preference file as the other getters; defaultValue is returned when the key is missing.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    /**
     * Needs the application object to be a MyApplication; if the cast fails, the
     * ClassCastException is caught and only logged.
     */
    public static void addFileToCache(Context context, File file) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            app.refreshGallery(file);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns the absolute paths of saved photos in the picture folder, newest first; the list is
     * empty when the folder cannot be created or read.
     */
    public static ArrayList<String> listSavedPictures(Context context) {
        ArrayList<String> returnedImageList = new ArrayList<>();
        File savingPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio");
        if (!savingPath.exists()) {
            boolean success = savingPath.mkdirs();
            Logger.debug("savePicture", "success::" + success + ">>" + savingPath.getAbsolutePath() + "<< is success");
        }
        // Checked again after mkdirs, because creation can fail and listFiles would then have
        // nothing to read.
        if (savingPath.exists() && savingPath.isDirectory()) {
            File[] files = savingPath.listFiles();
            if (files != null) {
                // Names end in the save time, so name order is save order; reversed below.
                java.util.Arrays.sort(files);
                for (File file : files) {
                    String name = file.getAbsolutePath();
                    // Only files whose own name starts with the saved-photo prefix are kept, so
                    // other files in the folder are ignored.
                    if (name.contains("Bullet Photo Frame Editor") && file.getName().startsWith("Bullet Photo Frame Editor")) {
                        returnedImageList.add(name);
                    }
                }
            }
        }
        // Reversing the ascending name order puts the most recent save first.
        Collections.reverse(returnedImageList);
        return returnedImageList;
    }

    /**
     * Reads a long from the shared preference file, falling back to defaultValue.
     */
    public static long getLongPref(Context context, String key, long defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return pref.getLong(key, defaultValue);
    }

    /**
     * Picks a random future moment for the next daily notification and returns it in epoch
     * milliseconds; if anything throws, AppConstants.DEFAULT_NOTIFICATION_TIME is returned
     * instead.
     */
    public static long getNextNotificationTime(Context context) {

        // Base number of days between notifications, 1 when never set.
        int intervalDays = getIntPref(context, "daily_notification_interval", 1);
        long timestamp = AppConstants.DEFAULT_NOTIFICATION_TIME;
        try {
            int startHour, endHour;

            Logger.debug(TAG, "freq:" + intervalDays);
            startHour = 6;
            endHour = 21;
            Calendar alarm_dt = Calendar.getInstance();
            Date c_date = alarm_dt.getTime();
            // Adds from intervalDays to intervalDays + 2 days; with the default 1 the alarm lands
            // 1 to 3 days ahead.
            int rand = getRandomInt(intervalDays, intervalDays + 2);
            alarm_dt.add(Calendar.DAY_OF_YEAR, rand);
            // Hour is drawn from 6 to 21 and minute from 1 to 59, so the time falls between 06:01
            // and 21:59 on the chosen day.
            int randomHour = getRandomInt(startHour, endHour);
            alarm_dt.set(Calendar.HOUR_OF_DAY, randomHour);
            int randomMinute = getRandomInt(1, 59);
            alarm_dt.set(Calendar.MINUTE, randomMinute);
            // Seconds and milliseconds are zeroed so the timestamp sits exactly on the chosen
            // minute.
            alarm_dt.set(Calendar.SECOND, 0);
            alarm_dt.set(Calendar.MILLISECOND, 0);
            Date next_date = alarm_dt.getTime();

            // Only used to log the current and next times; the returned value does not depend on
            // this format.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.getDefault());

            String currentDateText = formatter.format(c_date);
            String nextDateText = formatter.format(next_date);

            Logger.debug(TAG, currentDateText);
            Logger.debug(TAG, nextDateText);

            timestamp = next_date.getTime();
        } catch (Exception e) {
            Logger.error(e);
        }
        return timestamp;
    }

    /**
     * Creates an empty, uniquely named JPEG in the app's external Pictures directory, for example
     * IMG_yyyyMMdd_HHmmss_ followed by random digits and .jpg.
     */
    public static File createImageFile(Context context) {
        File image = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "IMG_" + timeStamp + "_";
            // createTempFile inserts its own random characters between prefix and suffix, so two
            // calls in the same second still get different files; if getExternalFilesDir returns
            // null, the default temp directory is used.
            image = File.createTempFile(
                    imageFileName,
                    /* prefix */
                    ".jpg",
                    /* suffix */
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)   /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If createTempFile threw, image is still null here and null is returned.
        Logger.debug("getOutputImageFileUri", "image_path:" + image);
        return image;
    }

    /**
     * Stores an int with apply(); any exception is logged and the value is not written.
     */
    public static void setIntPref(Context context, String key, int value) {
        try {
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns a per-install identifier: a random UUID is made on the first call, stored under
     * "device_id", and read back on every later call.
     */
    public static String getDeviceId(Context context) {
        String returnedValue = "No DeviceId";
        try {
            String uniqueID = getStringPref(context, "device_id", "");
            if (uniqueID.length() == 0) {
                uniqueID = UUID.randomUUID().toString();
                setStringPref(context, "device_id", uniqueID);
            }
            // Falls back to "No DeviceId" only when the stored or generated id is empty, or when
            // an exception skips this line.
            returnedValue = uniqueID.length() > 0 ? uniqueID : returnedValue;
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.debug(TAG, "getUserId:" + returnedValue);
        return returnedValue;
    }

    /**
     * The default is a boxed Boolean, so passing null throws a NullPointerException while it is
     * unboxed.
     */
    public static boolean getBooleanPref(Context context, String key, Boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * True only for an active network that uses Wi-Fi or cellular; other transports such as
     * Ethernet give false, and so does any thrown exception.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;

        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connMgr) {
                // Below API 23 the older NetworkInfo type check is used, because getActiveNetwork
                // is only available from API 23.
                if (Build.VERSION.SDK_INT < 23) {
                    final NetworkInfo ni = connMgr.getActiveNetworkInfo();

                    if (ni != null) {
                        result = ni.isConnected() && (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE);
                    }
                } else {
                    final Network n = connMgr.getActiveNetwork();

                    if (n != null) {
                        // If the capabilities come back null, the call below throws, the catch
                        // logs it and false is returned.
                        final NetworkCapabilities nc = connMgr.getNetworkCapabilities(n);
                        result = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

        return result;
    }

    /**
     * Trims each item, joins them with commas and then removes every remaining space, including
     * spaces inside items: [" a b ", "c"] becomes "ab,c". An empty list gives "".
     */
    static String joinItems(ArrayList<String> itemsList) {
        StringBuilder newString = new StringBuilder();
        for (String i : itemsList) {
            // A comma is added only before the second and later items, so there is no leading or
            // trailing comma.
            if (newString.length() > 0) {
                newString.append(",");
            }
            newString.append(i.trim());
        }
        newString = new StringBuilder(newString.toString().replace(" ", ""));
        Logger.debug(TAG, "returnedItems:" + newString);
        return newString.toString();
    }

    /**
     * Stores a long with apply(); errors are logged and swallowed.
     */
    public static void setLongPref(Context context, String key, long value) {
        try {
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Takes a boxed Boolean, so a null value fails while it is unboxed and is caught and logged
     * like any other error.
     */
    public static void setBooleanPref(Context context, String key, Boolean value) {
        try {
            SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Describes a context for logging: "null" when none is given, "unknown" for the application
     * context itself, otherwise the simple class name, such as an activity's.
     */
    public static String getContextName(Context context) {
        String s;

        if (context == null) {
            s = "null";
        } else if (context == context.getApplicationContext()) {
            s = "unknown";
        } else {
            s = context.getClass().getSimpleName();
        }

        return s;
    }

    /**
     * Parses two yyyy-MM-dd strings and returns whole days from the first to the second. Two dates
     * two days apart give 2, and swapping them gives -2. Partial days are truncated toward zero,
     * and unparsable input gives 0.
     */
    public static int daysBetween(String firstDate, String lastDate) {
        int days = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date firstD = sdf.parse(firstDate);
            Date lastD = sdf.parse(lastDate);
            if (null != firstD && null != lastD) {
                // The divisor is the milliseconds in 24 hours; it fits in an int, so the
                // multiplication does not overflow.
                days = (int) ((lastD.getTime() - firstD.getTime()) / (24 * 60 * 60 * 1000));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return days;
    }

    /**
     * Converts a date string from one pattern to another, for example yyyy-MM-dd to dd/MM/yyyy;
     * returns "" when parsing fails.
     */
    public static String reformatDate(String firstDate, String currentPattern, String newPattern) {
        String otp = "";
        SimpleDateFormat sdf = new SimpleDateFormat(currentPattern, Locale.getDefault());
        try {
            Date firstD = sdf.parse(firstDate);

            SimpleDateFormat formatter = new SimpleDateFormat(newPattern, Locale.getDefault());
            otp = formatter.format(firstD);
        } catch (Exception e) {
            Logger.error(e);
        }
        return otp;
    }

    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone; an
     * invalid pattern throws in the SimpleDateFormat constructor before the try, so that error
     * reaches the caller.
     */
    public static String formatTime(long timestamp, String newPattern) {
        String otp = "";
        SimpleDateFormat sdf = new SimpleDateFormat(newPattern, Locale.getDefault());
        try {
            Date stampDate = new Date(timestamp);
            otp = sdf.format(stampDate);

        } catch (Exception e) {
            Logger.error(e);
        }
        return otp;
    }

    /**
     * From API 28 the long version code is read and cast to int, which keeps only its low 32 bits;
     * older APIs read the int field directly. Returns 0 on failure.
     */
    public static int getAppVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = (int) pInfo.getLongVersionCode();
            } else {
                versionCode = pInfo.versionCode;
            }
        } catch (final Exception e) {
            Logger.error(e);
        }
        return versionCode;
    }

    /**
     * Subtracts two millisecond counts given as decimal strings: "1000" and "4500" give 3500.
     * Null, empty or non-numeric input gives 0.
     */
    public static long timeDifference(String start, String end) {
        long diff = 0;
        if (null == start || start.length() == 0 || null == end || end.length() == 0) {
            return diff;
        }
        try {
            long t1 = Long.parseLong(start);
            long t2 = Long.parseLong(end);
            diff = t2 - t1;
        } catch (Exception e) {
            Logger.error(e);
        }
        return diff;
    }

    /**
     * Starts the daily alarm only when isLoggedIn is true and both the "send_push" and
     * "send_daily_notification" preferences are true (each defaults to true); in every other case
     * the alarm is cancelled. The boot receiver calls this with true to arm it again after a
     * restart.
     */
    public static void updateDailyNotification(boolean isLoggedIn, Context context) {
        // The stored repeat time is only logged; it does not affect the decision below.
        String previous = getStringPref(context, "REPEAT_TIME", "N/A");
        Logger.debug(TAG, "NotificationService previous repeated " + previous);
        if (isLoggedIn) {
            if (getBooleanPref(context, "send_push", true)
                    && getBooleanPref(context, "send_daily_notification", true)) {
                Logger.debug(TAG, "NotificationService changeCalLocationService startChangingCalLocationService");
                startAlarmService(context);
            } else {
                Logger.debug(TAG, "NotificationService changeCalLocationService stopChangingCalLocationService");
                stopAlarmService(context);
            }
        } else {
            Logger.debug(TAG, "NotificationService changeCalLocationService stopChangingCalLocationService");
            stopAlarmService(context);
        }
    }

    /**
     * Joins the ids of the given images with commas after trimming and removing all spaces, like
     * joinItems; an image with a null id throws a NullPointerException that is not caught.
     */
    public static String joinImageIds(ArrayList<ImageData> itemsList) {
        StringBuilder newString = new StringBuilder();
        for (ImageData i : itemsList) {
            if (newString.length() > 0) {
                newString.append(",");
            }
            newString.append(i.id.trim());
        }
        newString = new StringBuilder(newString.toString().replace(" ", ""));
        Logger.debug("", "" + newString);
        return newString.toString();
    }

    /**
     * Like addFileToCache, it depends on the application being a MyApplication; a failed cast is
     * caught and logged.
     */
    public static void removeFileFromCache(Context context, File file) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            app.replaceGalleryEntry(file);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Converts dp to pixels with the system display metrics, rounding to the nearest pixel: 100 dp
     * at density 2.0 gives 200.
     */
    private static int dimensionToPx(float dimension) {
        DisplayMetrics displayMetrics
                = Resources.getSystem().getDisplayMetrics();
        return Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, displayMetrics));
    }

    /**
     * Truncates instead of rounding: 3 dp at density 1.5 is 4.5 and becomes 4.
     */
    public static int scaleDpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Deletes the file if it exists and then calls addFileToCache even when it was missing or
     * deletion failed.
     */
    public static void removeDownloadedFile(Context context, File file) {
        try {
            if (file.exists()) {
                Logger.debug("removeFromDownload", "exists");
                if (file.delete()) {
                    Logger.debug("removeFromDownload", " deleted from download folder");
                }
            } else {
                Logger.debug("removeFromDownload", " file not exist to delete from download folder");
            }
            addFileToCache(context, file);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns the absolute path of the picture folder, creating it if needed, or "" when it still
     * does not exist. Only in that failure case, and only when isShowDialog is true, it shows a
     * dialog that offers to open the app's settings page.
     */
    public static String getSaveDirectory(final Activity activity, boolean isShowDialog) {
        String returnedPath = "";
        File savingPath = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio");

        if (!savingPath.exists()) {
            boolean success = savingPath.mkdirs();
            Logger.debug("savePicture", "success::" + success + ">>" + savingPath.getAbsolutePath() + "<< is success");
        }

        if (savingPath.exists()) {
            returnedPath = savingPath.getAbsolutePath();
        } else {
            if (isShowDialog) {
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setMessage(R.string.sdcard_scan_message);
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setPositiveButton(R.string.btn_sdcard_scan, (dialog, which) -> {
                        try {
                            if (null != dialog) {
                                dialog.dismiss();
                            }

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            // The request code lets the activity recognise the return from the
                            // settings screen in onActivityResult.
                            activity.startActivityForResult(intent, AppConstants.REQUEST_APP_SETTINGS);
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                    });
                    alertDialogBuilder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                        if (null != dialog) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    });
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    // Button colours are set after show(), because getButton returns null until
                    // the dialog has been created.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.bg_theme_system));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.txt_light_gray));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

        return returnedPath;
    }

    /**
     * Looks for a saved file whose path contains the name built from the image's id and name;
     * returns the first match, or null when none is found or an error occurs.
     */
    public static String findSavedPicture(Context context, ImageData imageData) {
        String returnItem = null;
        try {
            String photoName = "Bullet Photo Frame Editor_" + imageData.id + "_" + imageData.name + ".jpg";
            File savingPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio");
            if (!savingPath.exists()) {
                boolean success = savingPath.mkdirs();
                Logger.debug("savePicture", "success::" + success + ">>" + savingPath.getAbsolutePath() + "<< is success");
            }
            if (savingPath.exists() && savingPath.isDirectory()) {
                File[] files = savingPath.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getAbsolutePath();
                        if (name.contains(photoName)) {
                            returnItem = name;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return returnItem;
    }

    /**
     * Builds the same file name as findSavedPicture but checks one exact path in the save folder,
     * without showing the storage dialog.
     */
    public static boolean isPhotoInSdCard(Activity activity, ImageData imageData) {
        boolean doesExist = false;
        try {
            String photoName = "Bullet Photo Frame Editor_" + imageData.id + "_" + imageData.name + ".jpg";

            File photoFile = new File(getSaveDirectory(activity, false), photoName);
            Logger.debug("isPhotoExistInSDCard", "photoname:" + photoName);
            Logger.debug("isPhotoExistInSDCard", "file:" + photoFile.getAbsolutePath());
            if (photoFile.exists()) {
                Logger.debug("isPhotoExistInSDCard", "file exists:" + photoFile.getAbsolutePath());
                doesExist = true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return doesExist;
    }

    /**
     * Plain existence check; a null path throws a NullPointerException from the File constructor.
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Writes the bitmap to the picture folder as filename.imageExtension and returns its path, or
     * null on failure. "png" and "jpg" choose the matching format, case-insensitively; any other
     * extension is written as PNG but keeps the name given. For PNG, the quality value has no
     * effect.
     */
    public static String saveBitmap(Context context, Bitmap bitmapToSave, String filename,
                                    int quality, String imageExtension) {

        String savedFilePath = null;
        File savingPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample Studio");
        if (!savingPath.exists()) {
            boolean success = savingPath.mkdirs();
            Logger.debug("savePicture", "success::" + success + ">>" + savingPath.getAbsolutePath() + "<< is success");
        }
        if (savingPath.exists()) {
            File imageFile = new File(savingPath, filename + "." + imageExtension);
            try {
                // createNewFile returns false if the file already exists; the stream opened next
                // truncates it, so an earlier file with that name is overwritten.
                boolean success = imageFile.createNewFile();
                Logger.debug("savePicture", "create_new_file:" + success);
                FileOutputStream oStream = new FileOutputStream(imageFile);
                try (oStream) {
                    if (imageExtension.equalsIgnoreCase("png")) {
                        bitmapToSave.compress(Bitmap.CompressFormat.PNG, quality, oStream);
                    } else if (imageExtension.equalsIgnoreCase("jpg")) {
                        bitmapToSave.compress(Bitmap.CompressFormat.JPEG, quality, oStream);
                    } else {
                        bitmapToSave.compress(Bitmap.CompressFormat.PNG, quality, oStream);
                    }
                    oStream.close();
                    // Runs only after the compressed data has been written and the stream closed,
                    // so the application receives a complete file.
                    AppUtils.removeFileFromCache(context, imageFile);
                    savedFilePath = imageFile.toString();
                } catch (Exception e) {
                    Logger.error(e);
                }
            } catch (IOException e) {
                Logger.error(e);
            }
        } else {
            Logger.debug("savePicture", "file not saved");
        }
        return savedFilePath;
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap. When both sizes are positive they are treated as
     * dp and the view is measured to exactly that many pixels; otherwise its existing measured
     * size is used. A zero width or height makes createBitmap throw, and that exception reaches
     * the caller.
     */
    public static Bitmap captureView(View v, int bWidth, int bHeight) {
        if (bWidth > 0 && bHeight > 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(dimensionToPx((float) bWidth), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(dimensionToPx((float) bHeight), View.MeasureSpec.EXACTLY);
            v.measure(widthSpec, heightSpec);
        }
        // Layout is needed so the view and its children have positions before drawing onto the
        // canvas.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        v.draw(c);
        return b;
    }

    /**
     * Returns a new mutable 320 by 320 pixel bitmap filled with the given colour.
     */
    public static Bitmap createColorBitmap(int color) {
        int x = 320;
        Bitmap bitmap = Bitmap.createBitmap(x, x, Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0F, 0F, x, x, paint);

        return bitmap;
    }

    /**
     * False when the package has no launch intent, when no activity resolves it, or when the
     * lookup throws.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        boolean app_installed;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
            if (intent == null) {
                return false;
            }
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            app_installed = !list.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return app_installed;
    }

    /**
     * Prepares an AsyncHttpClient for requests: it uses the stored user agent, a 60-second
     * timeout, follows redirects, and adds headers whose names and key value come from AdConfig.
     */
    public static void configureHttpClient(Activity activity, AsyncHttpClient client) {
        try {
            AdConfig adConfig = new AdConfig();
            client.setUserAgent(getStringPref(activity, "USER_AGENT", ""));
            client.setTimeout(60 * 1000);
            client.setEnableRedirects(true);
            // The token header is added only when a non-empty token is stored, so requests made
            // before a token exists go without it.
            if (getStringPref(activity, "token", "").length() > 0) {
                client.addHeader(adConfig.getHostAlt(), getStringPref(activity, "token", ""));
            }
            client.addHeader(adConfig.getApiKeyHeader(), adConfig.getApiKeyValue());
            client.addHeader(adConfig.getPackageHeader(), activity.getPackageName());

            // Sends the per-install id, which is created and stored on first use if it is not yet
            // present.
            client.addHeader(adConfig.getDeviceIdHeader(), getDeviceId(activity));
            client.addHeader(adConfig.getFlagHeader(), "1");
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
