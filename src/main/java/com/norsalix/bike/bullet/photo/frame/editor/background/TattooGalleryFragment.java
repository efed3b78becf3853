/*
 * Shows a picker of tattoo images grouped by category, backed by a local cache with a network
 * fallback. The category list comes from JSON stored in the "meta_data" preference. Choosing a
 * category runs LoadTattoosTask, which reads that category's paths from the cache and shows them
 * shuffled in a three-column grid. When the cache has none, fetchDirectory posts a request,
 * DirectoryResponseHandler keeps the body in the shared responseBody field, and ParseDirectoryTask
 * parses it as a string array, saves each entry to the cache and shows the result. Tapping an
 * image hands its path to MainActivity.applyTattoo and closes the panel.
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
import com.norsalix.bike.bullet.photo.frame.editor.adapters.TattooAdapter;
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

public class TattooGalleryFragment extends Fragment {
    private static final String TAG = TattooGalleryFragment.class.getSimpleName();
    /**
     * Reused type token: a MetaDataCategory type in loadMetaData, then a list of strings in
     * ParseDirectoryTask.
     */
    private Type listType;
    /**
     * Cache keyed by category id; LoadTattoosTask reads from it and ParseDirectoryTask writes to
     * it.
     */
    private DirectoryDatabase tattooCache;
    /**
     * The same list instance is passed to tattoosAdapter by refreshTattoos, and it is changed on
     * the UI thread only: in loadCategory, onDestroyView and the tasks' onPostExecute.
     */
    private ArrayList<String> tattooPaths = new ArrayList();
    /**
     * Kept between fetches so the next fetchDirectory can cancel requests still running for this
     * activity.
     */
    private AsyncHttpClient httpClient;
    /**
     * ImageLoader singleton shared by both adapters; it stays null if getInstance threw.
     */
    private ImageLoader dataStore;
    /**
     * Holds two different JSON texts at different times: the stored metadata read in loadMetaData,
     * then each HTTP body written by DirectoryResponseHandler and read by ParseDirectoryTask.
     */
    private String responseBody;
    private MetaDataCategory metaData;
    private TextView noMediaText;
    private RecyclerView categoryList;
    private RecyclerView tattoosList;
    private ProgressDialog2 progressDialog;
    private TattooAdapter tattoosAdapter;
    private DirectoryCategoryAdapter categoryAdapter;
    /**
     * Filled by loadMetaData and handed to categoryAdapter; its first entry is loaded when the
     * view opens.
     */
    private ArrayList<DirectoryCategoryData> categories = new ArrayList();
    public static String getFragmentName() {
        return "TattoosFragment";
    }

    /**
     * Creates the dialog on the first show and reuses it after that, while hiding before any show
     * does nothing. Shows and hides are not counted, so a single hide closes the dialog however
     * many shows came before. Any exception from the dialog is logged rather than thrown.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow) {
                if (this.progressDialog == null) {
                    this.progressDialog = new ProgressDialog2(getActivity());
                }
                this.progressDialog.run();
            } else if (this.progressDialog != null) {
                this.progressDialog.dismissDialog();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Used only for the no-connection dialog in fetchDirectory.
     */
    public AppUpdateDialog dialogHelper = new AppUpdateDialog();

    /**
     * The empty-state text is shown for a null or empty list and hidden otherwise, with visibility
     * changed only when it differs. The adapter gets the list either way, so an empty list clears
     * the grid.
     */
    private void refreshTattoos() {
        if (this.tattooPaths == null || this.tattooPaths.size() <= 0) {
            if (this.noMediaText.getVisibility() == View.GONE) {
                this.noMediaText.setVisibility(View.VISIBLE);
            }
        } else if (this.noMediaText.getVisibility() == View.VISIBLE) {
            this.noMediaText.setVisibility(View.GONE);
        }
        this.tattoosAdapter.setItems(this.tattooPaths);
    }

    private void initDataStore() {
        try {
            // If getInstance throws, the error is logged and dataStore stays null, and that null
            // is then passed to both adapters.
            this.dataStore = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Only the tattoos_categoryDatas part of the stored metadata is used. With no stored value, or
     * with a null or empty part, categories stays empty and onCreateView then closes the panel.
     */
    private void loadMetaData() {
        // Cleared first so that each onCreateView call rebuilds the list instead of appending
        // duplicates.
        this.categories.clear();
        this.responseBody = AppUtils.getStringPref(getActivity(), "meta_data", "");
        if (this.responseBody != null && this.responseBody.length() > 0) {
            Logger.debug(TAG, "response:" + this.responseBody);
            this.listType = new TypeToken<MetaDataCategory>() {
            }.getType();
            this.metaData = (MetaDataCategory) new Gson().fromJson(this.responseBody, this.listType);
            if (this.metaData != null && this.metaData.tattoos_categoryDatas != null && !this.metaData.tattoos_categoryDatas.isEmpty()) {
                Logger.debug(TAG, "tattoos_categoryDatas:" + this.metaData.tattoos_categoryDatas.size());
                this.categories.addAll(this.metaData.tattoos_categoryDatas);
            }
        }
    }

    @Override
    public void onDestroyView() {
        try {
            this.responseBody = null;
            this.listType = null;
            this.metaData = null;
            this.tattooPaths.clear();
            this.categories.clear();
            this.categoryAdapter.clearItems();
            this.categoryList.removeAllViewsInLayout();
            this.categoryList.setAdapter(null);
            this.tattoosAdapter.clear();
            this.tattoosList.removeAllViewsInLayout();
            this.tattoosList.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tattoos, container, false);
        // The cache, the image loader and the categories are set up here, before the adapters
        // below that take dataStore and categories.
        this.tattooCache = new DirectoryDatabase(getActivity());
        initDataStore();
        loadMetaData();
        this.noMediaText = (TextView) view.findViewById(R.id.imgNoMedia);
        this.noMediaText.setVisibility(View.GONE);
        this.categoryList = (RecyclerView) view.findViewById(R.id.list_directory_category);
        this.categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.categoryAdapter = new DirectoryCategoryAdapter(getActivity(), this.dataStore);
        this.categoryList.setAdapter(this.categoryAdapter);
        this.categoryAdapter.setItems(this.categories);
        this.categoryList.setHasFixedSize(true);
        this.categoryAdapter.setItemClickListener((position, itemView) -> {
            // Each row's tag is expected to be its DirectoryCategoryData, and a row without one is
            // ignored.
            DirectoryCategoryData data = (DirectoryCategoryData) itemView.getTag();
            if (data != null) {
                TattooGalleryFragment.this.loadCategory(data);
            }
        });
        this.tattoosList = (RecyclerView) view.findViewById(R.id.list_tattoos);
        this.tattoosList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.tattoosAdapter = new TattooAdapter(this.dataStore);
        this.tattoosList.setAdapter(this.tattoosAdapter);
        this.tattoosList.setHasFixedSize(true);
        this.tattoosAdapter.setOnTattooClickListener((position, itemView) -> {
            // A path is applied only when the tag is non-empty and the host is MainActivity. After
            // applying it, the back press closes this panel.
            String path = (String) itemView.getTag();
            if (path != null && path.length() != 0 && (TattooGalleryFragment.this.getActivity() instanceof MainActivity)) {
                ((MainActivity) TattooGalleryFragment.this.getActivity()).applyTattoo(path);
                TattooGalleryFragment.this.getActivity().onBackPressed();
            }
        });

        // Example: one category hides the strip because there is nothing to switch to, while two
        // or more show it. In both cases the first category is loaded at once.
        if (this.categories.size() != 0) {
            if (this.categories.size() == 1) {
                this.categoryList.setVisibility(View.GONE);
            } else {
                this.categoryList.setVisibility(View.VISIBLE);
            }
            loadCategory(this.categories.get(0));
        } else {
            // closed after the panel is in place; closing while it is being added fails
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> getActivity().onBackPressed());
        }
        ((ImageView) view.findViewById(R.id.img_cancel)).setOnClickListener(v -> TattooGalleryFragment.this.getActivity().onBackPressed());
        return view;
    }

    /**
     * The network is never tried from here; it is tried only from LoadTattoosTask's onPostExecute,
     * and only when the cache has no paths for the category.
     */
    private void loadCategory(DirectoryCategoryData data) {
        try {
            // Cleared on the UI thread; the task refills it there when it finishes.
            this.tattooPaths.clear();
            new LoadTattoosTask(data).execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchDirectory(final DirectoryCategoryData category) {
        // Without a network, the settings dialog is shown and nothing is fetched, so the grid
        // stays as LoadTattoosTask left it. With a network, the request is sent only when the host
        // is MainActivity and its runWhenReady callback reports success.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).runWhenReady(isSuccess -> {
                        if (isSuccess) {
                            String path = "";
                            // Example: dir_path "x/" with category_id "12" gives "x/12", while a
                            // null or empty dir_path gives just "12". No separator is added
                            // between the two parts.
                            if (!(category.dir_path == null || category.dir_path.length() == 0)) {
                                path = category.dir_path + category.category_id;
                            } else {
                                path = category.category_id;
                            }
                            RequestParams params = AdRequests.buildSearchParams(path);
                            // Cancels, with interruption, any requests of the previous client that
                            // are tied to this activity before a new client replaces it.
                            if (TattooGalleryFragment.this.httpClient != null) {
                                TattooGalleryFragment.this.httpClient.cancelRequests(TattooGalleryFragment.this.getActivity(), true);
                            }
                            // 80 and 443 are the HTTP and HTTPS ports, and a fresh client is built
                            // and configured for every fetch.
                            TattooGalleryFragment.this.httpClient = new AsyncHttpClient(false, 80, 443);
                            AppUtils.configureHttpClient(TattooGalleryFragment.this.getActivity(), TattooGalleryFragment.this.httpClient);
                            // The response goes to a DirectoryResponseHandler for this category,
                            // whose onFinish starts the parse.
                            TattooGalleryFragment.this.httpClient.post(TattooGalleryFragment.this.getActivity(), AdRequests.createHotUrl(), params, new DirectoryResponseHandler(category));
                        }
                    });
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            this.dialogHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    private class LoadTattoosTask extends AsyncTask<Void, Void, DirectoryCategoryData> {
        DirectoryCategoryData category;
        final ArrayList<String> loaded = new ArrayList<>();

        LoadTattoosTask(DirectoryCategoryData category) {
            this.category = category;
        }

        @Override
        protected DirectoryCategoryData doInBackground(Void... params) {
            try {
                // Fills this task's own list on a background thread; onPostExecute hands it to
                // the shared tattooPaths list, so two quick category taps end on the second.
                this.loaded.addAll(TattooGalleryFragment.this.tattooCache.loadDirectoryData(this.category.category_id));
            } catch (Exception e) {
                Logger.error(e);
            }
            // Returns the category even after a cache error, so onPostExecute can still pass it to
            // fetchDirectory.
            return this.category;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TattooGalleryFragment.this.showProgress(true);
        }

        @Override
        protected void onPostExecute(DirectoryCategoryData result) {
            super.onPostExecute(result);
            // The progress dialog is hidden before the isAdded check so it does not stay up over a
            // closed panel.
            TattooGalleryFragment.this.showProgress(false);
            // A closed panel neither shows nor fetches anything.
            if (!TattooGalleryFragment.this.isAdded()) {
                return;
            }
            TattooGalleryFragment.this.tattooPaths.clear();
            TattooGalleryFragment.this.tattooPaths.addAll(this.loaded);
            // Example: three cached paths are shuffled and shown, while zero paths send the
            // category to fetchDirectory, whose parse task fills the grid later.
            if (TattooGalleryFragment.this.tattooPaths.size() > 0) {
                Collections.shuffle(TattooGalleryFragment.this.tattooPaths);
                TattooGalleryFragment.this.refreshTattoos();
            } else {
                TattooGalleryFragment.this.fetchDirectory(result);
            }
        }
    }

    @SuppressLint({"StaticFieldLeak"})
    private class ParseDirectoryTask extends AsyncTask<Void, Void, Void> {
        DirectoryCategoryData category;
        ArrayList<String> directoryArrayList;

        ParseDirectoryTask(DirectoryCategoryData category) {
            this.category = category;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A null or empty body skips parsing and leaves directoryArrayList null.
                if (TattooGalleryFragment.this.responseBody != null && TattooGalleryFragment.this.responseBody.length() > 0) {
                    Logger.debug(TAG, "response:" + TattooGalleryFragment.this.responseBody);
                    TattooGalleryFragment.this.listType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    // The body must be a JSON array of strings. A malformed body throws, the
                    // exception is logged, and directoryArrayList stays null.
                    this.directoryArrayList = (ArrayList) new Gson().fromJson(TattooGalleryFragment.this.responseBody, TattooGalleryFragment.this.listType);
                    if (directoryArrayList != null && !directoryArrayList.isEmpty()) {
                        Logger.debug(TAG, "directoryArrayList:" + directoryArrayList.size());
                        for (int index = 0; index < directoryArrayList.size(); index++) {
                            // Each entry is saved separately, in response order, and all entries
                            // go under the same category id.
                            TattooGalleryFragment.this.tattooCache.saveDirectoryData(this.category.category_id, directoryArrayList.get(index));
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
            TattooGalleryFragment.this.showProgress(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            TattooGalleryFragment.this.showProgress(false);
            // Replaced, on the UI thread, only when the parsed list is non-empty. An empty or
            // unparsable response leaves the current paths as they are.
            if (this.directoryArrayList != null && !this.directoryArrayList.isEmpty()) {
                TattooGalleryFragment.this.tattooPaths.clear();
                TattooGalleryFragment.this.tattooPaths.addAll(this.directoryArrayList);
            }
            // Shuffle and refresh run in either case, so when nothing was parsed and the list is
            // empty, the empty-state text appears.
            Collections.shuffle(TattooGalleryFragment.this.tattooPaths);
            TattooGalleryFragment.this.refreshTattoos();
        }
    }

    /**
     * Receives the directory response for one category. onStart and onSuccess set the shared
     * responseBody, and onFinish hands the category to a new ParseDirectoryTask.
     */
    private class DirectoryResponseHandler extends AsyncHttpResponseHandler {
        DirectoryCategoryData category;

        DirectoryResponseHandler(DirectoryCategoryData category) {
            this.category = category;
        }

        @Override
        public void onStart() {
            super.onStart();
            // An earlier body is dropped, so a failed fetch parses nothing.
            TattooGalleryFragment.this.responseBody = null;
            TattooGalleryFragment.this.showProgress(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success and failure alike
            new ParseDirectoryTask(this.category).execute(new Void[0]);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The charset name is read from a string resource. If that name is not supported,
                // the exception is logged and responseBody stays empty.
                TattooGalleryFragment.this.responseBody = new String(responseBody, TattooGalleryFragment.this.getString(R.string.lbl_utf8));
                if (TattooGalleryFragment.this.responseBody.length() > 0) {
                    Logger.debug(TAG, "DirectoryResponceHandler response:" + TattooGalleryFragment.this.responseBody);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            try {
                Logger.debug(TAG, "error:" + e.getMessage());
                TattooGalleryFragment.this.showProgress(false);
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }
    }
}
