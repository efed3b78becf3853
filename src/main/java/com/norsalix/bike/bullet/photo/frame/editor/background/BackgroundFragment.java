/*
 * Shows a picker of background images grouped into categories, which are read from meta data JSON
 * stored in preferences. Picking a category first reads that category's image paths from a local
 * database on a background task. If none are found, it posts a network request, and a parse task
 * stores the returned paths in the database and fills the grid. All these steps share the
 * imagePaths list, and the network handler passes its body to the parse task through the
 * responseJson field. Tapping an image hands its path to the hosting MainActivity and closes the
 * panel. onCreate must read the user's image path before onCreateView starts the first load.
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
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.BackgroundAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.DirectoryCategoryAdapter;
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

public class BackgroundFragment extends Fragment {

    /**
     * Created in onCreateView and used by both tasks: LoadImagesTask reads paths by category_id
     * and ParseResponseTask writes fetched paths under the same id.
     */
    private DirectoryDatabase imageDatabase;
    private RecyclerView categoryList, backgroundList;
    private TextView noMediaText;
    private ImageLoader dataManager;
    /**
     * imagePath is the user's own image from the arguments and is put in front of category 0.
     * responseJson first holds the stored meta data and is later reused for the latest network
     * body.
     */
    private String imagePath, responseJson;
    /**
     * Backing list handed to the grid adapter. It is cleared before each load and refilled in the
     * tasks' onPostExecute, which runs on the UI thread.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Filled by loadMetaData, which adds to it rather than replacing it. Cleared in onDestroy.
     */
    private ArrayList<DirectoryCategoryData> categories = new ArrayList<>();

    private ProgressDialog2 progressDialog;
    public AppUpdateDialog dialogHelper = new AppUpdateDialog();
    private DirectoryCategoryAdapter categoryAdapter;
    private BackgroundAdapter backgroundAdapter;
    private String logTag = BackgroundFragment.class.getSimpleName();
    /**
     * Reused for two different Gson targets: MetaDataCategory in loadMetaData and
     * ArrayList<String> in ParseResponseTask.
     */
    private Type responseType;
    private MetaDataCategory metaData;
    /**
     * Kept between fetches so that starting a new fetch can cancel the activity's earlier requests
     * first.
     */
    private AsyncHttpClient httpClient;

    public static String getFragmentTag() {
        return "BackgroundFragment";
    }

    /**
     * The dialog is created lazily on the first show and reused after that. A hide before any show
     * does nothing. Any failure is only logged, so callers in task and handler callbacks never see
     * an exception.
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
            try {
                Logger.error(e);
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }
    }

    /**
     * Shows the empty-media text when the list is empty and hides it otherwise, then passes the
     * same list object to the adapter. For example, an empty list makes imgNoMedia visible and the
     * grid shows no items.
     */
    private void refreshImageList(){
        if (imagePaths != null && imagePaths.size() > 0) {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            }
        } else {
            if (noMediaText.getVisibility() == View.GONE){
                noMediaText.setVisibility(View.VISIBLE);
            }
        }
        backgroundAdapter.setItems(imagePaths);
    }

    /**
     * Must run before the adapters are built, because both receive dataManager. If getInstance
     * throws, it stays null.
     */
    private void initDataManager() {
        try {
            dataManager = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The preference defaults to an empty string, so with no stored meta data nothing is parsed
     * and categories stays empty. That empty list later makes onCreateView close the panel. Only
     * background_categoryDatas from the parsed object is used.
     */
    private void loadMetaData() {
        responseJson = AppUtils.getStringPref(getActivity(), "meta_data", "");
        if (responseJson != null && responseJson.length() > 0) {
            Logger.debug(logTag, "response:" + responseJson);
            responseType = new TypeToken<MetaDataCategory>() {
            }.getType();
            metaData = new Gson().fromJson(responseJson, responseType);
            if (metaData != null) {
                if (metaData.background_categoryDatas != null && !metaData.background_categoryDatas.isEmpty()) {
                    Logger.debug(logTag, "background_categoryDatas:" + metaData.background_categoryDatas.size());
                    categories.addAll(metaData.background_categoryDatas);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The try lets super.onDestroy still run if the views or adapters were never set up, for
        // example when onCreateView did not run.
        try {
            responseJson = null;
            responseType = null;
            metaData = null;
            imagePaths.clear();
            backgroundAdapter.clearItems();
            backgroundList.removeAllViewsInLayout();
            backgroundList.setAdapter(null);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // background_path (the crop) takes priority over image_path when both are present. If
        // neither is present,
        // imagePath stays null and no user image is shown.
        if (getArguments() != null && getArguments().containsKey("background_path")) {
            imagePath = getArguments().getString("background_path");
        } else if (getArguments() != null && getArguments().containsKey("image_path")) {
            imagePath = getArguments().getString("image_path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.fragment_background, container, false);

        Context context = getActivity();
        imageDatabase = new DirectoryDatabase(context);

        // The order matters: dataManager must exist before the adapters, and categories must be
        // filled before setItems and the first-category check below.
        initDataManager();
        loadMetaData();

        noMediaText = (TextView) mainView.findViewById(R.id.imgNoMedia);
        noMediaText.setVisibility(View.GONE);

        categoryList = (RecyclerView) mainView.findViewById(R.id.list_directory_category);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new DirectoryCategoryAdapter(getActivity(), dataManager);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setItems(categories);
        categoryList.setHasFixedSize(true);
        // The category comes from the clicked view's tag. i is passed on as the position, so only
        // index 0 gets the user's image in front.
        categoryAdapter.setItemClickListener((i, view) -> {
            DirectoryCategoryData category = (DirectoryCategoryData) view.getTag();
            if (category != null) {
                loadImages(i, category);
            }
        });


        backgroundList = (RecyclerView) mainView.findViewById(R.id.list_background);
        // Three-column grid of background images.
        backgroundList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        backgroundAdapter = new BackgroundAdapter(dataManager);
        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setHasFixedSize(true);
        // The image's path comes from the view's tag. Empty paths are ignored. Only a MainActivity
        // host receives the path, after which the panel is closed with a back press. Any other
        // host does nothing.
        backgroundAdapter.setItemClickListener((i, view) -> {
            String path = (String) view.getTag();
            if (path != null && path.length() != 0) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).applyBackground(path);
                    getActivity().onBackPressed();
                }
            }
        });

        // With a single category the horizontal strip is hidden, because there is nothing to
        // switch to. Either way, the first category loads right away.
        if (categories.size() != 0) {
            if (categories.size() == 1) {
                categoryList.setVisibility(View.GONE);
            } else {
                categoryList.setVisibility(View.VISIBLE);
            }
            loadImages(0, categories.get(0));
        } else {
            // closed after the panel is in place; closing while it is being added fails
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> getActivity().onBackPressed());
        }

        ImageView imgCancel = (ImageView) mainView.findViewById(R.id.img_cancel);
        // The cancel button closes the panel the same way as the system back button.
        imgCancel.setOnClickListener(v -> getActivity().onBackPressed());
        return mainView;
    }

    /**
     * Each call starts a new task without cancelling earlier ones. The shared list is emptied
     * first, so stale paths are not shown by a refresh that happens meanwhile.
     */
    private void loadImages(int position, DirectoryCategoryData category) {
        try {
            imagePaths.clear();
            new LoadImagesTask(position, category).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no network, only the settings dialog is shown. Otherwise the request is deferred until
     * MainActivity's runWhenReady callback, and it is sent only when that callback reports
     * allowed. A host that is not a MainActivity sends nothing.
     */
    private void fetchDirectoryData(int position, DirectoryCategoryData category) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).runWhenReady(allowed -> {
                        if (allowed) {
                            String searchString;
                            // The search string concatenates dir_path and category_id with no
                            // separator. For example, dir_path "bikes/" with id "12" gives
                            // "bikes/12", and an empty or null dir_path gives just "12".
                            if (category.dir_path != null && category.dir_path.length() != 0) {
                                searchString = category.dir_path + category.category_id;
                            } else {
                                searchString = category.category_id;
                            }

                            RequestParams params = AdRequests.buildSearchParams(searchString);
                            if (httpClient != null) {
                                httpClient.cancelRequests(getActivity(), true);
                            }
                            // A fresh client with HTTP port 80 and HTTPS port 443 is built for
                            // every fetch, after the previous client's requests for this activity
                            // were cancelled.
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
            dialogHelper.showSettingsDialog(getActivity(),getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    /**
     * Carries the category and its list position from the request to ParseResponseTask. The
     * library calls onStart, then onSuccess or onFailure, then onFinish.
     */
    private class DirectoryResponseHandler extends AsyncHttpResponseHandler {

        DirectoryCategoryData category;
        int position;

        DirectoryResponseHandler(int position, DirectoryCategoryData category) {
            this.category = category;
            this.position = position;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            try {
                Logger.debug(logTag, "error:" + e.getMessage());
                showProgress(false);
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after both onSuccess and onFailure, so the response is parsed on every
            // outcome. It reads the shared responseJson field rather than the body itself, which
            // onStart cleared.
            new ParseResponseTask(position, category).execute();
        }

        @Override
        public void onStart() {
            super.onStart();
            // An earlier body is dropped, so a failed request parses nothing.
            responseJson = null;
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the charset name held in a string resource. If decoding
                // throws, responseJson stays null and the parse skips it.
                responseJson = new String(responseBody, getString(R.string.lbl_utf8));
                if (responseJson.length() > 0) {
                    Logger.debug(logTag, "DirectoryResponceHandler response:" + responseJson);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadImagesTask extends AsyncTask<Void, Void, DirectoryCategoryData> {
        DirectoryCategoryData category;
        int position;
        final ArrayList<String> loaded = new ArrayList<>();

        LoadImagesTask(int position, DirectoryCategoryData category) {
            this.category = category;
            this.position = position;
        }

        @Override
        protected DirectoryCategoryData doInBackground(Void... voids) {
            try {
                // If loading throws, the list stays empty, which makes onPostExecute fall back to
                // the network. The shared list is only changed on the UI thread.
                loaded.addAll(imageDatabase.loadDirectoryData(category.category_id));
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
        protected void onPostExecute(DirectoryCategoryData category) {
            super.onPostExecute(category);
            showProgress(false);
            // Progress is hidden before this check, so a task that finishes after the fragment is
            // detached still closes the dialog but does not touch the list or views.
            if (!isAdded()) {
                return;
            }
            // The last category tapped is the last task to finish, so its paths stay.
            imagePaths.clear();
            imagePaths.addAll(loaded);
            if (imagePaths.size() > 0) {
                Collections.shuffle(imagePaths);
                // The first category also shows the user's own image in front
                if (position == 0) {
                    if (imagePath != null && imagePath.length() != 0) {
                        if (imagePath.startsWith("https://") || imagePath.startsWith("http://")) {
                            imagePaths.add(0, imagePath);
                        } else {
                            imagePaths.add(0, "file:///" + imagePath);
                        }
                    }
                }
                refreshImageList();
            } else {
                // Nothing was cached, so the user's image is not added here. ParseResponseTask
                // adds it after the fetch.
                fetchDirectoryData(position, category);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ParseResponseTask extends AsyncTask<Void, Void, Void> {

        DirectoryCategoryData category;
        int position;
        ArrayList<String> directoryArrayList;

        ParseResponseTask(int position, DirectoryCategoryData category) {
            this.category = category;
            this.position = position;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (responseJson != null && responseJson.length() > 0) {
                    Logger.debug(logTag, "response:" + responseJson);
                    responseType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    directoryArrayList = new Gson().fromJson(responseJson, responseType);

                    if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                        Logger.debug(logTag, "directoryArrayList:" + directoryArrayList.size());
                        for (int i = 0; i < directoryArrayList.size(); i++) {
                            // One save per returned path, in the order the response gives them.
                            imageDatabase.saveDirectoryData(category.category_id, directoryArrayList.get(i));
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
            // Shown again for the parse, because LoadImagesTask already hid the dialog before the
            // fetch began.
            showProgress(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            showProgress(false);
            // The list is replaced, on the UI thread, only when the parse yields at least one
            // path. Otherwise it keeps whatever it already held.
            if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                imagePaths.clear();
                imagePaths.addAll(directoryArrayList);
            }
            // The shuffle and the insertion of the user's image run even when the parse produced
            // nothing. If the list was left empty before the fetch, category 0 then shows only the
            // user's image, and any other category shows the empty-media text.
            Collections.shuffle(imagePaths);
            // The first category also shows the user's own image in front
            if (position == 0) {
                if (imagePath != null && imagePath.length() != 0) {
                    if (imagePath.startsWith("https://") || imagePath.startsWith("http://")) {
                        imagePaths.add(0, imagePath);
                    } else {
                        imagePaths.add(0, "file:///" + imagePath);
                    }
                }
            }
            refreshImageList();
        }
    }
}
