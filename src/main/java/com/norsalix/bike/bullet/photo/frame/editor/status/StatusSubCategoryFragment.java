/*
 * Lists the sub-categories of one parent category, preferring rows cached in StatusDatabaseHelper
 * and fetching from the server when none are stored. The parent id comes from the "parent_id"
 * argument in onCreate, and onCreateView builds the list and starts LoadLocalCategoriesTask. On a
 * cache miss, fetchCategoriesFromServer posts a request whose CategoriesResponseHandler keeps the
 * raw body in responseBody and, when the request finishes, starts ParseCategoriesTask. That task
 * parses the body, caches each category and refills the shared categories list. Both the cached
 * path and the server path end in showCategories, which toggles the empty view and hands the list
 * to the adapter.
 */
package com.norsalix.bike.bullet.photo.frame.editor.status;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.StatusCategoryData;
import com.android.objects.StatusCategoryDataList;
import com.android.progressview.ProgressDialog2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdRequests;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.StatusCategoryAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.cache.StatusDatabaseHelper;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welralio.tattoodesigns.StatusActivity;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class StatusSubCategoryFragment extends Fragment  {

    private String logTag = StatusSubCategoryFragment.class.getSimpleName();

    private StatusCategoryAdapter categoryAdapter;
    private RecyclerView categoryList;

    /**
     * Created in the constructor; in this class it is used only for the no-connection dialog.
     */
    public AppUpdateDialog dialogHelper;

    private TextView emptyView;
    private AsyncHttpClient httpClient;
    private StatusDatabaseHelper categoryDatabase;
    private ProgressDialog2 progressDialog;

    /**
     * Raw body of the last successful response, written by CategoriesResponseHandler.onSuccess and
     * read by ParseCategoriesTask.
     */
    private String responseBody;
    private Type responseType;
    private StatusCategoryDataList categoryDataList;
    /**
     * Shared by both tasks and the adapter: filled in doInBackground and shown from onPostExecute.
     */
    private ArrayList<StatusCategoryData> categories = new ArrayList<>();
    /**
     * Set in onCreate from the arguments; used for the database lookup, the request parameters and
     * every tap.
     */
    private String parentId;

    public StatusSubCategoryFragment() {
        dialogHelper = new AppUpdateDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_status_sub_category, container, false);

        categoryDatabase = new StatusDatabaseHelper(Objects.requireNonNull(getActivity()));

        emptyView = (TextView) root.findViewById(R.id.imgNoMedia);
        emptyView.setVisibility(View.GONE);

        categoryList = (RecyclerView) root.findViewById(R.id.list_category);
        categoryList.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()),RecyclerView.VERTICAL,false));
        categoryAdapter = new StatusCategoryAdapter(Objects.requireNonNull(getActivity()));
        categoryList.setAdapter(categoryAdapter);
        // Every tap here opens a status list, using the fragment's parentId rather than the item's
        // own parent_id.
        categoryAdapter.setOnStatusCategoryClickListener((position,view)->{
            StatusCategoryData statusCategoryData = (StatusCategoryData) view.getTag();
            if (statusCategoryData != null && StatusSubCategoryFragment.this.getActivity() instanceof StatusActivity) {
                StatusActivity fragmentReference = (StatusActivity) StatusSubCategoryFragment.this.getActivity();
                if (fragmentReference != null) {
                    fragmentReference.showStatusList(parentId, statusCategoryData.id);
                }
            }
        });

        try {
            // Emptied first because LoadLocalCategoriesTask appends with addAll rather than
            // replacing.
            categories.clear();
            new LoadLocalCategoriesTask().execute();
        }catch (Exception e){
            e.printStackTrace();
        }
        return root;
    }


    private void showCategories() {
        // The empty view shows when the list has no items, e.g. a cache miss followed by a failed
        // request; setItems runs in both cases so the adapter always gets the current list.
        if (categories != null && (categories.size() > 0)){
            if (emptyView.getVisibility() == View.VISIBLE){
                emptyView.setVisibility(View.GONE);
            }
        }
        else{
            if (emptyView.getVisibility() == View.GONE){
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        categoryAdapter.setItems(categories);
    }


    /**
     * Without a network only the connection dialog appears and no request or parse runs, so the
     * list stays empty and the empty view stays hidden.
     */
    private void fetchCategoriesFromServer() {
        if (AppUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))){
            try {
                RequestParams requestParams = AdRequests.buildDetailParams(parentId);

                Logger.debug(logTag,"url:"+AdRequests.createPopularUrl());
                Logger.debug(logTag,"params:"+requestParams.toString());
                // Requests still pending on an earlier client for this activity are cancelled
                // before a new client replaces it.
                if (httpClient != null){
                    httpClient.cancelRequests(Objects.requireNonNull(getActivity()),true);
                }
                // Built with the fixNoHttpResponseException flag false and ports 80 and 443.
                httpClient = new AsyncHttpClient(false,80,443);
                AppUtils.configureHttpClient(Objects.requireNonNull(getActivity()), httpClient);
                // Posts the parentId parameters; the result reaches this fragment only through
                // CategoriesResponseHandler.
                httpClient.post(Objects.requireNonNull(getActivity()), AdRequests.createPopularUrl(), requestParams, new CategoriesResponseHandler());
            }catch (Exception e){
                Logger.error(e);
            }
        }else {
            dialogHelper.showSettingsDialog(Objects.requireNonNull(getActivity()), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        }
    }


    @Override
    public void onDestroy() {
        // If onCreateView never ran, categoryAdapter is null; the exception is printed and
        // super.onDestroy still runs.
        try{
            responseBody = null;
            responseType = null;
            categoryDataList = null;

            categories.clear();
            categoryAdapter.clear();
            categoryList.removeAllViewsInLayout();
            categoryList.setAdapter(null);

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shows or hides one lazily created ProgressDialog2 that is reused across calls; hiding before
     * any show does nothing. Errors are logged, and even a failure while logging is caught, so
     * nothing reaches the caller.
     */
    private void setProgressVisible(boolean isVisible) {
        try {
            if (isVisible) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog2(Objects.requireNonNull(getActivity()));
                }
                progressDialog.run();
            } else {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }
        }catch (Exception e){
            try {
                Logger.error(e);
            }catch (Exception e1){
                Logger.error(e1);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity()  instanceof StatusActivity) {
            StatusActivity fragmentReference = (StatusActivity) getActivity();
            if (fragmentReference != null) {
                fragmentReference.setEditMenuVisible(true);
            }
        }
        // Without a parent_id argument the fragment asks the activity to go back, and parentId
        // stays null.
        if (getArguments() != null && getArguments().containsKey("parent_id")) {
            parentId = getArguments().getString("parent_id");
        }else{
            Objects.requireNonNull(getActivity()).onBackPressed();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class ParseCategoriesTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(true);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (responseBody != null && responseBody.length() > 0) {
                    Logger.debug(logTag,"response:"+responseBody);
                    responseType = new TypeToken<StatusCategoryDataList>(){}.getType();
                    categoryDataList  = new Gson().fromJson(responseBody, responseType);
                    // Only statuscode 1 with a non-empty list replaces categories; any other reply
                    // leaves the list as it was, so after a cache miss showCategories then shows
                    // the empty view.
                    if (categoryDataList != null && categoryDataList.statuscode == 1) {
                        if (categoryDataList.statusCategoryData != null && !categoryDataList.statusCategoryData.isEmpty()) {
                            categories.clear();
                            for (int i = 0; i < categoryDataList.statusCategoryData.size(); i++) {
                                // Each category is cached under this parentId, so the next
                                // LoadLocalCategoriesTask for the same parent finds rows and skips
                                // the network.
                                categoryDatabase.saveStatusCategory(categoryDataList.statusCategoryData.get(i),parentId);
                                categories.add(categoryDataList.statusCategoryData.get(i));
                            }
                        }
                    }
                }
            }catch (Exception e){
                Logger.error(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setProgressVisible(false);
            // Runs even when parsing failed or was skipped, which is how the empty view appears.
            showCategories();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class LoadLocalCategoriesTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                categories.addAll(categoryDatabase.getStatusCategories(parentId));
            }catch (Exception e){
                Logger.error(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setProgressVisible(false);
            // Fall back to the server when nothing is cached
            if (categories.size()>0){
                showCategories();
            }else{
                // The server fetch runs only when the cache returned zero rows for this parentId.
                fetchCategoriesFromServer();
            }
        }
    }

    /**
     * Tracks the HTTP request: onStart shows the progress, onSuccess keeps the body, onFailure
     * hides the progress and onFinish hands over to ParseCategoriesTask.
     */
    private class CategoriesResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            try {
                // The charset name comes from a string resource; an unsupported name throws and
                // leaves responseBody unchanged.
                responseBody = new String(responseBytes,getString(R.string.lbl_utf8));
                if (responseBody.length() > 0) {
                    Logger.debug(logTag,"StatusResponceHandler response:"+responseBody);
                }
            }catch (Exception e){
                Logger.error(e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
            try {
                Logger.debug(logTag,"error:"+error.getMessage());
                // responseBody is not touched here, so the parse that follows uses whatever it
                // held before, which is null on a first request.
                setProgressVisible(false);
            }catch (Exception e){
                Logger.error(e);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setProgressVisible(true);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after both onSuccess and onFailure; ParseCategoriesTask hides the progress when
            // it is done.
            new ParseCategoriesTask().execute();
        }

    }

    /**
     * Returns a fixed string equal to the class's simple name.
     */
    public static String getFragmentName(){
        return "StatusSubCategoryFragment";
    }
}
