/*
 * Shows a panel for picking a photo border: a horizontal bar of border categories over a
 * three-column grid of border images. The categories come from a JSON string stored in preferences
 * under "meta_data". Choosing a category first reads its image paths from the local
 * DirectoryDatabase on a background task. If none are cached, it posts a request to the server,
 * stores the returned paths in the database and shows them. Both routes fill the one shared
 * borderPaths list, which the grid adapter displays. Tapping an image hands its path to
 * MainActivity and closes the panel.
 */
package com.norsalix.bike.bullet.photo.frame.editor.background;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdRequests;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.BorderAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.DirectoryCategoryAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.cache.DirectoryDatabase;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welralio.tattoodesigns.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class BorderFragment extends Fragment {

    /**
     * Shared by every load path and handed to borderAdapter by refreshBorders; it is only refilled
     * in onPostExecute methods, so it changes on the UI thread.
     */
    private ArrayList<String> borderPaths = new ArrayList<>();
    private ArrayList<DirectoryCategoryData> categories = new ArrayList<>();

    private DirectoryCategoryAdapter categoryAdapter; //Adapter class for category recycler view
    private BorderAdapter borderAdapter; //Adapter class for File recyclerview

    private RecyclerView categoryList; //Directory category listView
    private RecyclerView borderList; //Files listview

    private TextView noMediaText; //Shows the message if no files present in the selected directory
    private DirectoryDatabase categoryStore;

    private ImageLoader configManager;
    private String tag = BorderFragment.class.getSimpleName();

    private ProgressDialog2 progressDialog;
    public AppUpdateDialog alertHelper = new AppUpdateDialog();
    private AsyncHttpClient httpClient;
    /**
     * Holds two kinds of JSON: first the stored meta data read in loadMetaData, then each server
     * response. DirectoryResponseHandler.onStart resets it to null before a request.
     */
    private String responseText;
    private Type responseType;
    private MetaDataCategory metaData;

    /**
     * If onCreateView never ran, the adapter and list fields are null; the exception is caught and
     * printed, so super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            responseText = null;
            responseType = null;
            metaData = null;

            borderPaths.clear();
            borderAdapter.clearItems();
            borderList.removeAllViewsInLayout();
            borderList.setAdapter(null);
            categories.clear();
            categoryAdapter.clearItems();
            categoryList.removeAllViewsInLayout();
            categoryList.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_border, container, false);
        final Context context = getActivity();
        categoryStore = new DirectoryDatabase(context);
        initConfigManager();
        // Runs before the category adapter is built, so categories already holds the parsed list
        // when it is passed to setItems.
        loadMetaData();
        noMediaText = rootView.findViewById(R.id.imgNoMedia);
        noMediaText.setVisibility(View.GONE);
        categoryList = rootView.findViewById(R.id.list_directory_category);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        categoryAdapter = new DirectoryCategoryAdapter(getActivity(), configManager);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setItems(categories);
        categoryList.setHasFixedSize(true);
        // Each category item carries its DirectoryCategoryData as the view tag; a tap on an item
        // without a tag does nothing.
        categoryAdapter.setItemClickListener((position, _v) -> {
            DirectoryCategoryData category = (DirectoryCategoryData) _v.getTag();
            if (category != null) {
                loadCategory(position, category); //Load specified category images
            }
        });

        borderList = rootView.findViewById(R.id.list_border);
        borderList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        borderAdapter = new BorderAdapter(configManager);
        borderList.setAdapter(borderAdapter);
        borderList.setHasFixedSize(true);
        // The tag is the image path; only a non-empty path is applied. This happens only when the
        // host is MainActivity, and the panel then closes with a back press.
        borderAdapter.setItemClickListener((position, _v) -> {
            String image = (String) _v.getTag();
            if (image != null) {
                String path = image;
                if (path != null && path.length() != 0) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).applyBorder(path);
                        getActivity().onBackPressed();
                    }
                }
            }
        });

        // With exactly one category the bar is hidden, since there is nothing to switch to. The
        // first category loads at once either way.
        if (categories.size() != 0) {
            if (categories.size() == 1) {
                categoryList.setVisibility(View.GONE);
            } else {
                categoryList.setVisibility(View.VISIBLE);
            }
            loadCategory(0, categories.get(0));
        } else {
            // closed after the panel is in place; closing while it is being added fails
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> getActivity().onBackPressed());
        }

        ImageView cancel = rootView.findViewById(R.id.img_cancel);
        cancel.setOnClickListener(v -> getActivity().onBackPressed());
        return rootView;
    }

    /**
     * The shared path list is cleared here on the caller's thread; the task refills it on the UI
     * thread when it finishes.
     */
    private void loadCategory(int position, DirectoryCategoryData category) {
        try {
            borderPaths.clear();
            CategoryLoadTask loadTask = new CategoryLoadTask(position, category);
            loadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads one category's paths from the database on a worker thread. On the UI thread it then
     * either shows them or starts a download when the cache is empty.
     */
    @SuppressLint("StaticFieldLeak")
    private class CategoryLoadTask extends AsyncTask<Void, Void, DirectoryCategoryData> {

        DirectoryCategoryData category;
        int position;
        /**
         * Kept per task so that a worker thread never writes to borderPaths while the UI reads it.
         */
        final ArrayList<String> loaded = new ArrayList<>();

        CategoryLoadTask(int position, DirectoryCategoryData category) {
            this.category = category;
            this.position = position;
        }

        @Override
        protected DirectoryCategoryData doInBackground(Void... params) {
            try {
                String categoryId = category.category_id;
                // Runs on a worker thread and fills this task's own list; onPostExecute hands it
                // to the shared one.
                loaded.addAll(categoryStore.loadDirectoryData(categoryId));
            } catch (Exception e) {
                Logger.error(e);
            }
            return category;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress(true);
        }

        @Override
        protected void onPostExecute(DirectoryCategoryData result) {
            super.onPostExecute(result);
            showProgress(false);
            // The progress dialog is dismissed before this check, so it does not stay up when the
            // fragment has been removed.
            if (!isAdded()) {
                return;
            }
            // The last category tapped is the last task to finish, so its paths stay.
            borderPaths.clear();
            borderPaths.addAll(loaded);

            if (borderPaths.size() > 0) {
                // Shuffled on every load, so the order differs each time. For the first category a
                // bundled asset border is then put in front; for example, 5 cached paths become 6,
                // with the asset at index 0.
                Collections.shuffle(borderPaths);
                if (position == 0) {
                        borderPaths.add(0, "assets://" + "border_00.png");
                }
                refreshBorders();
            } else {
                // An empty cache result, including one caused by a database error that was only
                // logged, falls through to a network fetch.
                downloadCategory(position, result);
            }
        }
    }

    /**
     * Fetches a category's paths when none are cached. It needs a network connection and a
     * MainActivity host, and the request is sent only if runWhenReady passes true.
     */
    private void downloadCategory(int position, DirectoryCategoryData category) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).runWhenReady(selected -> {
                        if (selected) {
                            String url = "";
                            // The request key joins dir_path and category_id when dir_path is
                            // non-empty. For example "x/" plus "12" gives "x/12"; otherwise it is
                            // the id alone.
                            if (category.dir_path != null && category.dir_path.length() != 0) {
                                url = category.dir_path + category.category_id;
                            } else {
                                url = category.category_id;
                            }
                            RequestParams params = AdRequests.buildSearchParams(url);

                            // Cancels any request still running from an earlier category, so only
                            // the newest response reaches this fragment's handlers.
                            if (httpClient != null) {
                                httpClient.cancelRequests(getActivity(), true);
                            }
                            httpClient = new AsyncHttpClient(false, 80, 443);
                            AppUtils.configureHttpClient(getActivity(), httpClient);
                            httpClient.post(getActivity(), AdRequests.createHotUrl(), params, new DirectoryResponseHandler(position, category));
                        }
                    });
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            // Without a network no request is made and the grid keeps whatever it showed before.
            alertHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    /**
     * Carries the position and category through to the MetaLoadTask it starts in onFinish.
     */
    private class DirectoryResponseHandler extends AsyncHttpResponseHandler {
        DirectoryCategoryData category;
        int position;

        DirectoryResponseHandler(int position, DirectoryCategoryData category) {
            this.category = category;
            this.position = position;
        }

        @Override
        public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                Logger.info(tag, "error:" + error.getMessage());
                showProgress(false);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        /**
         * onFinish also runs after a failure, so MetaLoadTask always starts. In that case it
         * finds responseText empty, as onStart cleared it.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            MetaLoadTask loadTask = new MetaLoadTask(position, category);
            loadTask.execute();
        }

        @Override
        public void onStart() {
            super.onStart();
            responseText = null;
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The charset name comes from a string resource. If decoding throws, the error is
                // logged and responseText stays null.
                responseText = new String(responseBody, getString(R.string.lbl_utf8));
                if (responseText.length() > 0) {
                    Logger.info(tag, "DirectoryResponceHandler response:" + responseText);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class MetaLoadTask extends AsyncTask<Void, Void, Void> {

        DirectoryCategoryData category;
        int position;
        ArrayList<String> directoryArrayList;

        MetaLoadTask(int position, DirectoryCategoryData category) {
            this.category = category;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (responseText != null && responseText.length() > 0) {
                    Logger.info(tag, "response:" + responseText);

                    // The response is expected to be a JSON array of strings. Malformed JSON
                    // throws inside the try and is only logged, leaving directoryArrayList null.
                    responseType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    directoryArrayList = new Gson().fromJson(responseText, responseType);

                    if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                        Logger.info(tag, "directoryArrayList:" + directoryArrayList.size());

                        for (int i = 0; i < directoryArrayList.size(); i++) {
                            categoryStore.saveDirectoryData(category.category_id, directoryArrayList.get(i)); // Adding files to database to avoid calling server again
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showProgress(false);
            // The list is replaced, on the UI thread, only when the response parses to a
            // non-empty list. Otherwise any earlier contents are kept and shown.
            if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                borderPaths.clear();
                borderPaths.addAll(directoryArrayList);
            }

            // The shuffle and the asset entry for position 0 apply even when the list was kept.
            // For example, after a failed request the first category still shows the bundled asset
            // border alone.
            Collections.shuffle(borderPaths);
            if (position == 0) {
                borderPaths.add(0, "assets://" + "border_00.png");
            }
            refreshBorders();
        }
    }

    /**
     * ImageLoader's process-wide instance is shared by both adapters for loading thumbnails.
     */
    private void initConfigManager() {
        try {
            configManager = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shows the empty-list message only while borderPaths is empty. The adapter is given the list
     * instance itself, not a snapshot.
     */
    private void refreshBorders() { // refreshes files view according to the files array list
        if ((borderPaths != null) && (borderPaths.size() > 0)) {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            }
        } else {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
        }
        borderAdapter.setItems(borderPaths);
    }

    private void loadMetaData() {
        // A missing preference yields "", so categories stays empty and onCreateView closes the
        // panel.
        responseText = AppUtils.getStringPref(getActivity(), "meta_data", "");
        if (responseText != null && responseText.length() > 0) {
            Logger.info(tag, "response:" + responseText);

            responseType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = new Gson().fromJson(responseText, responseType);
            if (metaData != null) {
                // Only the border categories of the meta data are used; a null or empty list
                // leaves categories unchanged.
                if (metaData.border_categoryDatas != null && !metaData.border_categoryDatas.isEmpty()) {
                    Logger.info(tag, "border_categoryDatas:" + metaData.border_categoryDatas.size());

                    categories.addAll(metaData.border_categoryDatas);
                }
            }
        }
    }

    /**
     * The dialog is created once, on the first show, and reused afterwards. A hide before any show
     * does nothing, and errors from the dialog are only logged.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog == null) {
                    Activity activity = getActivity();
                    progressDialog = new ProgressDialog2(activity);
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
     * Returns a fixed name rather than the class's simple name, so it stays the same even if the
     * class is renamed.
     */
    public static String fragmentName() {
        return "BorderFragment";
    }
}
