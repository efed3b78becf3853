/*
 * Application object that sets up app-wide services at start-up and holds the image and status
 * lists shared between screens. onCreate initialises Firebase, stores a user-agent string under
 * USER_AGENT, configures the Universal Image Loader singleton with a disk cache under the app's
 * external Pictures directory, clears the Facebook ad test devices and, in debug builds, turns on
 * StrictMode. refreshGallery and replaceGalleryEntry ask the media scanner to index a saved file;
 * the second also notifies content observers and broadcasts a rescan. The setters copy items into
 * lists the application owns, and the getters return those same list objects, so every screen
 * reads and changes one shared copy.
 */
package com.welralio.tattoodesigns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.android.objects.ImageData;
import com.android.objects.StatusData;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.norsalix.bike.bullet.photo.frame.editor.BuildConfig;
import com.google.firebase.FirebaseApp;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {

    private String TAG = MyApplication.class.getSimpleName();
    /**
     * Shared image list and the selected index. setImages(null) resets the index to 0, but a
     * non-null list keeps the previous index.
     */
    private ArrayList<ImageData> images = new ArrayList<>();
    private int imagePosition = 0;
    /**
     * Shared status list and its index. setStatuses never changes statusPosition, even when given
     * null.
     */
    private ArrayList<StatusData> statuses = new ArrayList<>();
    private int statusPosition = 0;

    /**
     * Passing null as the MIME types lets the scanner infer the type from the file extension. The
     * scan runs asynchronously, and its callback only logs the resulting path and content uri. A
     * null file throws at getAbsolutePath, and the outer catch logs it.
     */
    public void refreshGallery(File file) {

        try {

            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null,
                    (path, uri) -> {

                        Logger.info(TAG, "Gallery Refreshed Successfully");

                        try {

                            if (uri != null) {
                                Logger.info(TAG, "Gallery Refreshed uri:" + uri);
                            }

                            if (path != null) {
                                Logger.info(TAG, "Gallery Refreshed path:" + path);
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                    });

        } catch (Exception e) {

            Logger.error(e);
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files into the class loader here, before onCreate and any other
        // app code run.
        MultiDex.install(this);
    }

    /**
     * Unlike refreshGallery, this tells observers that the entry the scan has just added changed,
     * then asks the media scanner to index the file again.
     */
    public void replaceGalleryEntry(File file) {

        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null,
                    (path, uri) -> {

                        Logger.info(TAG, "Gallery Refreshed Successfully");

                        try {

                            if (path != null) {
                                Logger.info(TAG, "Gallery Refreshed path:" + path);
                            }

                            // A failed scan gives a null uri; nothing is announced or
                            // broadcast then.
                            if (uri == null) { return; }

                            Logger.info(TAG, "Gallery Refreshed uri:" + uri);

                            try {

                                // the scanned entry is announced as changed and a rescan is
                                // requested; deleting the entry would delete the file too
                                getApplicationContext().getContentResolver().notifyChange(uri, null);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                    try {
                                        Intent mediaScanIntent = new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(Uri.fromFile(file));
                                        getApplicationContext().sendBroadcast(mediaScanIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    try {
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
                                        getApplicationContext().sendBroadcast(intent);
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                Logger.error(e);
                            }

                        } catch (Exception e) {
                            Logger.error(e);
                        }

                    });

        } catch (Exception e) {
            Logger.error(e);
        }

    }

    public int getStatusPosition() {
        return statusPosition;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    /**
     * Builds display options shared by every load: memory and disk caching, EXIF orientation
     * applied, ARGB_8888 bitmaps, and scaling to exactly the target size. It then initialises the
     * ImageLoader singleton. Any exception is logged and leaves the loader uninitialised.
     */
    public void initImageLoader() {

        try {

            // getExternalFilesDir can return null. The File constructor then treats the path as
            // the bare relative child ".cache".
            File cacheDir = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), ".cache");

            // mkdirs reports failure by returning false, which is only logged. The second exists()
            // check below decides what happens next.
            if (!cacheDir.exists()) {
                boolean isSuccess = cacheDir.mkdirs();
                Logger.info("cacheDir", "success::" + isSuccess + ">>" + cacheDir.getAbsolutePath() + "<< is success");
            }

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.EXACTLY);

            DisplayImageOptions options = builder.build();

            // If the folder still does not exist, the loader uses its default disk cache rather
            // than an UnlimitedDiskCache pointed at a missing directory.
            if (!cacheDir.exists()) {

                ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());

                // Priority 3 is below Thread.NORM_PRIORITY (5), so the loader's worker threads run
                // below normal priority.
                configBuilder.threadPriority(3);
                // Keeps one decoded size per image URI in the memory cache rather than one per
                // target view size.
                configBuilder.denyCacheImageMultipleSizesInMemory();
                // Disk cache files are named by the MD5 hash of the image URI.
                configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                configBuilder.defaultDisplayImageOptions(options);
                ImageLoaderConfiguration config = configBuilder.build();
                // The library ignores and warns about an init call on an ImageLoader that is
                // already initialised. Calling this method again keeps the first configuration.
                ImageLoader.getInstance().init(config);

            } else {
                ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());

                configBuilder.threadPriority(3);
                configBuilder.denyCacheImageMultipleSizesInMemory();
                configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                // UnlimitedDiskCache applies no size or age limit, so the .cache folder grows
                // until it is cleared.
                configBuilder.diskCache(new UnlimitedDiskCache(cacheDir));
                configBuilder.defaultDisplayImageOptions(options);
                ImageLoaderConfiguration config = configBuilder.build();
                ImageLoader.getInstance().init(config);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(getApplicationContext());

        try {
            // For package com.example.app at version 1.2, the suffix is (com.example.app;1.2). It
            // is appended right after the http.agent value with no space, so a missing property
            // gives null(com.example.app;1.2).
            String userComments = "(" + getPackageName() + ";" + AppUtils.getAppVersionName(getApplicationContext()) + ")";
            String userAgent = System.getProperty("http.agent") + userComments;
            AppUtils.setStringPref(getApplicationContext(), "USER_AGENT", userAgent);
        } catch (Exception e) {
            Logger.error(e);
        }

        initImageLoader();

        // Removes any devices registered to receive Facebook test ads, so ad requests are not
        // flagged as test traffic.
        AdSettings.clearTestDevices();

        // StrictMode logs only in this app's debug build.
        if (BuildConfig.DEBUG) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }

    }

    /**
     * The elements are copied into the application's own list, so later changes to the caller's
     * list do not reach it.
     */
    public void setImages(ArrayList<ImageData> images) {

        if (images != null) {
            this.images.clear();
            this.images.addAll(images);
        } else {
            this.images.clear();
            imagePosition = 0;
        }
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public ArrayList<ImageData> getImages() {
        return images;
    }

    public void setStatusPosition(int position) {
        statusPosition = position;
    }

    public void setImagePosition(int position) {
        imagePosition = position;
    }

    public void setStatuses(ArrayList<StatusData> mStatuses) {

        if (mStatuses != null) {
            this.statuses.clear();
            this.statuses.addAll(mStatuses);
        } else {
            this.statuses.clear();
        }
    }

    public ArrayList<StatusData> getStatuses() {
        return statuses;
    }

}
