/*
 * Shows a category's images four at a time in a paged grid. It loads them first from the local
 * WallpaperDatabase cache and then, page by page, from a server. Loaded images collect in
 * imageDataList, which is copied into MyApplication together with the total count, and pageIndex
 * picks which four of them showImages draws. LocalLoadTask runs when the view is created and calls
 * loadPage(-2) when nothing is cached. loadPage either draws from the list or posts a request; the
 * request's handler stores the reply in responseBody and then starts RemoteLoadTask, which parses
 * it, caches it, and either shows the page or undoes the page step.
 */
package com.norsalix.bike.bullet.photo.frame.editor.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.objects.Category;
import com.android.objects.ImageData;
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
import com.welralio.tattoodesigns.DashboardActivity;
import com.welralio.tattoodesigns.MyApplication;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class DashboardListFragment extends Fragment {
    private String logTag = DashboardListFragment.class.getSimpleName();
    /**
     * Raw server reply, written by ImagesResponseHandler and read by RemoteLoadTask once onFinish
     * has started it; null means there is no reply to process, after a failure or after onDestroy.
     */
    private String responseBody;
    private Type responseType;
    private Category category;
    private AsyncHttpClient httpClient;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private ProgressDialog2 progressDialog;
    private FrameLayout nextFrame, previousFrame;
    private ImageView photoView1, photoView2, photoView3, photoView4;
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
    private TextView pageText, noMediaText;
    /**
     * Number of slots on one page; the four image views and the fixed offsets 0 to 3 in showImages
     * and photoClickListener match this value of 4.
     */
    private int pageSize = 4;
    /**
     * Keys for both the database cache and the server request; each comes from the fragment
     * arguments or falls back to the default id.
     */
    private String parentId, categoryId;
    private AppUpdateDialog alertHelper = new AppUpdateDialog();
    /**
     * Every image loaded so far for this category, in the order received, so a list index is the
     * photo's absolute position; page p is the slice that starts at p * pageSize.
     */
    private ArrayList<ImageData> imageDataList = new ArrayList<>();
    /**
     * Zero-based page on screen; loadPage moves it before a load, and RemoteLoadTask moves it back
     * when that load brings nothing.
     */
    private int pageIndex = 0;
    /**
     * Total number of images for this category, as last cached; 0 means not yet known, and then
     * the page buttons retry the initial load instead of paging.
     */
    private int totalCount = 0;
    /**
     * Direction of the most recent loadPage call, kept so RemoteLoadTask can reverse the page
     * step; it starts at the initial-load value.
     */
    private int lastDirection = -2;

    /**
     * Fills imageDataList from the database cache off the main thread. It then shows the first
     * page, or asks the server for it when the cache is empty.
     */
    @SuppressLint("StaticFieldLeak")
    private class LocalLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // onPostExecute only logs this value; it is true when the cached image count differs
            // from the stored total.
            Boolean result = false;
            try {
                // If the fragment has no activity, requireNonNull throws here; the catch logs it
                // and the task ends with an empty list and false.
                WallpaperDatabase database = new WallpaperDatabase(Objects.requireNonNull(getActivity()));
                imageDataList.addAll(database.loadDashboardImages(categoryId, parentId));
                totalCount = database.loadDashboardCategoryTotalCount(categoryId, parentId);
                Logger.debug(logTag, "Local wallPhoto.total:" + totalCount);
                // The list and count are handed to MyApplication and then read back, so afterwards
                // this list and totalCount match what the application object holds.
                saveToApplication(Objects.requireNonNull(getActivity()), imageDataList, totalCount);
                loadFromApplication(Objects.requireNonNull(getActivity()));
                Logger.debug(logTag, "dashboardImageDatas size:" + imageDataList.size());
                result = (imageDataList.size() != database.loadDashboardCategoryTotalCount(categoryId, parentId));
            } catch (Exception e) {
                Logger.error(e);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DashboardListFragment.this.showProgress(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            showProgress(false);
            Logger.debug(logTag, "result:" + result);
            // An empty cache, including one left by an exception in doInBackground, leads to the
            // initial network load.
            if (imageDataList.size() > 0) {
                showImages();
            } else {
                loadPage(-2);
            }
        }
    }

    /**
     * Parses the server reply in responseBody and appends its images to the cache and to the list.
     * It then shows the requested page or restores the previous one.
     */
    @SuppressLint("StaticFieldLeak")
    private class RemoteLoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false for a null or empty body, statuscode 0, a null parse result, any other
            // status code, or any exception.
            Boolean result = false;
            try {
                WallpaperDatabase database = new WallpaperDatabase(Objects.requireNonNull(getActivity()));
                if ((responseBody != null) && (responseBody.length() > 0)) {
                    Logger.debug(logTag, "response:" + responseBody);
                    responseType = new com.google.gson.reflect.TypeToken<Category>() {
                    }.getType();
                    // Gson maps the JSON reply onto Category, whose statuscode, imageData and
                    // total_count fields drive the branches below.
                    category = (Category) new com.google.gson.Gson().fromJson(responseBody, responseType);
                    if ((category != null) && (category.statuscode == 0)) {
                        result = false;
                    } else if ((category != null) && (category.statuscode == 1) && (category.imageData != null) && (!category.imageData.isEmpty())) {
                        for (int i = 0; i < category.imageData.size(); i++) {
                            // Each image is saved to the database and appended to the list, so
                            // list indexes keep counting on from the pages loaded before.
                            database.saveDashboardImage(category.imageData.get(i), categoryId, parentId);
                            imageDataList.add(category.imageData.get(i));
                        }
                        // total_count arrives as a string and is saved only when it is non-empty;
                        // totalCount is then read back from the database, so a missing value keeps
                        // the earlier count.
                        if ((category.total_count != null) && (category.total_count.length() != 0)) {
                            Logger.debug(logTag, "wallPhoto.total_count:" + category.total_count);
                            database.saveDashboardCategoryTotalCount(categoryId, parentId, category.total_count);
                        }
                        totalCount = database.loadDashboardCategoryTotalCount(categoryId, parentId);
                        Logger.debug(logTag, "wallPhoto.total:" + totalCount);
                        saveToApplication(Objects.requireNonNull(getActivity()), imageDataList, totalCount);
                        loadFromApplication(Objects.requireNonNull(getActivity()));
                        Logger.debug(logTag, "dashboardImageDatas.size():" + imageDataList.size());
                        // The page brought images, including a page with the final ones, so
                        // onPostExecute shows them.
                        result = true;
                    } else if ((category != null) && (category.statuscode == 1) && (category.imageData != null)) {
                        // A successful reply with no images still refreshes the stored count; the
                        // result is then true only if the list size differs from that count.
                        if ((category.total_count != null) && (category.total_count.length() != 0)) {
                            Logger.debug(logTag, "wallPhoto.total_count:" + category.total_count);
                            database.saveDashboardCategoryTotalCount(categoryId, parentId, category.total_count);
                        }
                        totalCount = database.loadDashboardCategoryTotalCount(categoryId, parentId);
                        Logger.debug(logTag, "wallPhoto.total:" + totalCount);
                        saveToApplication(Objects.requireNonNull(getActivity()), imageDataList, totalCount);
                        loadFromApplication(Objects.requireNonNull(getActivity()));
                        Logger.debug(logTag, "dashboardImageDatas.size():" + imageDataList.size());
                        result = (imageDataList.size() != database.loadDashboardCategoryTotalCount(categoryId, parentId));
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DashboardListFragment.this.showProgress(true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            showProgress(false);
            Logger.debug(logTag, "result:" + result);
            // The fragment may have been detached while the task ran; returning here means
            // getString and getActivity below only run while it has a host.
            if (!isAdded()) {
                return;
            }
            if (result) {
                showImages();
            } else {
                alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_no_images_found));
                // Reverses the step loadPage made. Example: a next-page tap on page 2 moved
                // pageIndex to 3, and a load with no result brings it back to 2. A first-page
                // request (0) leaves it at 0, and the initial load (-2) never moved it.
                if (lastDirection == 1) {
                    pageIndex--;
                } else if (lastDirection == -1) {
                    pageIndex++;
                } else if (lastDirection == 0) {
                    pageIndex = 0;
                }
                // When nothing has been loaded at all, the no-media text is shown instead of an
                // empty grid.
                if ((imageDataList == null) || (imageDataList.size() <= 0)) {
                    if (noMediaText.getVisibility() == View.GONE) {
                        noMediaText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (noMediaText.getVisibility() == View.VISIBLE) {
                        noMediaText.setVisibility(View.GONE);
                    }
                    // The page that was shown comes back.
                    showImages();
                }
            }
        }
    }

    public static String getFragmentName() {
        return "DashboardListFragment";
    }

    /**
     * Reads the category and parent ids before any view exists, since both load tasks and loadPage
     * use them, and turns on the host activity's share menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof DashboardActivity) {
            DashboardActivity activity = ((DashboardActivity) getActivity());
            if (activity != null) {
                activity.setShareMenuVisible(true);
            }
        }
        // Each id falls back on its own, so a missing parent_id does not affect a category_id that
        // was given.
        if ((getArguments() != null) && (getArguments().containsKey("parent_id"))) {
            parentId = getArguments().getString("parent_id");
        } else {
            parentId = PreferenceUtils.getDefaultId(Objects.requireNonNull(getActivity()));
        }
        if ((getArguments() != null) && (getArguments().containsKey("category_id"))) {
            categoryId = getArguments().getString("category_id");
        } else {
            categoryId = PreferenceUtils.getDefaultId(Objects.requireNonNull(getActivity()));
        }
    }

    /**
     * Clears the image state held by MyApplication, finds and wires the grid and navigation views,
     * and starts the cached load.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = layoutInflater.inflate(R.layout.fragment_dashboard_list, container, false);
        // Resets MyApplication's image list and position, so the application object holds no list
        // from an earlier screen until this fragment saves its own.
        try {
            ((MyApplication) getActivity().getApplicationContext()).setImages(null);
            ((MyApplication) getActivity().getApplicationContext()).setImagePosition(0);
        } catch (Exception e) {
            Logger.error(e);
        }
        // The loader must be set before LocalLoadTask can reach showImages or resetImages, since
        // both call it.
        initImageLoader();
        pageText = (TextView) layout.findViewById(R.id.txt_page);
        pageText.setVisibility(View.INVISIBLE);
        noMediaText = (TextView) layout.findViewById(R.id.imgNoMedia);
        // This text stays hidden until RemoteLoadTask finds that no image at all could be loaded.
        noMediaText.setText(R.string.no_service_available);
        noMediaText.setVisibility(View.GONE);
        nextFrame = (FrameLayout) layout.findViewById(R.id.frm_next);
        nextFrame.setOnClickListener(pageClickListener);
        previousFrame = (FrameLayout) layout.findViewById(R.id.frm_previous);
        previousFrame.setOnClickListener(pageClickListener);
        photoView1 = (ImageView) layout.findViewById(R.id.image01);
        photoView1.setOnClickListener(photoClickListener);
        photoView2 = (ImageView) layout.findViewById(R.id.image02);
        photoView2.setOnClickListener(photoClickListener);
        photoView3 = (ImageView) layout.findViewById(R.id.image03);
        photoView3.setOnClickListener(photoClickListener);
        photoView4 = (ImageView) layout.findViewById(R.id.image04);
        photoView4.setOnClickListener(photoClickListener);
        progressBar1 = (ProgressBar) layout.findViewById(R.id.progressBar01);
        progressBar1.setVisibility(View.GONE);
        progressBar2 = (ProgressBar) layout.findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);
        progressBar3 = (ProgressBar) layout.findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);
        progressBar4 = (ProgressBar) layout.findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);
        try {
            // The list is emptied before the task appends cached images, so a recreated view does
            // not list each one twice.
            imageDataList.clear();
            new LocalLoadTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        // a page still on its way is dropped
        if (httpClient != null) {
            httpClient.cancelAllRequests(true);
        }
        // With responseBody null, a RemoteLoadTask that still runs finds no body and returns
        // false.
        responseBody = null;
        responseType = null;
        category = null;
        resetImages();
        super.onDestroy();
    }

    /**
     * Blanks all four slots before a new page is drawn. The cleared tag tells photoClickListener
     * the slot is empty, and cancelDisplayTask stops an older load from landing in the slot later.
     * A failure, such as views not yet inflated, is logged and ignored.
     */
    private void resetImages() {
        try {
            photoView1.invalidate();
            photoView1.setImageResource(R.drawable.transperent_full);
            photoView1.setTag(null);
            imageLoader.cancelDisplayTask(photoView1);

            photoView2.invalidate();
            photoView2.setImageResource(R.drawable.transperent_full);
            photoView2.setTag(null);
            imageLoader.cancelDisplayTask(photoView2);

            photoView3.invalidate();
            photoView3.setImageResource(R.drawable.transperent_full);
            photoView3.setTag(null);
            imageLoader.cancelDisplayTask(photoView3);

            photoView4.invalidate();
            photoView4.setImageResource(R.drawable.transperent_full);
            photoView4.setTag(null);
            imageLoader.cancelDisplayTask(photoView4);

            setProgressBar1Visible(false);
            setProgressBar2Visible(false);
            setProgressBar3Visible(false);
            setProgressBar4Visible(false);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Draws page pageIndex from imageDataList: slot k shows item pageIndex * pageSize + k only if
     * the list reaches that index. Example: with 10 items and pageIndex 2 the start is 8, so slots
     * 1 and 2 show items 8 and 9, and slots 3 and 4 stay as resetImages left them.
     */
    private void showImages() {
        if (imageDataList.size() > 0) {
            // Page numbers are shown counting from one, so pageIndex 0 reads as 1.
            pageText.setText(String.valueOf(pageIndex + 1));
            final int startIndex = (pageIndex * pageSize);
            if (imageDataList.size() > startIndex) {
                photoView1.setTag(imageDataList.get(startIndex));
                // Each slot's progress bar is visible while its image loads and is hidden again
                // when the load starts failing, is cancelled or completes.
                imageLoader.displayImage(AdRequests.getImageUrl(imageDataList.get(startIndex)), photoView1, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar1Visible(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar1Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        // After a failure the same URL is tried once more without a listener, so a
                        // second failure starts no further tries and does not show the progress
                        // bar.
                        setProgressBar1Visible(false);
                        imageLoader.displayImage(AdRequests.getImageUrl(imageDataList.get(startIndex)), photoView1);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar1Visible(false);
                    }
                });
            }
            if (imageDataList.size() > (startIndex + 1)) {
                photoView2.setTag(imageDataList.get((startIndex + 1)));
                imageLoader.displayImage(AdRequests.getImageUrl(imageDataList.get((startIndex + 1))), photoView2, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar2Visible(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar2Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar2Visible(false);
                        imageLoader.displayImage(AdRequests.getImageUrl(imageDataList.get((startIndex + 1))), photoView2);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar2Visible(false);
                    }
                });
            }
            if (imageDataList.size() > (startIndex + 2)) {
                photoView3.setTag(imageDataList.get((startIndex + 2)));
                imageLoader.displayImage(AdRequests.getImageUrl(imageDataList.get((startIndex + 2))), photoView3, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar3Visible(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar3Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar3Visible(false);
                        imageLoader.displayImage(AdRequests.getImageUrl(imageDataList.get((startIndex + 2))), photoView3);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar3Visible(false);
                    }
                });
            }
            if (imageDataList.size() > (startIndex + 3)) {
                photoView4.setTag(imageDataList.get((startIndex + 3)));
                imageLoader.displayImage(AdRequests.getImageUrl(imageDataList.get((startIndex + 3))), photoView4, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        setProgressBar4Visible(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        setProgressBar4Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        setProgressBar4Visible(false);
                        imageLoader.displayImage(AdRequests.getImageUrl(imageDataList.get((startIndex + 3))), photoView4);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setProgressBar4Visible(false);
                    }
                });
            }
        } else {
            // An empty list only brings a toast; the slots stay as resetImages left them.
            alertHelper.showToast(Objects.requireNonNull(getActivity()), getString(R.string.msg_no_images_found));
        }
    }

    /**
     * Replaces the list contents with the images held by MyApplication and takes totalCount from
     * its image position value, which saveToApplication uses to hold the total. A failure is
     * logged and not rethrown.
     */
    private void loadFromApplication(Context context) {
        try {
            MyApplication myApp = (MyApplication) context.getApplicationContext();
            imageDataList.clear();
            imageDataList.addAll(myApp.getImages());
            totalCount = myApp.getImagePosition();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Stores the list and the total in MyApplication, putting the total into the image position
     * value that loadFromApplication reads back.
     */
    private void saveToApplication(Context context, ArrayList<ImageData> imagesData, int total) {
        try {
            MyApplication myApp = (MyApplication) context.getApplicationContext();
            myApp.setImages(imagesData);
            myApp.setImagePosition(total);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initImageLoader() {
        try {
            // Uses the shared ImageLoader singleton; if getting it fails, the error is only
            // logged.
            imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * GONE rather than INVISIBLE frees the bar's space while it is hidden; the other three slot
     * methods below work the same way.
     */
    private void setProgressBar1Visible(boolean visible) {
        if (visible) {
            progressBar1.setVisibility(View.VISIBLE);
        } else {
            progressBar1.setVisibility(View.GONE);
        }
    }

    private void setProgressBar2Visible(boolean visible) {
        if (visible) {
            progressBar2.setVisibility(View.VISIBLE);
        } else {
            progressBar2.setVisibility(View.GONE);
        }
    }

    private void setProgressBar3Visible(boolean visible) {
        if (visible) {
            progressBar3.setVisibility(View.VISIBLE);
        } else {
            progressBar3.setVisibility(View.GONE);
        }
    }

    private void setProgressBar4Visible(boolean visible) {
        if (visible) {
            progressBar4.setVisibility(View.VISIBLE);
        } else {
            progressBar4.setVisibility(View.GONE);
        }
    }

    /**
     * One ProgressDialog2 is created on first use and reused; run shows it and dismissDialog hides
     * it. Both load tasks and the response handler call this, so hide calls can repeat, and a hide
     * before any show does nothing.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog2(Objects.requireNonNull(getActivity()));
                }
                progressDialog.run();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Passes the absolute list index and both ids to DashboardActivity, which opens the detail
     * view; in any other host activity the tap does nothing.
     */
    private void openPhoto(int position) {
        try {
            if (getActivity() instanceof DashboardActivity) {
                DashboardActivity activity = (DashboardActivity) getActivity();
                if (activity != null) {
                    activity.openImageDetail(parentId, categoryId, position);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Receives the reply to one page request. onSuccess or onFailure records the body, then
     * onFinish hides the progress dialog and starts RemoteLoadTask to process it.
     */
    private class ImagesResponseHandler extends AsyncHttpResponseHandler {
        private int direction;

        ImagesResponseHandler(int direction) {
            this.direction = direction;
        }

        @Override
        public void onStart() {
            super.onStart();
            DashboardListFragment.this.showProgress(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            showProgress(false);
            // RemoteLoadTask starts from onFinish, which runs after both success and failure.
            // After a failure responseBody is null, so the task undoes the page step.
            new RemoteLoadTask().execute();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                // The body is decoded with the charset named by the lbl_utf8 string resource; a
                // decoding error is only logged.
                responseBody = new String(bytes, getString(R.string.lbl_utf8));
                if (responseBody.length() > 0) {
                    Logger.debug(logTag, "getImages response:" + responseBody);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            try {
                // RemoteLoadTask, started from onFinish, undoes the page step once; the body of an
                // earlier page is not read again.
                responseBody = null;
                Logger.debug(logTag, "error:" + throwable.getMessage());
                showProgress(false);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    // direction: 1 next page, -1 previous page, 0 first page, -2 initial load
    private void loadPage(int direction) {
        // Moves pageIndex by direction, then either shows that page from the list or fetches more
        // images from the server. Any exception, including a missing activity, is logged and ends
        // the call.
        try {
            // Slots are blanked first, so a partial page shows empty slots rather than images left
            // from the page before.
            resetImages();
            lastDirection = direction;
            if (direction == 1) {
                pageIndex++;
            } else if (direction == -1) {
                pageIndex--;
            } else if (direction == 0) {
                pageIndex = 0;
            }
            // A full page is already loaded when the list reaches (pageIndex + 1) * pageSize.
            // Example: 8 items cover page 1 (items 4 to 7), but page 2 needs 12.
            if (imageDataList.size() >= ((pageIndex * pageSize) + pageSize)) {
                showImages();
            } else if ((totalCount == 0) || (totalCount != imageDataList.size())) {
                if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    // The initial load waits for DashboardActivity.runWhenReady and posts only
                    // when its callback passes true; in any other host activity nothing is
                    // requested.
                    if (direction == -2) {
                        if (Objects.requireNonNull(getActivity()) instanceof DashboardActivity) {
                            ((DashboardActivity) Objects.requireNonNull(getActivity())).runWhenReady(isCancel -> {
                                if (isCancel) {
                                    // The offset sent is the index of the page's first item,
                                    // pageSize * pageIndex; for example, page 2 sends 8.
                                    RequestParams parameters = AdRequests.buildUploadParams(getActivity(), categoryId, String.valueOf((pageSize * pageIndex)));
                                    Logger.debug(logTag, "params:" + parameters);
                                    // Requests still running for this activity on the previous
                                    // client are cancelled before a new client replaces it.
                                    if (httpClient != null) {
                                        httpClient.cancelRequests(Objects.requireNonNull(getActivity()), true);
                                    }
                                    // A new client is built for each request, using ports 80 and
                                    // 443 and with the no-HTTP-response workaround turned off;
                                    // configureHttpClient then sets it up before the post.
                                    httpClient = new AsyncHttpClient(false, 80, 443);
                                    AppUtils.configureHttpClient(Objects.requireNonNull(getActivity()), httpClient);
                                    httpClient.post(Objects.requireNonNull(getActivity()), AdRequests.createTagUrl(), parameters, new ImagesResponseHandler(direction));
                                }
                            });
                        }
                    } else {
                        RequestParams parameters = AdRequests.buildUploadParams(Objects.requireNonNull(getActivity()), categoryId, String.valueOf((pageSize * pageIndex)));
                        Logger.debug(logTag, "params:" + parameters);
                        if (httpClient != null) {
                            httpClient.cancelRequests(Objects.requireNonNull(getActivity()), true);
                        }
                        httpClient = new AsyncHttpClient(false, 80, 443);
                        AppUtils.configureHttpClient(Objects.requireNonNull(getActivity()), httpClient);
                        httpClient.post(Objects.requireNonNull(getActivity()), AdRequests.createTagUrl(), parameters, new ImagesResponseHandler(direction));
                    }
                } else {
                    // Without a network no request is made; a dialog reports the lost connection
                    // instead.
                    alertHelper.showSettingsDialog(Objects.requireNonNull(getActivity()), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
                }
            } else {
                // Reached when the whole total is already loaded and this is the partial last
                // page, such as items 8 and 9 of 10.
                showImages();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    //#################################
    // Button Click Listeners
    //#################################

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null tag marks a slot that resetImages cleared, or one past the end of the list,
            // so a tap there opens nothing.
            if ((ImageData) view.getTag() != null) {
                int position = 0;
                // The position is the absolute list index. Example: pageIndex 2 and the third view
                // give 2 * 4 + 2 = 10.
                if (view == photoView4) {
                    position = ((pageIndex * pageSize) + 3);
                } else if (view == photoView3) {
                    position = ((pageIndex * pageSize) + 2);
                } else if (view == photoView2) {
                    position = ((pageIndex * pageSize) + 1);
                } else if (view == photoView1) {
                    position = (pageIndex * pageSize);
                }
                openPhoto(position);
            } else {
                Logger.debug(logTag, "No photo");
            }
        }
    };

    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While no total is known, any tap on next or previous retries the initial load
            // instead of moving pages.
            if (totalCount != 0) {
                Logger.debug(logTag, "page number:" + (totalCount / pageSize));
                if (view == nextFrame) {
                    // The last page index is (totalCount - 1) / pageSize. Example: 10 items give 2,
                    // so pages 0 to 2 can be reached; 8 items give 1.
                    if (pageIndex != ((totalCount - 1) / pageSize)) {
                        loadPage(1);
                    }
                } else if (view == previousFrame) {
                    // Previous stops at page 0, so pageIndex never goes below zero from this
                    // button.
                    if (pageIndex != 0) {
                        loadPage(-1);
                    }
                }
            } else {
                Logger.debug(logTag, "total page is " + totalCount);
                loadPage(-2);
            }
        }
    };
}
