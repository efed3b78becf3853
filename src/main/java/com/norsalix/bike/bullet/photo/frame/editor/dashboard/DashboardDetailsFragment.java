/*
 * Shows one remote image full screen with zoom, lets the user step through a category page by
 * page, and downloads the image to share it, set it as wallpaper or keep it. The image list and
 * its total live in MyApplication and are copied into imageDataList on view creation. When the
 * next index is not cached, fetchImages posts a request whose ImageResponseHandler stores the body
 * in responseText. It then starts LoadImagesTask, which parses it, adds the page to the database
 * and list, and shows or rolls back the position. Download, wallpaper and share all go through
 * prepareShare, SaveWallpaperTask and handleShareResult, keyed by the queue's share_type.
 */
package com.norsalix.bike.bullet.photo.frame.editor.dashboard;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.objects.Category;
import com.android.objects.ImageData;
import com.android.objects.MyQueue;
import com.android.progressview.ProgressDialog2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdRequests;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.norsalix.bike.bullet.photo.frame.editor.cache.WallpaperDatabase;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.norsalix.bike.bullet.photo.frame.editor.imagezoom.ImageScaleHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.google.gson.reflect.TypeToken;
import com.welralio.tattoodesigns.DashboardActivity;
import com.welralio.tattoodesigns.MyApplication;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class DashboardDetailsFragment extends Fragment  {
    private String tag = DashboardDetailsFragment.class.getSimpleName();

    private AppUpdateDialog alertHelper;
    /**
     * In-memory copy of the images loaded so far; currentPosition indexes into it, and
     * LoadImagesTask appends each newly fetched page to it.
     */
    private ArrayList<ImageData> imageDataList;
    /**
     * Index of the shown image in imageDataList; also sent as the offset when a page is fetched.
     */
    private int currentPosition = 0;
    /**
     * Total image count of the category as stored by the database; showNextImage stops one short
     * of it.
     */
    private int totalCount = 0;

    private String category_id;
    private String parent_id;
    private ImageData imageData;
    private Category category;
    /**
     * Shared between ImageResponseHandler, which writes the decoded body or null, and
     * LoadImagesTask, which parses it afterwards.
     */
    private String responseText;
    private ImageView photoView;

    private AsyncHttpClient httpClient;
    private ProgressDialog2 progressView;
    private ProgressDialog progressDialog;
    private Type type;
    private ImageLoader imageLoader;

    private FrameLayout nextButton;
    private FrameLayout previousButton;
    private TextView noMediaText;
    /**
     * Set only when the arguments carry notify_open; with imageData it makes onCreateView show
     * that single image without navigation.
     */
    private boolean isFromNotification = false;
    private FrameLayout downloadButton;
    private FrameLayout wallpaperButton;
    private FrameLayout shareButton;
    private TextView actionText;

    /**
     * Creates the dialog helper and an empty list, so later code can clear and fill the list
     * without null checks.
     */
    public DashboardDetailsFragment() {
        alertHelper = new AppUpdateDialog();
        imageDataList = new ArrayList<>();
    }

    /**
     * Returns a fixed name string rather than the class's simple name.
     */
    public static String getFragmentName() {
        return ("DashboardDetailsFragment");
    }

    /**
     * Reads the image context from the arguments, hides the activity's share menu, and logs the
     * notification and first-visit events once. The IDs fall back to a preference default when an
     * argument is missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity launchActivity = (DashboardActivity) getActivity();
            if (launchActivity != null) {
                launchActivity.setShareMenuVisible(false);
            }
        }

        //SET VALUES FROM THE FRAGMENT ARGUMENTS
        if (getArguments() != null && getArguments().containsKey("parent_id"))
            parent_id = getArguments().getString("parent_id");
        else
            parent_id = PreferenceUtils.getDefaultId(getActivity());

        // Like parent_id above, category_id falls back to the same default ID from PreferenceUtils
        // when the argument is absent.
        if (getArguments() != null && getArguments().containsKey("category_id"))
            category_id = getArguments().getString("category_id");
        else
            category_id = PreferenceUtils.getDefaultId(getActivity());

        // The image arrives as a JSON string and is rebuilt with Gson; without this key imageData
        // stays null until advanceImage picks one from the list.
        if (getArguments() != null && getArguments().containsKey("image_data")) {
            String ImageDataJson = getArguments().getString("image_data");
            imageData = new ImageData();
            imageData = new Gson().fromJson(ImageDataJson, ImageData.class);
        }


        // The starting index defaults to 0; it is later compared against the cached list size to
        // decide whether to fetch.
        if (getArguments() != null && getArguments().containsKey("image_position")) {
            currentPosition = getArguments().getInt("image_position", 0);
            Logger.debug(tag, "image_position::" + currentPosition);
        }


        // Only the key's presence matters; its value is just logged.
        if (getArguments() != null && getArguments().containsKey("notify_open")) {
            String notify_open = getArguments().getString("notify_open");
            Logger.debug(tag, "notify_open::" + notify_open);
            isFromNotification = true;
            if (getActivity() instanceof DashboardActivity) {
                //LOG THE EVENT THROUGH THE LAUNCH ACTIVITY
                DashboardActivity launchActivity = (DashboardActivity) getActivity();
                if (launchActivity != null) {
                    launchActivity.trackEvent("notify_open", "Image Details");
                }
            }
        }

        Logger.debug(tag, "is_from_notification::" + isFromNotification);

        //MARK THE MOBILE LEVEL AS ACHIEVED AND LOG IT
        if (!AppUtils.getBooleanPref(getActivity(), "mobile_level_achieved", false)) {
            // The flag is written before the event is sent, so later visits skip both steps, which
            // keeps this a first-visit event.
            AppUtils.setBooleanPref(getActivity(), "mobile_level_achieved", true);
            if (getActivity() instanceof DashboardActivity) {
                //LOG THE EVENT THROUGH THE LAUNCH ACTIVITY
                DashboardActivity launchActivity = (DashboardActivity) getActivity();
                if (launchActivity != null) {
                    launchActivity.trackEvent("mobile_level_achieved", "Image Details");
                }
            }
        }
    }

    //FETCH ALL THE DATA FROM IMAGE DATA LIST FOR DASHBOARD
    private void loadImageList(Context context) {
        try {
            // Replaces the list with the application's copy. totalCount is read from
            // getImagePosition because saveImageList stores the total count in that slot, not an
            // index.
            MyApplication app = (MyApplication) context.getApplicationContext();
            imageDataList.clear();
            imageDataList.addAll(app.getImages());
            totalCount = app.getImagePosition();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    //SAVE THE DATA IN IMAGE DATA LIST FOR DASHBOARD
    private void saveImageList(Context context, ArrayList<ImageData> dashboard, int position) {
        try {
            // Save the images to the Application
            MyApplication app = (MyApplication) context.getApplicationContext();
            // The list and the count stored here are what loadImageList reads back right after in
            // LoadImagesTask.
            app.setImages(dashboard);
            app.setImagePosition(position);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The loader and the list must be ready before any image is requested, and every view must be
     * found before loadImage or advanceImage runs. Their callbacks touch the buttons and the zoom
     * helper.
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //INFLATE THE FRAGMENT DASHBOARD DETAILS
        android.view.View rootView = inflater.inflate(R.layout.fragment_dashboard_details, container, false);

        // Must run before loadImage, which uses imageLoader directly.
        initImageLoader();
        //LOAD IMAGE LIST
        loadImageList(getActivity());

        // Hidden at first; LoadImagesTask shows it when a fetch fails and the list is empty.
        noMediaText = rootView.findViewById(R.id.imgNoMedia);
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(android.view.View.GONE);

        nextButton = rootView.findViewById(R.id.frm_next);
        nextButton.setOnClickListener(navClickListener);

        previousButton = rootView.findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(navClickListener);

        shareButton = rootView.findViewById(R.id.frmShare);
        shareButton.setOnClickListener(actionClickListener);

        actionText = rootView.findViewById(R.id.imgDownload);
        downloadButton = rootView.findViewById(R.id.frmDownload);
        downloadButton.setOnClickListener(actionClickListener);

        wallpaperButton = rootView.findViewById(R.id.frmSetAsWallpaper);
        wallpaperButton.setOnClickListener(actionClickListener);

        photoView = rootView.findViewById(R.id.imgFullPhoto);
        // The zoom helper is attached before any load, since onLoadingComplete calls update and
        // reset on it.
        photoAttacher = new ImageScaleHelper(photoView);
        photoAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        // A notification with an image shows only that image; otherwise navigation is shown when
        // the preference allows it (default true), and the image at currentPosition is taken from
        // the list or fetched.
        if (imageData != null && isFromNotification) {
            nextButton.setVisibility(android.view.View.GONE);
            previousButton.setVisibility(android.view.View.GONE);
            loadImage();
        } else {
            if (AppUtils.getBooleanPref(getActivity(), "set_dashboard_next_previous", true)) {
                nextButton.setVisibility(android.view.View.VISIBLE);
                previousButton.setVisibility(android.view.View.VISIBLE);
            } else {
                nextButton.setVisibility(android.view.View.GONE);
                previousButton.setVisibility(android.view.View.GONE);
            }
            advanceImage();
        }

        return rootView;
    }

    /**
     * Failures are only logged, so a null imageLoader would surface later as an exception in
     * loadImage.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Zoom helper wrapping photoView; refreshed after each image loads so the scale fits the new
     * bitmap.
     */
    private ImageScaleHelper photoAttacher;

    private void loadImage() {
        // Clears the old bitmap so the previous image is not shown while the new one loads.
        photoView.setImageBitmap(null);

        // The loader calls onLoadingStarted first and then exactly one of complete, failed or
        // cancelled; only completion turns the action buttons back on.
        imageLoader.displayImage(AdRequests.getSearchImageUrl(imageData), photoView, new ImageLoadingListener() {
            // update makes the zoom helper measure the new bitmap and reset returns it to the base
            // scale. The action button label is then set to download or delete for this image.
            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                try {
                    toggleProgress(false);
                    photoAttacher.update();
                    photoAttacher.reset();
                    enableActionButtons();
                    updateActionButton();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, android.view.View view) {
                toggleProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
                try {
                    // On failure the action buttons stay disabled, because they were turned off in
                    // onLoadingStarted.
                    Logger.debug(tag, "failReason getCause:" + failReason.getCause());
                    Logger.debug(tag, "failReason getType:" + failReason.getType());
                    toggleProgress(false);
                    alertHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, android.view.View view) {
                // Disabling here is what keeps the download, wallpaper and share buttons off until
                // onLoadingComplete.
                toggleProgress(true);
                disableActionButtons();
            }
        });
    }

    /**
     * The download, wallpaper and share buttons stay off while an image loads so an action cannot
     * act on a half-loaded or previous image.
     */
    private void disableActionButtons() {
        downloadButton.setEnabled(false);
        wallpaperButton.setEnabled(false);
        shareButton.setEnabled(false);
    }

    /**
     * Called only from onLoadingComplete, after the new image is on screen.
     */
    private void enableActionButtons() {
        downloadButton.setEnabled(true);
        wallpaperButton.setEnabled(true);
        shareButton.setEnabled(true);
    }

    //make progress bar visibility
    private void toggleProgress(boolean show) {
        // Creates the progress view once and reuses it, and hiding before it exists is a no-op.
        // Errors, for example from a detached fragment, are only logged.
        try {
            if (show) {
                if (progressView == null) {
                    progressView = new ProgressDialog2(getActivity());
                }
                progressView.run();
            } else {
                if (progressView != null) {
                    progressView.dismissDialog();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The dialog is created once and cannot be cancelled by the user. Its message is set only at
     * creation, so a reused dialog keeps its first text. Show and dismiss check isShowing, so
     * repeated calls do nothing.
     */
    private void showProgressDialog(boolean show, String msg) {
        if (show) {
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(msg);
                }
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Routes the three action buttons by identity against the fields set in onCreateView.
     */
    private android.view.View.OnClickListener actionClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {

            // Nothing happens until an image has been chosen, for example while the first page is
            // still being fetched.
            if (imageData == null) {
                return;
            }

            // The download button toggles: a saved image is deleted and the label reset, otherwise
            // it is downloaded with share_type 0.
            if (v == downloadButton) {
                if (AppUtils.isPhotoInSdCard(getActivity(), imageData)) {
                    String sdcardPath = AppUtils.findSavedPicture(getActivity(), imageData);
                    if (sdcardPath != null && sdcardPath.length() > 0) {
                        File newFile = new File(sdcardPath);
                        AppUtils.removeDownloadedFile(getActivity(), newFile);
                    }
                    updateActionButton();
                } else {
                    downloadImage();
                }
            } else if (v == wallpaperButton) {
                setAsWallpaper();
            } else if (v == shareButton) {
                shareToWhatsapp();
            }
        }
    };

    /**
     * Routes the next and previous buttons; the bounds checks live in showNextImage and
     * showPreviousImage.
     */
    private android.view.View.OnClickListener navClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {

            if (v == nextButton) {
                showNextImage();
            } else if (v == previousButton) {
                showPreviousImage();
            }
        }
    };

    /**
     * Shows the entry at currentPosition from the cached list if it is loaded; otherwise it fetches
     * the page that starts there.
     */
    private void advanceImage() {
        try {
            // Passing -2 to fetchImages matches none of the direction cases, so a failed first
            // fetch leaves currentPosition unchanged.
            if (imageDataList.size() > currentPosition) {
                imageData = imageDataList.get(currentPosition);
                loadImage();
            } else {
                fetchImages(-2);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * With totalCount 20, position 18 moves to 19 while position 19 does nothing; with totalCount
     * 0 the button never moves.
     */
    private void showNextImage() {
        if (currentPosition < totalCount - 1) {
            navigateBy(1);
        }
    }

    /**
     * Stops at index 0, so the position never goes negative.
     */
    private void showPreviousImage() {
        if (currentPosition > 0) {
            navigateBy(-1);
        }
    }

    // direction: 1 = next, -1 = previous, 0 = first image
    private void navigateBy(int direction) {
        // The position is changed before the fetch so the request uses the new index as its
        // offset. On failure the step is reversed in fetchImages or in
        // LoadImagesTask.onPostExecute.
        try {
            if (direction == 1) {
                currentPosition++;
            } else if (direction == -1) {
                currentPosition--;
            } else if (direction == 0) {
                currentPosition = 0;
            }
            // For example, with 10 images cached and the position moved to 10, the list is too
            // short and page 10 is requested.
            if (imageDataList.size() > currentPosition) {
                showCurrentImage();
            } else {
                fetchImages(direction);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    //SHOW IMAGE
    private void showCurrentImage() {
        // Re-checks the bounds so callers can use it after a rollback without checking first.
        try {
            if (imageDataList.size() > currentPosition) {
                imageData = imageDataList.get(currentPosition);
                loadImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direction of the last fetch, read by LoadImagesTask.onPostExecute to undo the step; -2 means
     * no step to undo.
     */
    private int loadDirection = -2;

    private void fetchImages(int direction) {
        // Stored in a field because LoadImagesTask is created without arguments and reads it after
        // the request ends.
        loadDirection = direction;

        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                // The offset is currentPosition as a string, so position 10 asks the server for
                // the page starting at 10.
                RequestParams params = AdRequests.buildUploadParams(getActivity(), category_id, String.valueOf(currentPosition));
                Logger.debug(tag, "params:" + params);
                // Cancels any earlier request on this context so only the latest response reaches
                // responseText.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }

                // A new client for each request, using HTTP port 80 and HTTPS port 443, then
                // configured by AppUtils before posting.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureHttpClient(getActivity(), httpClient);
                httpClient.post(getActivity(), AdRequests.createTagUrl(), params, new ImageResponseHandler(direction));
            } catch (Exception e) {

                Logger.error(e);
            }
        } else {
            // Without a network the step navigateBy made is undone.
            if (direction == 1) {
                currentPosition--;
            } else if (direction == -1) {
                currentPosition++;
            }
            alertHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    //RESPONSE ON FETCH IMAGES
    private class ImageResponseHandler extends AsyncHttpResponseHandler {
        /**
         * Direction the request was made with, kept from fetchImages.
         */
        int requestType;

        ImageResponseHandler(int requestType) {
            this.requestType = requestType;
        }

        /**
         * Only decodes and stores the body; parsing happens in LoadImagesTask, which onFinish
         * starts after this returns.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                // The charset name comes from a string resource, so getString needs the fragment
                // to be attached.
                responseText = new String(response, getString(R.string.lbl_utf8));

                if (responseText.length() > 0)
                    Logger.debug(tag, "getImages response:" + responseText);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            try {
                // LoadImagesTask, started from onFinish, reverses the step navigateBy made before
                // the request; the body of an earlier page is not read again.
                responseText = null;

                Logger.debug(tag, "error:" + e.getMessage());
                toggleProgress(false);
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }

        /**
         * The library calls onFinish after both onSuccess and onFailure, so the parse task always
         * runs. After a failure responseText is null.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            try {
                toggleProgress(false);
                new LoadImagesTask().execute();
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        /**
         * Runs before the request is sent: the old image is cleared and actions are turned off
         * while the page loads.
         */
        @Override
        public void onStart() {
            super.onStart();
            try {
                disableActionButtons();
                toggleProgress(true);
                photoView.setImageResource(android.R.color.transparent);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    //ADD IMAGE DATA TO DATABASE FROM THE SERVER IF NECESSARY
    @SuppressLint("StaticFieldLeak")
    private class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Returns true when the list may now hold the wanted index and false when nothing usable
         * came back. For statuscode 0, null or empty bodies and parse errors it returns false. For
         * statuscode 1 with images it returns true. For statuscode 1 with an empty list it returns
         * false only when the list size already equals the stored total.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {


                Context context = getActivity();

                // The database keeps each image and the category total keyed by category_id and
                // parent_id.
                WallpaperDatabase imageDatabase = new WallpaperDatabase(context);

                if (responseText != null && responseText.length() > 0) {
                    Logger.debug(tag, "response:" + responseText);
                    // The body is parsed as a single Category holding the status code, the page of
                    // images and the total count.
                    type = new TypeToken<Category>() {
                    }.getType();
                    category = new Gson().fromJson(responseText, type);

                    // Statuscode 0 is handled as no data.
                    if (category != null && category.statuscode == 0) {
                        return false;
                    } else if (category != null && category.statuscode == 1 && category.imageData != null && !category.imageData.isEmpty()) {

                        // Each image is saved to the database and appended to the in-memory list
                        // in server order, so list indexes stay equal to server offsets.
                        for (int i = 0; i < category.imageData.size(); i++) {
                            imageDatabase.saveDashboardImage(category.imageData.get(i), category_id, parent_id);
                            imageDataList.add(category.imageData.get(i));
                        }

                        if (category.total_count != null && category.total_count.length() != 0) {
                            Logger.debug(tag, "wallPhoto.total_count:" + category.total_count);
                            imageDatabase.saveDashboardCategoryTotalCount(category_id, parent_id, category.total_count);
                        }

                        // The total is always read back from the database, so a response without
                        // total_count keeps the last stored value.
                        totalCount = imageDatabase.loadDashboardCategoryTotalCount(category_id, parent_id);
                        Logger.debug(tag, "wallPhoto.total:" + totalCount);
                        // The save-then-load round trip leaves the application and imageDataList
                        // with the same contents and totalCount set from the application's slot.
                        saveImageList(getActivity(), imageDataList, totalCount);
                        loadImageList(getActivity());

                        Logger.debug(tag, "dashboardImageDatas.size():" + imageDataList.size());
                        // The page brought images, including the last ones of the category.
                        return true;
                    } else if (category != null && category.statuscode == 1 && category.imageData != null) {
                        // An empty page still refreshes the stored total.
                        if (category.total_count != null && category.total_count.length() != 0) {
                            Logger.debug(tag, "wallPhoto.total_count:" + category.total_count);
                            imageDatabase.saveDashboardCategoryTotalCount(category_id, parent_id, category.total_count);
                        }

                        totalCount = imageDatabase.loadDashboardCategoryTotalCount(category_id, parent_id);
                        Logger.debug(tag, "wallPhoto.total:" + totalCount);
                        saveImageList(getActivity(), imageDataList, totalCount);
                        loadImageList(getActivity());

                        Logger.debug(tag, "dashboardImageDatas.size():" + imageDataList.size());
                        // For example, with 20 images loaded and a stored total of 20, the
                        // category is complete and the result is false.
                        if (imageDataList.size() == imageDatabase.loadDashboardCategoryTotalCount(category_id, parent_id)) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                Logger.error(e);
                return false;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress view while parsing and saving happen off the main thread.
            toggleProgress(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            toggleProgress(false);

            Logger.debug(tag, "result:" + result);

            // On success only the image at currentPosition is loaded; if the page did not reach
            // that index nothing changes on screen.
            if (result) {
                if (imageDataList.size() > currentPosition) {
                    imageData = imageDataList.get(currentPosition);
                    loadImage();
                }
            } else {
                alertHelper.showToast(getActivity(), getString(R.string.msg_no_images_found));

                // Undoes the step from navigateBy: at position 9 with 10 cached, next moves to 10.
                // A failed fetch brings it back to 9, and 9 is shown again.
                if (loadDirection == 1) {
                    currentPosition--;
                } else if (loadDirection == -1) {
                    currentPosition++;
                } else if (loadDirection == 0) {
                    currentPosition = 0;
                }

                // With images still cached the previous image is reloaded; with none the no-media
                // text is shown instead.
                if (imageDataList != null && imageDataList.size() > 0) {
                    if (noMediaText.getVisibility() == android.view.View.VISIBLE) {
                        noMediaText.setVisibility(android.view.View.GONE);
                    }
                    // The image that was shown comes back.
                    showCurrentImage();
                } else {
                    if (noMediaText.getVisibility() == android.view.View.GONE) {
                        noMediaText.setVisibility(android.view.View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows delete when the current image already exists in storage and download otherwise; called
     * after each load and after a save or delete.
     */
    private void updateActionButton() {
        actionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dashboard_download_image, 0, 0);
        actionText.setText(R.string.btn_download);

        if (AppUtils.isPhotoInSdCard(getActivity(), imageData)) {
            actionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dashboard_delete_image, 0, 0);
            actionText.setText(R.string.btn_del);
        } else {
            actionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dashboard_download_image, 0, 0);
            actionText.setText(R.string.btn_download);
        }
    }

    /**
     * Drops the parsed data and cancels any pending image display into photoView before the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            responseText = null;
            type = null;
            category = null;
            resetImageView();
        } catch (Exception e) {
            Logger.error(e);
        }
        super.onDestroy();
    }

    //RESET IMAGEVIEW AND CANCEL ITS LOADING
    private void resetImageView() {
        // cancelDisplayTask stops the loader from delivering a bitmap into this view after it is
        // gone.
        try {
            photoView.invalidate();
            photoView.setImageResource(R.drawable.transperent_full);
            photoView.setTag(null);
            imageLoader.cancelDisplayTask(photoView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //DOWNLOAD IMAGE FROM URL
    private void downloadImage() {
        // With a network the current image is fetched and saved with share_type 0, which
        // handleShareResult treats as a plain download.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            alertHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        } else {
            // share_type picks what handleShareResult does after saving: 0 download, 1 wallpaper,
            // 2 WhatsApp, 3 share dialog.
            MyQueue queue = new MyQueue();
            queue.photo = imageData;
            queue.share_type = 0;

            try {
                // The download starts only when a save directory path is returned; an empty or
                // null path ends silently.
                String sdCardPath = AppUtils.getSaveDirectory(getActivity(), true);

                if (sdCardPath != null && sdCardPath.length() != 0) {
                    prepareShare(queue);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    }

    //SET PHOTO AS WALLPAPER DEVICE
    private void setAsWallpaper() {
        // A network check comes first even when the image is already saved locally.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            alertHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        } else {
            // A saved image is passed straight to the activity; otherwise it is downloaded with
            // share_type 1 and handed on after saving.
            if (AppUtils.isPhotoInSdCard(getActivity(), imageData)) {
                String sdcardPath = AppUtils.findSavedPicture(getActivity(), imageData);
                if (sdcardPath != null && sdcardPath.length() > 0) {
                    if (getActivity() instanceof DashboardActivity) {
                        DashboardActivity launchActivity = (DashboardActivity) getActivity();
                        if (launchActivity != null) {
                            launchActivity.shareImageToApp(getActivity(), sdcardPath, "set_wallpaper");
                        }
                    }
                }
            } else {

                // After saving, handleShareResult sends the stored file to the activity as a
                // wallpaper.
                MyQueue queue = new MyQueue();
                queue.photo = imageData;
                queue.share_type = 1;

                try {
                    String sdCardPath = AppUtils.getSaveDirectory(getActivity(), true);

                    if (sdCardPath != null && sdCardPath.length() != 0) {
                        prepareShare(queue);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    //SHARE IMAGE TO WHATSAPP APPLICATION
    private void shareToWhatsapp() {
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            alertHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        } else {
            // A saved image is shared at once if WhatsApp is installed; otherwise it is downloaded
            // with share_type 2 and the same install check runs after saving.
            if (AppUtils.isPhotoInSdCard(getActivity(), imageData)) {
                String sdcardPath = AppUtils.findSavedPicture(getActivity(), imageData);
                if (sdcardPath != null && sdcardPath.length() > 0) {
                    // Checks the package name so the share is not sent to an app that is not
                    // present; the user gets a toast instead.
                    if (AppUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
                        if (getActivity() instanceof DashboardActivity) {
                            DashboardActivity launchActivity = (DashboardActivity) getActivity();
                            if (launchActivity != null) {
                                launchActivity.shareImageToApp(getActivity(), sdcardPath, "com.whatsapp");
                            }
                        }
                    } else {
                        alertHelper.showToast(getActivity(), getString(R.string.msg_install_application_first));
                    }
                }
            } else {
                // share_type 2 makes handleShareResult repeat the WhatsApp install check once the
                // file exists.
                MyQueue queue = new MyQueue();
                queue.photo = imageData;
                queue.share_type = 2;

                try {
                    String sdCardPath = AppUtils.getSaveDirectory(getActivity(), true);

                    if (sdCardPath != null && sdCardPath.length() != 0) {
                        prepareShare(queue);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    //SAVE PHOTO IN DEVICE STORAGE
    @SuppressLint("StaticFieldLeak")
    private class SaveWallpaperTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the queue entry and the bitmap from prepareShare; the bitmap is written in the
         * background and the queue decides the follow-up action.
         */
        private Bitmap bitmap;
        private MyQueue queue;
        String fileName = "";

        SaveWallpaperTask(MyQueue queue, Bitmap bitmap) {
            this.queue = queue;
            this.bitmap = bitmap;
        }

        @Override
        protected String doInBackground(String... params) {
            String sdcardPath = null;
            try {

                // The file name joins a fixed prefix with the photo's id and name, and
                // findSavedPicture later locates the file for this image.
                fileName = "Bullet Photo Frame Editor_" + queue.photo.id + "_" + queue.photo.name;
                if (bitmap != null) {
                    try {
                        // Saves as JPEG at quality 100; on failure the path stays null and
                        // onPostExecute reports the error.
                        sdcardPath = AppUtils.saveBitmap(getActivity(), bitmap, fileName, 100, "jpg");
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            return sdcardPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            try {
                showProgressDialog(false, "");

                // A null or empty path means the save failed and the user sees a toast.
                if (filePath == null || filePath.length() == 0) {
                    Toast.makeText(getActivity(), R.string.msg_failed_to_save_image, Toast.LENGTH_SHORT).show();
                } else {
                    Logger.debug(tag, "Wallpaper has been download successfully.");
                    File newFile = new File(filePath);

                    // The file is checked on disk before any follow-up; a missing file is removed
                    // from records and reported as a load failure.
                    if (newFile.exists()) {
                        handleShareResult(queue);
                    } else {
                        AppUtils.removeDownloadedFile(getActivity(), newFile);
                        alertHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.msg_failed_to_save_image, Toast.LENGTH_SHORT).show();
                Logger.error(e);
            }
        }
    }

    /**
     * Opens the share dialog at once when the current image is saved and its path is found;
     * otherwise it downloads the image with share_type 3, which opens the same dialog after
     * saving. Does nothing without an image.
     */
    public void shareImage() {
        if (imageData != null && AppUtils.isPhotoInSdCard(getActivity(), imageData)) {

            String sdcardPath = AppUtils.findSavedPicture(getActivity(), imageData);
            if (sdcardPath != null && sdcardPath.length() > 0) {
                if (getActivity() instanceof DashboardActivity) {
                    DashboardActivity launchActivity = (DashboardActivity) getActivity();
                    if (launchActivity != null) {
                        launchActivity.showShareDialog(getActivity(), sdcardPath);
                    }
                }
            } else {
                // The image counts as saved but no path was found, so it is downloaded again.
                MyQueue queue = new MyQueue();
                queue.photo = imageData;
                queue.share_type = 3;

                try {
                    String sdCardPath = AppUtils.getSaveDirectory(getActivity(), true);

                    if (sdCardPath != null && sdCardPath.length() != 0) {
                        prepareShare(queue);
                    }

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } else if (imageData != null) {
            MyQueue queue = new MyQueue();
            queue.photo = imageData;
            queue.share_type = 3;

            try {
                String sdCardPath = AppUtils.getSaveDirectory(getActivity(), true);

                if (sdCardPath != null && sdCardPath.length() != 0) {
                    prepareShare(queue);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    //PREPARE SHARE FROM THE BITMAP
    private void prepareShare(final MyQueue queue) {
        // Uses getImageUrl, not the search URL used for display, so the shared file comes from its
        // own address.
        String url_path = AdRequests.getImageUrl(queue.photo);
        Logger.debug(tag, "url_path:" + url_path);

        // drop cached copies so the image is loaded fresh
        MemoryCacheUtils.removeFromCache(url_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(url_path, imageLoader.getDiskCache());
        // Loads a bitmap without a view. On completion SaveWallpaperTask writes it; every other
        // outcome closes the dialog opened in onLoadingStarted.
        imageLoader.loadImage(url_path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, android.view.View view) {
                String msg = "";
                // Download (share_type 0) shows the download text; the other types show the share
                // text.
                if (queue.share_type != 0) {
                    msg = getString(R.string.preparing_to_share);
                } else {
                    msg = getString(R.string.download_pic);
                }

                showProgressDialog(true, msg);
            }

            @Override
            public void onLoadingCancelled(String imageUri, android.view.View view) {
                // The progress view and the dialog opened in onLoadingStarted both close.
                toggleProgress(false);
                showProgressDialog(false, "");
            }

            @Override
            public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
                showProgressDialog(false, "");
                alertHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
            }

            // The dialog stays open while the bitmap is saved and is closed in
            // SaveWallpaperTask.onPostExecute.
            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {

                //HANDLE BITMAP TO SAVE ON DEVICE STORAGE
                if (loadedImage != null) {
                    new SaveWallpaperTask(queue, loadedImage).execute();
                } else {
                    showProgressDialog(false, "");
                    alertHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
                }
            }
        });
    }

    //HANDLE SHARE / SET AS WALLPAPER / DOWNLOAD
    private void handleShareResult(final MyQueue queue) {
        // The path is looked up again from the photo, not taken from the save result, so the
        // action runs on the file findSavedPicture reports. Nothing happens if it reports none.
        String sdCardPath = AppUtils.findSavedPicture(getActivity(), queue.photo);

        if (sdCardPath != null && sdCardPath.length() > 0) {
            Logger.debug("sdcardPath", sdCardPath);
            File newFile = new File(sdCardPath);
            // Removes the file from the app's cache records before it is used, and the label then
            // turns to delete.
            AppUtils.removeFileFromCache(getActivity(), newFile);

            updateActionButton();

            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity launchActivity = (DashboardActivity) getActivity();
                if (launchActivity != null) {
                    // share_type 1 sets the wallpaper, 2 shares to WhatsApp after the install
                    // check, 3 opens the share dialog, and any other value, such as download's 0,
                    // shows a success toast.
                    if (queue.share_type == 1) {
                        launchActivity.shareImageToApp(getActivity(), sdCardPath, "set_wallpaper");
                    } else if (queue.share_type == 2) {
                        if (AppUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
                            launchActivity.shareImageToApp(getActivity(), sdCardPath, "com.whatsapp");
                        } else {
                            alertHelper.showToast(getActivity(), getString(R.string.msg_install_application_first));
                        }
                    } else if (queue.share_type == 3) {
                        launchActivity.showShareDialog(getActivity(), sdCardPath);
                    } else {
                        alertHelper.showToast(getActivity(), getString(R.string.msg_downloaded_successfully));
                    }
                }
            }
        }
    }
}
