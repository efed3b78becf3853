/*
 * Lets the user choose a stock image from a gallery category, or a photo of their own, and returns
 * that choice to the calling activity. Categories come from JSON saved in preferences. Choosing
 * one clears the grid and runs CategoryLoadTask, which reads image paths from DirectoryDatabase
 * and calls fetchDirectory when it finds none. DirectoryResponseHandler stores the network reply
 * in the shared responseJson field and, once the request finishes, starts DirectoryLoadTask to
 * parse the reply, cache each path and refill the grid. A stock image returns its path through
 * runAction, while the add-photo entry or button goes through permission, the system picker and
 * CropActivity before both paths are returned.
 */
package com.welralio.tattoodesigns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DirectoryCategoryData;
import com.android.objects.MetaDataCategory;
import com.android.progressview.ProgressDialog2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.BodyPartsAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.DirectoryCategoryAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.UriUtils;
import com.norsalix.bike.bullet.photo.frame.editor.cache.DirectoryDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdRequests;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class DefaultGalleryActivity extends LocalBaseActivity {

    /**
     * Set from the picker result and read by startCrop; a Uri that resolves to no path leaves it
     * unchanged, and while it is null startCrop shows a toast instead of cropping.
     */
    File selectedFile;
    private String TAG = DefaultGalleryActivity.class.getSimpleName();
    private TextView noMediaText;
    private RecyclerView bodyPartsList, categoryList;
    private BodyPartsAdapter bodyPartsAdapter;
    private DirectoryCategoryAdapter categoryAdapter;
    /**
     * Grid contents shared by both load tasks and updateGalleryView; each category load starts by
     * clearing it, and for position 0 an extra drawable entry is put at index 0.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Filled once from preferences in loadMetaData; its size decides in onCreate whether the
     * activity closes or the category strip is hidden.
     */
    private ArrayList<DirectoryCategoryData> categoryDataList = new ArrayList<>();
    private ProgressDialog2 progressView;
    private DirectoryDatabase imageCache;
    /**
     * Written by the network handler and read by DirectoryLoadTask on a background thread; after
     * loadMetaData it still holds the preference JSON until the first request's onStart clears it.
     */
    private String responseJson;
    private MetaDataCategory metaData;
    /**
     * Kept so the next fetch can cancel requests still pending for this activity before a new
     * client replaces it.
     */
    private AsyncHttpClient httpClient;
    /**
     * Reused for two targets: MetaDataCategory when reading preferences and a list of strings when
     * parsing a reply.
     */
    private Type responseType;

    private void loadMetaData() {
        // A missing preference yields the empty default, and both null and empty skip parsing,
        // leaving categoryDataList empty so onCreate closes the activity.
        responseJson = AppUtils.getStringPref(getActivity(), "meta_data", "");
        if (responseJson != null && (responseJson.length() > 0)) {
            Logger.debug(TAG, "response:" + responseJson);
            responseType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = (MetaDataCategory) new Gson().fromJson(responseJson, responseType);
            if (metaData != null) {
                // Only this category list of the metadata is used; a null or empty list adds
                // nothing.
                if (metaData.shayari_gallery_categoryDatas != null && !metaData.shayari_gallery_categoryDatas.isEmpty()) {
                    Logger.debug(TAG, "shayari_gallery_categoryDatas:" + metaData.shayari_gallery_categoryDatas.size());
                    categoryDataList.addAll(metaData.shayari_gallery_categoryDatas);
                }
            }
        }
    }

    View.OnClickListener pickImageClickListener = (view) -> openImagePicker();

    private void openImagePicker() {
        // Without permission the picker is not opened here; the request is made under
        // REQUEST_STORAGE_PERMISSION.
        if (hasPermissions()) {
            launchImagePicker();
        } else {
            requestPermission(AppConstants.REQUEST_STORAGE_PERMISSION);
        }
    }

    private void updateGalleryView() {
        // The notice is shown only for an empty list, and the visibility checks skip setting a
        // state the view already has.
        if (imagePaths != null && imagePaths.size() > 0) {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            }
        } else {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
        }
        bodyPartsAdapter.setItems(imagePaths);
    }

    ImageLoader imageLoader;

    /**
     * A failure to get the instance is logged and leaves imageLoader null, and both adapters are
     * then built with that null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 333 is the request code used by launchImagePicker and 218 the one used by startCrop, so
        // each branch handles the reply to its own launch.
        if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                if ((intent != null) && (intent.getData() != null)) {
                    Uri pickedUri = intent.getData();
                    Logger.debug(TAG, "pickedUri : " + pickedUri.getPath());
                    // A null or empty path leaves selectedFile unchanged.
                    String selectedImagePath = UriUtils.getPath(getActivity(), pickedUri);
                    if (selectedImagePath != null && (selectedImagePath.length() != 0)) {
                        Logger.debug(TAG, "selectedImagePath : " + selectedImagePath);
                        selectedFile = new File(selectedImagePath);
                        Logger.debug(TAG, "fileUri : " + selectedFile.getAbsolutePath());
                    }
                }
                // Runs whenever the picker returns OK, even without usable data; startCrop checks
                // the file itself and shows a toast when it is missing.
                startCrop();
            }
        } else if (requestCode == 218) {
            if ((resultCode == RESULT_OK) && (intent != null) && (intent.getExtras() != null)) {
                // Both extras must be present and non-empty, otherwise the activity stays open and
                // the crop result is not passed on.
                if ((intent.getExtras().containsKey("crop_path")) && (intent.getExtras().containsKey("image_path"))) {
                    String crop_path = intent.getStringExtra("crop_path");
                    String image_path = intent.getStringExtra("image_path");
                    if (crop_path != null && (crop_path.length() != 0) && image_path != null && (image_path.length() != 0)) {
                        Logger.debug(TAG, "crop_path::" + crop_path);
                        Logger.debug(TAG, "image_path::" + image_path);
                        try {
                            // The crop result goes back to the caller under the same two keys, and
                            // this activity closes.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("image_path", image_path);
                            resultIntent.putExtra("crop_path", crop_path);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled so the caller can tell a back press from a choice; the
        // cancel image also leads here.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_gallery);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The cache, image loader and metadata are set up before the views because the category
        // adapter is built with imageLoader and filled from categoryDataList.
        imageCache = new DirectoryDatabase(getActivity());
        initImageLoader();
        loadMetaData();
        noMediaText = findViewById(R.id.imgNoMedia);
        noMediaText.setVisibility(View.GONE);
        categoryList = findViewById(R.id.list_directory_category);
        // Categories scroll horizontally above a three-column grid of images.
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new DirectoryCategoryAdapter(getActivity(), imageLoader);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setItems(categoryDataList);
        categoryList.setHasFixedSize(true);
        categoryAdapter.setItemClickListener((int position, View view) -> {
            // Each item view is expected to carry its DirectoryCategoryData as a tag; a view
            // without one is ignored.
            DirectoryCategoryData directoryCategoryData = (DirectoryCategoryData) view.getTag();
            if (directoryCategoryData != null) {
                Logger.debug(TAG, "directoryCategoryData category_id:" + directoryCategoryData.category_id);
                Logger.debug(TAG, "directoryCategoryData category_name:" + directoryCategoryData.category_name);
                loadCategoryImages(position, directoryCategoryData);
            }
        });

        bodyPartsList = findViewById(R.id.list_body_parts);
        bodyPartsList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        bodyPartsAdapter = new BodyPartsAdapter(imageLoader);
        bodyPartsList.setAdapter(bodyPartsAdapter);
        bodyPartsList.setHasFixedSize(true);
        bodyPartsAdapter.setItemClickListener((int position, View view) -> {
            // Grid tiles carry their path as the view tag; a missing or empty tag does nothing.
            String item_path = (String) view.getTag();
            if (item_path != null && (item_path.length() != 0)) {
                // the drawable tile is the "add photo" entry
                if (item_path.startsWith("drawable://")) {
                    openImagePicker();
                } else {
                    runAction(() -> {
                        Intent intent = new Intent();
                        // A stock image returns only body_parts_path, unlike the crop route, which
                        // returns image_path and crop_path.
                        intent.putExtra("body_parts_path", item_path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }, 2);
                }
            }
        });

        // With no categories there is nothing to show, so the activity closes before loading; with
        // exactly one, the strip is hidden because there is nothing to switch to.
        if (categoryDataList.size() == 0) {
            finish();
            return;
        } else if (categoryDataList.size() == 1) {
            categoryList.setVisibility(View.GONE);
        } else {
            categoryList.setVisibility(View.VISIBLE);
        }
        // The first category is loaded at start with position 0, the only position that gets the
        // drawable entry prepended.
        loadCategoryImages(0, categoryDataList.get(0));

        findViewById(R.id.img_cancel).setOnClickListener((view) -> onBackPressed());
        // This header button and the drawable grid entry both lead to openImagePicker.
        findViewById(R.id.img_add_phoho).setOnClickListener(pickImageClickListener);

        showSmallAdLayout();
        setAdContainerVisible(true);
    }

    @Override
    public void onDestroy() {
        // Lists are emptied and adapters detached inside a try, so a failure here is only printed
        // and super.onDestroy still runs.
        try {
            responseJson = null;
            responseType = null;
            metaData = null;

            imagePaths.clear();
            bodyPartsAdapter.clearItems();
            bodyPartsList.removeAllViewsInLayout();
            bodyPartsList.setAdapter(null);
            categoryDataList.clear();
            categoryAdapter.clearItems();
            categoryList.removeAllViewsInLayout();
            categoryList.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void startCrop() {
        // Covers both a pick whose path could not be resolved and a file that no longer exists.
        if (selectedFile == null || !selectedFile.exists()) {
            appUpdateDialog.showToast(getActivity(), getString(R.string.msg_picture_not_exist_in_memory_card));
            return;
        }
        String file_path = this.selectedFile.getAbsolutePath();
        Logger.debug(TAG, "file_path::" + file_path);
        // The path is read into a local before runAction, so the lambda does not read selectedFile
        // later.
        runAction(() -> {
            Intent cropIntent = new Intent(getActivity(), CropActivity.class);
            cropIntent.putExtra("image_uri", file_path);
            startActivityForResult(cropIntent, 218);
        }, 2);
    }

    public void launchImagePicker() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The picker is kept out of the recents list; its reply comes back to onActivityResult
            // under 333.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 333);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * A single ProgressDialog2 is created on first show and reused; a hide before any show does
     * nothing because progressView is still null.
     */
    private void showProgress(boolean show) {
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
     * Called only when the cache held no paths for the category.
     */
    private void fetchDirectory(int position, DirectoryCategoryData directoryCategoryData) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                String category_id = directoryCategoryData.category_id;
                // A non-empty dir_path is put in front of the id to form the search key, so
                // dir_path "a/" and category_id "7" give "a/7"; otherwise the id is used alone.
                if ((directoryCategoryData.dir_path != null) && (directoryCategoryData.dir_path.length() != 0)) {
                    category_id = directoryCategoryData.dir_path + directoryCategoryData.category_id;
                }
                RequestParams requestParams = AdRequests.buildSearchParams(category_id);
                // Requests still pending for this activity are cancelled before a new client is
                // created for this one.
                if (httpClient != null) {
                    httpClient.cancelRequests(getActivity(), true);
                }
                // The loopj arguments turn off the NoHttpResponseException workaround and use
                // ports 80 for HTTP and 443 for HTTPS.
                httpClient = new AsyncHttpClient(false, 80, 443);
                AppUtils.configureHttpClient(getActivity(), httpClient);
                httpClient.post(getActivity(), AdRequests.createPhotoUrl(), requestParams, new DirectoryResponseHandler(position, directoryCategoryData));
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            // When offline no request is made, and the grid stays as loadCategoryImages cleared
            // it.
            appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    /**
     * Parses the reply held in responseJson, caches each path, and refills the grid; it is started
     * after every request, whether it succeeded or failed.
     */
    @SuppressLint("StaticFieldLeak")
    private class DirectoryLoadTask extends AsyncTask<Void, Void, Void> {

        int position;
        DirectoryCategoryData directoryCategoryData;
        /**
         * Null until doInBackground parses a non-empty reply; onPostExecute checks it to decide
         * whether imagePaths is replaced.
         */
        ArrayList<String> directoryArrayList;

        DirectoryLoadTask(int position, DirectoryCategoryData directoryCategoryData) {
            this.directoryCategoryData = directoryCategoryData;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (responseJson != null && (responseJson.length() > 0)) {
                    Logger.debug(TAG, "response:" + responseJson);
                    responseType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    // The reply must be a JSON array of strings; a reply of another shape throws,
                    // is logged, and leaves directoryArrayList null.
                    directoryArrayList = (ArrayList<String>) new Gson().fromJson(responseJson, responseType);
                    if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                        Logger.debug(TAG, "directoryArrayList:" + directoryArrayList.size());
                        for (int i = 0; i < directoryArrayList.size(); i++) {
                            // Each path is stored under the plain category_id, not the dir_path
                            // key sent to the server, which matches the id CategoryLoadTask reads
                            // with.
                            imageCache.saveDirectoryData(directoryCategoryData.category_id, directoryArrayList.get(i));
                        }
                    }
                }

            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showProgress(false);
            // The list is replaced on the UI thread, and only by a non-empty reply.
            if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                imagePaths.clear();
                imagePaths.addAll(directoryArrayList);
            }
            // The shuffle runs even when the reply was empty, on whatever imagePaths holds, which
            // after loadCategoryImages cleared it is empty.
            Collections.shuffle(imagePaths);
            // Only the first category gets the drawable entry, added after shuffling so it always
            // stays first.
            if (position == 0) {
                imagePaths.add(0, "drawable://2131165389");
            }
            updateGalleryView();
        }
    }

    /**
     * Carries the category position and data from fetchDirectory to the DirectoryLoadTask it
     * starts when the request finishes.
     */
    private class DirectoryResponseHandler extends AsyncHttpResponseHandler {

        int position;
        DirectoryCategoryData directoryCategoryData;

        DirectoryResponseHandler(int position, DirectoryCategoryData directoryCategoryData) {
            this.directoryCategoryData = directoryCategoryData;
            this.position = position;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                Logger.debug(TAG, "error:" + error.getMessage());
                // Only hides the progress; the grid is refilled by the task that onFinish starts.
                showProgress(false);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        /**
         * onFinish comes after both onSuccess and onFailure, so the parse task runs either way. It
         * reads whatever responseJson holds at that moment, which after a failure is nothing, as
         * onStart cleared it.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            new DirectoryLoadTask(position, directoryCategoryData).execute();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Cleared at the start so that a failed request leaves nothing for DirectoryLoadTask
            // to parse.
            responseJson = null;
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the charset name held in a string resource; a decoding
                // error is logged and leaves responseJson null.
                responseJson = new String(responseBody, getString(R.string.lbl_utf8));
                if (responseJson.length() > 0) {
                    Logger.debug(TAG, "DirectoryResponceHandler response:" + responseJson);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void loadCategoryImages(int position, DirectoryCategoryData directoryCategoryData) {
        try {
            // The list is emptied at once, but the grid is refreshed only when a task later calls
            // updateGalleryView.
            imagePaths.clear();
            new CategoryLoadTask(position, directoryCategoryData).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the category's cached paths off the main thread, then either shows them or falls back
     * to a network fetch.
     */
    @SuppressLint("StaticFieldLeak")
    private class CategoryLoadTask extends AsyncTask<Void, Void, DirectoryCategoryData> {

        DirectoryCategoryData directoryCategoryData;
        int position;
        /**
         * Owned by this task and final, so the background thread writes only here and never to
         * imagePaths.
         */
        final ArrayList<String> loaded = new ArrayList<>();

        CategoryLoadTask(int position, DirectoryCategoryData directoryCategoryData) {
            this.directoryCategoryData = directoryCategoryData;
            this.position = position;
        }

        @Override
        protected DirectoryCategoryData doInBackground(Void... voids) {
            try {
                // Fills this task's own list; onPostExecute hands it to imagePaths on the UI thread.
                loaded.addAll(imageCache.loadDirectoryData(directoryCategoryData.category_id));
            } catch (Exception e) {
                Logger.error(e);
            }
            return directoryCategoryData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(DirectoryCategoryData directoryCategoryData) {
            super.onPostExecute(directoryCategoryData);
            showProgress(false);
            imagePaths.clear();
            imagePaths.addAll(loaded);
            // Cached paths are shown directly; an empty cache leads to a network fetch, whose
            // handler then runs DirectoryLoadTask.
            if (imagePaths.size() > 0) {
                Collections.shuffle(imagePaths);
                if (position == 0) {
                    imagePaths.add(0, "drawable://2131165389");
                }
                updateGalleryView();
            } else {
                // The progress was hidden just above; the request's onStart shows it again.
                fetchDirectory(position, directoryCategoryData);
            }
        }
    }
}
