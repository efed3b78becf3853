/*
 * Lists the statuses for a category, or the saved favourites when the category is "-999", and
 * shares the shown list with the details screen. Data flows in stages. LoadStatusTask first reads
 * the local database, and only a non-favourites category with no local rows goes to the network.
 * That network request ends in FetchStatusTask, which parses the response, saves each status to
 * the database and replaces the in-memory list. Every path finishes in showStatusList. It toggles
 * the empty message, stores the list and its size in MyApplication for StatusDetailsFragment, and
 * hands the list to the adapter.
 */
package com.norsalix.bike.bullet.photo.frame.editor.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.StatusData;
import com.android.objects.StatusDataList;
import com.android.progressview.ProgressDialog2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdRequests;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.StatusAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.cache.StatusDatabaseHelper;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.welralio.tattoodesigns.MyApplication;
import com.welralio.tattoodesigns.StatusActivity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StatusListFragment extends Fragment {
    private String tag = StatusListFragment.class.getSimpleName();
    /**
     * Category to list; set in onCreate from the arguments, or from PreferenceUtils when the
     * argument is absent.
     */
    private String categoryId;
    /**
     * Parent id passed with categoryId to the database queries and saves; it falls back to the
     * same preference value as categoryId.
     */
    private String parentId;
    private TextView emptyText;
    public AppUpdateDialog alertHelper = new AppUpdateDialog();
    private RecyclerView recyclerView;
    private StatusAdapter statusAdapter;
    /**
     * When true, the adapter shows an edit control on each row; it comes from the "is_select"
     * argument.
     */
    private boolean isSelect = false;
    private StatusDatabaseHelper favourites;
    private ProgressDialog2 progressView;
    /**
     * Raw body of the last successful network response. FetchStatusTask reads it after the request
     * finishes.
     */
    private String responseJson;
    private Type responseType;
    private StatusDataList statusDataList;
    /**
     * The list shown by the adapter and shared through MyApplication. It is filled on background
     * threads by both tasks and read on the main thread afterwards.
     */
    private ArrayList<StatusData> statusData = new ArrayList<>();
    private AsyncHttpClient httpClient;

    public StatusListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_status_list, container, false);

        try {
            MyApplication app = (MyApplication) getActivity().getApplicationContext();
            // Clears the list and size shared through MyApplication, so the details screen finds
            // nothing from an earlier listing until showStatusList stores the new one.
            app.setStatuses(null);
            app.setStatusPosition(0);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        favourites = new StatusDatabaseHelper(getActivity());
        emptyText = (TextView) view.findViewById(R.id.imgNoMedia);
        emptyText.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_status);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        statusAdapter = new StatusAdapter(getActivity());
        recyclerView.setAdapter(statusAdapter);
        // isSelect is already set here because onCreate runs before onCreateView.
        statusAdapter.setShowEdit(isSelect);
        // The clicked view's tag carries the row's StatusData; a click on a view with no tag is
        // ignored.
        statusAdapter.setOnStatusClickListener((position, clickedView) -> {
            StatusData data = (StatusData) clickedView.getTag();
            if (data != null) {
                if (clickedView.getId() == R.id.img_edit_status) {
                    if (getActivity() instanceof StatusActivity) {
                        StatusActivity parentActivity = (StatusActivity) getActivity();
                        if (parentActivity != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The empty-state TextView is used to render the HTML title, so
                                // its plain text can be read back and passed to
                                // finishWithStatusPath.
                                emptyText.setText(Html.fromHtml(data.title, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                emptyText.setText(Html.fromHtml(data.title));
                            }
                            parentActivity.finishWithStatusPath(emptyText.getText().toString());
                        }
                    }
                } else if (clickedView.getId() == R.id.lay_my_status) {
                    if (getActivity() instanceof StatusActivity) {
                        StatusActivity parentActivity = (StatusActivity) getActivity();
                        if (parentActivity != null) {
                            // Opens the details screen at the adapter position, which matches the
                            // index in the list stored by saveStatusList.
                            parentActivity.showStatusDetail(position);
                        }
                    }
                }
            }
        });
        // Category "-999" lists the saved favourites
        if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
            emptyText.setText(getString(R.string.no_favourite_data));
        } else {
            emptyText.setText(getString(R.string.no_data_found));
        }
        // Empties the list before the load task appends to it, so a recreated view does not show
        // duplicated rows.
        statusData.clear();
        new LoadStatusTask().execute();
        return view;
    }

    /**
     * Shows the empty message when the list is null or empty, and hides it otherwise. It then
     * stores the list with its size as the shared position and gives the list to the adapter.
     * Exceptions are logged, so a failure can leave the adapter showing its earlier items.
     */
    private void showStatusList() {
        try {
            if (statusData != null && statusData.size() > 0) {
                if (emptyText.getVisibility() == View.VISIBLE) {
                    emptyText.setVisibility(View.GONE);
                }
            } else {
                if (emptyText.getVisibility() == View.GONE) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
            saveStatusList(getActivity(), statusData, statusData.size());
            statusAdapter.setItems(statusData);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof StatusActivity) {
            StatusActivity parentActivity = (StatusActivity) getActivity();
            if (parentActivity != null) {
                parentActivity.setEditMenuVisible(true);
            }
        }

        if (getArguments() != null && getArguments().containsKey("parent_id")) {
            parentId = getArguments().getString("parent_id");
        } else {
            parentId = PreferenceUtils.getShayariCategoryId(getActivity());
        }

        if (getArguments() != null && getArguments().containsKey("category_id")) {
            categoryId = getArguments().getString("category_id");
        } else {
            categoryId = PreferenceUtils.getShayariCategoryId(getActivity());
        }
        if (getArguments() != null && getArguments().containsKey("is_select")) {
            isSelect = getArguments().getBoolean("is_select");
        }
    }

    public static String getFragmentName() {
        return "StatusListFragment";
    }

    /**
     * Reads statuses from the local database on a background thread, then chooses on the main
     * thread whether to show them or fetch them from the network.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadStatusTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
                    // Favourites are added as stored, with no favourite-flag refresh.
                    statusData.addAll(favourites.getStatusFavourites());
                } else {
                    statusData.addAll(favourites.getStatuses(categoryId, parentId));
                    Logger.error(tag, "statusData:" + statusData.size());
                    if (statusData.size() > 0) {
                        for (int i = 0; i < statusData.size(); i++) {
                            // Each row's flag is set from the favourites table, one lookup per
                            // row.
                            statusData.get(i).is_favourite = favourites.isStatusFavouriteExists(statusData.get(i));
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error(ex);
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
            try {
                // Favourites are always shown, even when empty, because there is no network source
                // for them. A category with no local rows triggers a network load instead.
                if (categoryId != null && categoryId.equalsIgnoreCase("-999")) {
                    showStatusList();
                } else if (statusData.size() > 0) {
                    showStatusList();
                } else {
                    loadFromNetwork();
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Fetches the category's statuses only when a network is available; otherwise it shows a
     * settings dialog. The request is sent only when the host is a StatusActivity and its
     * runWhenReady callback reports success.
     */
    private void loadFromNetwork() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            try {
                if (getActivity() instanceof StatusActivity) {
                    StatusActivity parentActivity = (StatusActivity) getActivity();
                    parentActivity.runWhenReady((success) -> {
                        if (success) {
                            RequestParams tagParams = AdRequests.buildTagParams(categoryId);

                            // Cancels requests still pending from an earlier client, so an older
                            // response cannot arrive after this one.
                            if (httpClient != null) {
                                httpClient.cancelRequests(getActivity(), true);
                            }
                            // Uses the library's standard ports, 80 for HTTP and 443 for HTTPS,
                            // and does not bypass SSL checks.
                            httpClient = new AsyncHttpClient(false, 80, 443);
                            AppUtils.configureHttpClient(getActivity(), httpClient);
                            httpClient.post(getActivity(), AdRequests.createLatestUrl(), tagParams, new StatusResponseHandler());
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
     * Receives the POST result. The body is stored in responseJson, and onFinish, which the
     * library calls after either success or failure, starts the parse task.
     */
    private class StatusResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            try {
                Logger.error(tag, "error:" + error.getMessage());
                showProgress(false);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            Logger.error(tag, "onFinish:Call");
            // FetchStatusTask runs after a failure as well. With no stored response it parses
            // nothing and shows the current list, which is empty on this path, so the empty
            // message appears.
            new FetchStatusTask().execute();
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress(true);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The charset name comes from a string resource and is used to decode the raw
                // bytes.
                responseJson = new String(responseBody, getString(R.string.lbl_utf8));
                if (responseJson.length() > 0) {
                    Logger.error(tag, "StatusResponceHandler response:" + responseJson);
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Drops the parsed response data and detaches the adapter before the fragment is
            // destroyed. Any failure is printed and super.onDestroy() still runs.
            responseJson = null;
            responseType = null;
            statusDataList = null;
            statusAdapter.clear();
            recyclerView.removeAllViewsInLayout();
            recyclerView.setAdapter(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Creates one ProgressDialog2 the first time it is needed and reuses it afterwards. Hiding
     * does nothing if none was ever created, so calls to show and hide from different stages need
     * not be paired.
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
            try {
                Logger.error(e);
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }
    }

    /**
     * Parses responseJson into a StatusDataList on a background thread and then shows the result.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchStatusTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (responseJson != null && responseJson.length() > 0) {
                    responseType = new com.google.gson.reflect.TypeToken<StatusDataList>() {
                    }.getType();
                    statusDataList = new com.google.gson.Gson().fromJson(responseJson, responseType);
                    // A list is used only when statuscode is 1 and it has at least one status.
                    // Otherwise statusData is left unchanged.
                    if (statusDataList != null && statusDataList.statuscode == 1) {
                        if (statusDataList.statusData != null && !statusDataList.statusData.isEmpty()) {
                            statusData.clear();
                            for (int i = 0; i < statusDataList.statusData.size(); i++) {
                                // Each status is saved under the current category and parent, so
                                // the next LoadStatusTask finds it locally and skips the network.
                                favourites.saveStatus(statusDataList.statusData.get(i), categoryId, parentId);
                                statusDataList.statusData.get(i).is_favourite = favourites.isStatusFavouriteExists(statusDataList.statusData.get(i));
                                statusData.add(statusDataList.statusData.get(i));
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
            Logger.error(tag, "onPreExecute:Call");
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.error(tag, "onPostExecute:Call");
            super.onPostExecute(result);
            showProgress(false);
            showStatusList();
        }
    }

    /**
     * The pos argument is the list size. StatusDetailsFragment reads it back as total, so 12
     * statuses let the next button move up to index 11.
     */
    private void saveStatusList(Context context, ArrayList<StatusData> data, int pos) {
        try {
            MyApplication app = (MyApplication) context.getApplicationContext();
            app.setStatuses(data);
            app.setStatusPosition(pos);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
