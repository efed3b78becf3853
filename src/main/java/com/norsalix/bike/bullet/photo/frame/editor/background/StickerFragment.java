/*
 * Presents a sticker picker: category metadata JSON is read from the "meta_data" preference and
 * shown as a horizontal strip, and choosing a category fills a three-column grid of sticker names.
 * Names come first from the local database in a background task. If the database has none, a
 * search request is posted to the server, and the reply is parsed as a JSON string list, saved row
 * by row and shown. The `response` field is shared by the metadata load, the HTTP handler and the
 * parse task, and `stickerNames` is shared by both tasks and the grid adapter. Tapping a sticker
 * passes its name to the hosting `MainActivity` and goes back.
 */
package com.norsalix.bike.bullet.photo.frame.editor.background;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.norsalix.bike.bullet.photo.frame.editor.adapters.DirectoryCategoryAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.StickerAdapter;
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

public class StickerFragment extends Fragment {

    private String TAG = StickerFragment.class.getSimpleName();

    private RecyclerView directoryList, stickerList;
    private TextView noMediaText;

    public AppUpdateDialog alertHelper = new AppUpdateDialog();
    private ProgressDialog2 progressView;

    private AsyncHttpClient httpClient;

    /**
     * Single list reused for every category; it is cleared and refilled in place and re-sent to
     * the adapter through `updateStickerList`.
     */
    private ArrayList<String> stickerNames = new ArrayList<>();
    /**
     * Filled by `loadMetaData` and handed once to the category adapter in `onCreateView`.
     */
    private ArrayList<DirectoryCategoryData> categories = new ArrayList<>();

    private StickerAdapter stickerAdapter;
    private DirectoryCategoryAdapter directoryAdapter;

    private DirectoryDatabase stickerDatabase;

    private Type responseType;
    private MetaDataCategory metaData;
    private ImageLoader appConfig;
    /**
     * Holds the metadata JSON after `loadMetaData`, then the raw server body after a download;
     * `ParseStickerListTask` reads it from its background thread.
     */
    private String response;

    /**
     * Creates the dialog lazily and reuses it afterwards. Hiding before it was ever created does
     * nothing, and any exception is logged rather than thrown, so callers never fail on progress
     * display.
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
        } catch (Exception ex) {
            try {
                Logger.error(ex);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * The empty-state text follows the list size: zero names makes it visible, one or more hides
     * it. The adapter always receives the same shared list instance.
     */
    private void updateStickerList() {

        if (stickerNames != null && stickerNames.size() > 0) {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            }
        } else {
            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
        }

        stickerAdapter.setItems(stickerNames);
    }

    private void initAppConfig() {
        try {
            appConfig = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Clears first so a recreated view does not append the categories a second time. With the
     * empty default, or JSON that yields no sticker categories, the list stays empty and
     * `onCreateView` closes the panel.
     */
    private void loadMetaData() {
        categories.clear();

        response = AppUtils.getStringPref(getActivity(), "meta_data", "");

        if (response != null && response.length() > 0) {
            Logger.debug(TAG, "response:" + response);
            responseType = new TypeToken<MetaDataCategory>() {
            }.getType();

            // Only the `stickers_categoryDatas` part of the parsed metadata is used here.
            metaData = (MetaDataCategory) new Gson().fromJson(response, responseType);

            if (metaData != null) {
                if (metaData.stickers_categoryDatas != null && !metaData.stickers_categoryDatas.isEmpty()) {
                    Logger.debug(TAG, "stickers_categoryDatas:" + metaData.stickers_categoryDatas.size());
                    categories.addAll(metaData.stickers_categoryDatas);
                }
            }
        }
    }

    public static String fragmentName() {
        return "StickerFragment";
    }

    /**
     * Drops parsed data and detaches both adapters so the lists hold no views. Any cleanup
     * exception is printed, and `super.onDestroyView` still runs afterwards.
     */
    @Override
    public void onDestroyView() {

        try {

            response = null;
            responseType = null;
            metaData = null;

            stickerNames.clear();
            categories.clear();
            directoryAdapter.clearItems();
            directoryList.removeAllViewsInLayout();
            directoryList.setAdapter(null);
            stickerAdapter.clear();
            stickerList.removeAllViewsInLayout();
            stickerList.setAdapter(null);

        } catch(Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    /**
     * Order matters: `appConfig` must be set before the adapters that take it are built, and
     * `loadMetaData` must fill `categories` before `setItems` hands it to the strip.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sticker, container, false);

        stickerDatabase = new DirectoryDatabase(getActivity());

        initAppConfig();

        loadMetaData();

        noMediaText = rootView.findViewById(R.id.imgNoMedia);
        noMediaText.setVisibility(View.GONE);

        directoryList = rootView.findViewById(R.id.list_directory_category);
        directoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        directoryAdapter = new DirectoryCategoryAdapter(getActivity(), appConfig);
        directoryList.setAdapter(directoryAdapter);
        directoryAdapter.setItems(categories);
        directoryList.setHasFixedSize(true);

        // The clicked item's tag carries its category object; an item with no tag is ignored.
        directoryAdapter.setItemClickListener((position, v) -> {

            DirectoryCategoryData data = (DirectoryCategoryData) v.getTag();

            if (data != null) {
                loadCategory(data);
            }
        });

        stickerList = rootView.findViewById(R.id.list_sticker);
        stickerList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        stickerAdapter = new StickerAdapter(appConfig);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setHasFixedSize(true);

        // A null or empty tag is ignored. Otherwise the name is applied only when the host is
        // `MainActivity`, after which the picker closes itself.
        stickerAdapter.setOnStickerClickListener((position, v) -> {

            String sticker_name = (String) v.getTag();

            if (sticker_name != null && sticker_name.length() != 0) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).applySticker(sticker_name);
                    getActivity().onBackPressed();
                }
            }
        });

        // With exactly one category the strip is hidden because there is nothing to choose, and
        // the first category is always loaded automatically.
        if (categories.size() != 0) {

            if (categories.size() == 1) {
                directoryList.setVisibility(View.GONE);
            } else {
                directoryList.setVisibility(View.VISIBLE);
            }

            loadCategory(categories.get(0));
        } else {
            // closed after the panel is in place; closing while it is being added fails
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> getActivity().onBackPressed());
        }

        ImageView backImg = rootView.findViewById(R.id.img_cancel);

        backImg.setOnClickListener(view -> getActivity().onBackPressed());

        return rootView;
    }

    /**
     * Any exception while starting the task is printed, and the grid keeps the now-empty list.
     */
    private void loadCategory(DirectoryCategoryData data) {
        try {
            // Cleared before the task starts; the task refills it on the UI thread.
            stickerNames.clear();

            new LoadStickerNamesTask(data).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one category's names from the database off the main thread. Results go into the task's
     * private `loaded` list and are copied into `stickerNames` only in `onPostExecute`.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadStickerNamesTask extends AsyncTask<Void, Void, DirectoryCategoryData> {

        DirectoryCategoryData category;
        final ArrayList<String> loaded = new ArrayList<>();

        LoadStickerNamesTask(DirectoryCategoryData category) {
            this.category = category;
        }

        @Override
        protected DirectoryCategoryData doInBackground(Void... voids) {

            try {
                // Runs off the main thread and fills this task's own list; onPostExecute hands it
                // to the shared stickerNames list.
                loaded.addAll(stickerDatabase.loadDirectoryData(category.category_id));
            } catch (Exception e) {
                Logger.error(e);
            }

            // The category is returned unchanged so `onPostExecute` can start a download for it.
            return category;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress(true);
        }

        @Override
        protected void onPostExecute(DirectoryCategoryData data) {
            super.onPostExecute(data);

            showProgress(false);
            // Progress is hidden before this check so the dialog does not stay open when the
            // fragment has been detached.
            if (!isAdded()) {
                return;
            }
            // The last category tapped is the last task to finish, so its names stay.
            stickerNames.clear();
            stickerNames.addAll(loaded);

            // An empty database result is the cue to fetch this category from the server instead.
            if (stickerNames.size() > 0) {
                Collections.shuffle(stickerNames);
                updateStickerList();
            } else {
                downloadStickers(data);
            }
        }
    }

    /**
     * Without a network, the settings dialog is shown and nothing is requested. The request is
     * sent only when `runWhenReady` reports true, and only if the host is `MainActivity`.
     */
    private void downloadStickers(DirectoryCategoryData data) {

        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).runWhenReady(b -> {
                        if (b) {
                            // The search key is `dir_path` followed by `category_id` when a path
                            // exists, otherwise just the id; for example, path "animals/" and id
                            // "12" give "animals/12".
                            RequestParams params = AdRequests.buildSearchParams((data.dir_path != null && data.dir_path.length() != 0) ? data.dir_path + data.category_id : data.category_id);

                            //call API url
                            if (httpClient != null) {
                                // Cancels any request this client still has running for the
                                // activity, so at most one download is in flight at a time.
                                httpClient.cancelRequests(getActivity(), true);
                            }

                            // A new client is built for each download, using port 80 for http and
                            // 443 for https.
                            httpClient = new AsyncHttpClient(false, 80, 443);
                            AppUtils.configureHttpClient(getActivity(), httpClient);
                            httpClient.post(getActivity(), AdRequests.createHotUrl(), params, new DirectoryResponseHandler(data));
                        }
                    });
                }

            } catch (Exception ex) {
                Logger.error(ex);
            }
        } else {
            alertHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    /**
     * Turns the stored server reply into sticker names and saves each name under the category id.
     * The next `LoadStickerNamesTask` for this category can then find them locally.
     */
    @SuppressLint("StaticFieldLeak")
    private class ParseStickerListTask extends AsyncTask<Void, Void, Void> {

        ArrayList<String> directoryArrayList;
        DirectoryCategoryData category;

        ParseStickerListTask(DirectoryCategoryData category) {
            this.category = category;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (response != null) {
                    if (response.length() > 0) {
                        Logger.debug(TAG, "response:" + response);
                        // Overwrites the shared `responseType` field with the list type needed for
                        // this parse.
                        responseType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        directoryArrayList = (ArrayList<String>) new Gson().fromJson(response, responseType);
                        if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                            Logger.debug(TAG, "directoryArrayList:" + directoryArrayList.size());
                            for (int i = 0; i < directoryArrayList.size(); i++) { //store data into database
                                stickerDatabase.saveDirectoryData(category.category_id, directoryArrayList.get(i));
                            }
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
            // The list is replaced, on the UI thread, only once the server list parses to a
            // non-empty result, so an empty or unparsable reply keeps the current names.
            if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                stickerNames.clear();
                stickerNames.addAll(directoryArrayList);
            }
            // The shuffle and refresh run even when the list was not replaced, so the grid still
            // reflects the current names.
            Collections.shuffle(stickerNames);
            updateStickerList();
        }
    }

    /**
     * Callbacks run in the order `onStart`, then `onSuccess` or `onFailure`, then `onFinish`. A
     * parse task is started from `onFinish` in every case.
     */
    private class DirectoryResponseHandler extends AsyncHttpResponseHandler {

        DirectoryCategoryData category;

        DirectoryResponseHandler(DirectoryCategoryData category) {
            this.category = category;
        }

        @Override
        public void onStart() {
            super.onStart();
            // an earlier reply is dropped, so a failed request parses nothing
            response = null;
            //call here show progressbar
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                // If decoding throws, `response` stays null from `onStart`, so the parse task
                // finds nothing to store.
                response = new String(responseBody, getString(R.string.lbl_utf8));
                if (response.length() > 0) {
                    Logger.debug(TAG, "DirectoryResponceHandler response:" + response);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                Logger.debug(TAG, "error:" + error.getMessage());
                // The parse started in `onFinish` shows progress again and hides it when it ends.
                showProgress(false);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // parse whatever response is stored, then refresh the list
            new ParseStickerListTask(category).execute();
        }
    }
}
