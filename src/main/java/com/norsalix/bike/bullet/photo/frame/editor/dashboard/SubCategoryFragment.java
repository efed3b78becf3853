/*
 * Shows the child categories of the parent id passed in the "parent_id" argument. It first tries
 * the local WallpaperDatabase and only goes to the server when nothing is stored. LocalLoadTask
 * loads stored rows on a background thread. If it finds none, fetchRemoteData posts a request.
 * ResponseHandler keeps the body in responseJson, and its onFinish always starts RemoteParseTask.
 * That task parses the body, saves each category under parentId and refreshes the list. The
 * categories list and responseJson are shared by these steps, and their order is held by the
 * AsyncTask and response callbacks.
 */
package com.norsalix.bike.bullet.photo.frame.editor.dashboard;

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

import com.android.objects.DashboardCategoryData;
import com.android.objects.DashboardCategoryDataList;
import com.android.progressview.ProgressDialog2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads.AdRequests;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.DashboardCategoryAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.cache.WallpaperDatabase;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welralio.tattoodesigns.DashboardActivity;
import com.welralio.tattoodesigns.MyApplication;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SubCategoryFragment extends Fragment {
	private String TAG = SubCategoryFragment.class.getSimpleName();

	private RecyclerView recyclerView;
	private DashboardCategoryAdapter adapter;
	private TextView emptyView;
	private ProgressDialog2 progressDialog;
	private String parentId;
	private AsyncHttpClient httpClient;
	public AppUpdateDialog dialogHelper = new AppUpdateDialog();

	private String responseJson;
	private DashboardCategoryDataList categoryDataList;
	private Type categoryType;
	/**
	 * Created in onCreateView and then used on background threads by LocalLoadTask (to load) and
	 * RemoteParseTask (to save).
	 */
	private WallpaperDatabase dataStore;
	/**
	 * Filled on background threads and read on the main thread in onPostExecute and updateView.
	 * Each task's onPostExecute runs only after its doInBackground has finished.
	 */
	private ArrayList<DashboardCategoryData> categories = new ArrayList<>();

	private void updateView() {
		if (categories != null && categories.size() > 0) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
		} else if (emptyView.getVisibility() == View.GONE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter.setItems(categories);
	}

	/**
	 * With no network, only the settings dialog appears. updateView is not called, so the list
	 * stays empty and the empty view stays hidden as onCreateView left it.
	 */
	private void fetchRemoteData() {
		if (AppUtils.isNetworkAvailable(getActivity())) {
			try {
				RequestParams params = AdRequests.buildFeedParams(parentId);
				// Cancels any request still running from an earlier call before the client is
				// replaced.
				if (httpClient != null) {
					httpClient.cancelRequests(getActivity(), true);
				}
				// Keep SSL certificate verification enabled
				httpClient = new AsyncHttpClient(false, 80, 443);
				AppUtils.configureHttpClient(getActivity(), httpClient);
				// ResponseHandler receives the result. Its onFinish carries the flow on to
				// RemoteParseTask.
				httpClient.post(getActivity(), AdRequests.createPhotoUrl(), params, new ResponseHandler());
			} catch (Exception e) {
				// An exception before the post is only logged. No request callbacks follow, so the
				// list is not updated.
				Logger.error(e);
			}
		} else {
			dialogHelper.showSettingsDialog(
					getActivity(),
					getString(R.string.title_connection),
					getString(R.string.msg_connection_not_available), false);
		}
	}

	@Override
	public void onDestroy() {
		try {
			responseJson = null;
			categoryType = null;
			categoryDataList = null;
			categories.clear();
			adapter.clearItems();
			recyclerView.removeAllViewsInLayout();
			recyclerView.setAdapter(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Creates one dialog lazily and reuses it for later shows. Hiding before any show does
	 * nothing. Errors from either call are logged and not rethrown.
	 */
	private void showProgress(boolean show) {
		try {
			if (show) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog2(getActivity());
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

	private class ResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			try {
				Logger.debug(TAG, "error:" + error.getMessage());
				showProgress(false);
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			new RemoteParseTask().execute();
		}

		@Override
		public void onStart() {
			super.onStart();
			showProgress(true);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			try {
				responseJson = new String(binaryData, getString(R.string.lbl_utf8));
				if (responseJson.length() > 0) {
					Logger.debug(TAG, "DashboardResponceHandler response:" + responseJson);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			MyApplication application = (MyApplication) getActivity().getApplicationContext();
			application.setImages(null);
			application.setImagePosition(0);
		} catch (Exception e) {
			Logger.error(e);
		}

		if (getActivity() instanceof DashboardActivity) {
			DashboardActivity activity = (DashboardActivity) getActivity();
			if (activity != null) {
				activity.setShareMenuVisible(true);
			}
		}

		// Without a "parent_id" argument, parentId stays null and the host activity is asked to go
		// back.
		if (getArguments() != null && getArguments().containsKey("parent_id")) {
			parentId = getArguments().getString("parent_id");
		} else {
			getActivity().onBackPressed();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_dashboard_sub_category, container, false);
		dataStore = new WallpaperDatabase(getActivity());

		emptyView = fragmentView.findViewById(R.id.imgNoMedia);
		emptyView.setVisibility(View.GONE);

		recyclerView = fragmentView.findViewById(R.id.list_ideas_category);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
				RecyclerView.VERTICAL, false));
		adapter = new DashboardCategoryAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);

		// Opens the tapped category, identified by the category_id in the view's tag, under this
		// fragment's parentId.
		adapter.setItemClickListener((position, v) -> {
			DashboardCategoryData dataObject = (DashboardCategoryData) v.getTag();
			if (dataObject != null) {
				if (getActivity() instanceof DashboardActivity) {
					DashboardActivity activity = (DashboardActivity) getActivity();
					if (activity != null) {
						activity.openCategory(parentId, dataObject.category_id);
					}
				}

			}
		});

		try {
			// Clearing before each load keeps a recreated view from appending stored rows onto the
			// ones from an earlier load.
			categories.clear();
			new LocalLoadTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fragmentView;
	}

	public static String getFragmentName() {
		return "DashboardSubCategoryFragment";
	}

	// Loads the stored categories and falls back to the server when none are stored.
	@SuppressLint("StaticFieldLeak")
	private class LocalLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// Appends to the shared list; if loading throws, the list is left as it was.
				categories.addAll(dataStore.loadDashboardCategories(parentId));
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
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			showProgress(false);
			// Stored rows are shown directly. The server is contacted only when nothing is stored
			// for parentId.
			if (categories.size() > 0) {
				updateView();
			} else {
				fetchRemoteData();
			}
		}
	}

	// Parses the server response and stores each received category.
	@SuppressLint("StaticFieldLeak")
	private class RemoteParseTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... v) {
			try {
				if (responseJson != null && responseJson.length() > 0) {
					Logger.debug(TAG, "response:" + responseJson);
					categoryType = new TypeToken<DashboardCategoryDataList>() {
					}.getType();
					categoryDataList = (DashboardCategoryDataList) new Gson().fromJson(responseJson, categoryType);

					if (categoryDataList != null && categoryDataList.statuscode == 1) {
						if (categoryDataList.dashboardCategoryData != null && !categoryDataList.dashboardCategoryData.isEmpty()) {
							// The list is cleared only once usable data has arrived, so a bad
							// response leaves it untouched.
							categories.clear();
							for (int i = 0; i < categoryDataList.dashboardCategoryData.size(); i++) {
								// Each row is saved with parentId, the same key LocalLoadTask
								// passes when loading.
								dataStore.saveDashboardCategory(categoryDataList.dashboardCategoryData.get(i), parentId);
								categories.add(categoryDataList.dashboardCategoryData.get(i));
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
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			showProgress(false);
			// Always refreshes, so the empty view appears when nothing was parsed.
			updateView();
		}
	}

}
