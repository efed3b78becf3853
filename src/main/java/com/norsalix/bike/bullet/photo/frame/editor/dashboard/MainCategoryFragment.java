/*
 * Shows a vertical list of dashboard categories parsed with Gson from JSON cached in the
 * "meta_data" preference. When the list is empty it shows an empty-state view instead. onCreate
 * clears the image list held by the application and asks the host activity to show its share menu.
 * onCreateView fills the category list first, then builds the views, then calls updateView, which
 * needs both emptyView and adapter. A tap hands the tapped category to DashboardActivity.
 */
package com.norsalix.bike.bullet.photo.frame.editor.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.DashboardCategoryData;
import com.android.objects.MetaDataCategory;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.DashboardCategoryAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welralio.tattoodesigns.DashboardActivity;
import com.welralio.tattoodesigns.MyApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainCategoryFragment extends Fragment {
	private RecyclerView recyclerView;
	private DashboardCategoryAdapter adapter;
	private TextView emptyView;
	private MetaDataCategory metaData;
	private String TAG = MainCategoryFragment.class.getSimpleName();
	private String metaDataJson;
	private Type categoryType;
	/**
	 * The one list handed to the adapter. loadMetaData clears and refills it, and onDestroy
	 * empties it.
	 */
	private ArrayList<DashboardCategoryData> categories = new ArrayList<>();

	/**
	 * Changes the visibility only when it differs from the wanted state. It then always passes the
	 * list to the adapter, so it must run after onCreateView has assigned emptyView and adapter.
	 */
	private void updateView() {
		if (categories.size() > 0) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
		} else if (emptyView.getVisibility() == View.GONE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter.setItems(categories);
	}

	/**
	 * Clearing first keeps repeated calls from adding the same rows twice. A missing or empty
	 * preference leaves the list empty, and so does a parse result that is null or has no
	 * categories. Malformed JSON makes Gson throw, and nothing in this method catches it.
	 */
	private void loadMetaData() {
		categories.clear();
		metaDataJson = AppUtils.getStringPref(getActivity(), "meta_data", "");

		if (metaDataJson != null && metaDataJson.length() > 0) {

			Logger.debug(TAG, "response:" + metaDataJson);
			categoryType = new TypeToken<MetaDataCategory>() {
			}.getType();
			metaData = (MetaDataCategory) new Gson().fromJson(metaDataJson, categoryType);

			if (metaData != null && metaData.dashboard_categoryDatas != null && !metaData.dashboard_categoryDatas.isEmpty()) {
				Logger.debug(TAG,
						"dashboard_categoryDatas:" + metaData.dashboard_categoryDatas.size());
				categories.addAll(metaData.dashboard_categoryDatas);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The try covers the case where onCreateView never ran, which leaves adapter and
		// recyclerView null. super.onDestroy is still reached after the exception is printed.
		try {
			metaDataJson = null;
			categoryType = null;
			metaData = null;
			categories.clear();
			adapter.clearItems();
			recyclerView.removeAllViewsInLayout();
			recyclerView.setAdapter(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_dashboard_main_category, container, false);

		// Runs before any view exists because it only touches data fields. updateView below is
		// what puts the result on screen.
		loadMetaData();
		emptyView = fragmentView.findViewById(R.id.imgNoMedia);
		emptyView.setVisibility(View.GONE);

		recyclerView = fragmentView.findViewById(R.id.list_my_ideas_category);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
				RecyclerView.VERTICAL, false));
		adapter = new DashboardCategoryAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		updateView();

		// The tapped view's tag carries its DashboardCategoryData. When is_parent_id is true,
		// openCategory gets that category_id as both arguments; when it is false,
		// openParentCategory gets it. A null tag or a host other than DashboardActivity does
		// nothing.
		adapter.setItemClickListener((position, v) -> {
			DashboardCategoryData dataObject = (DashboardCategoryData) v.getTag();
			if (dataObject != null) {
				if (dataObject.is_parent_id) {
					if (getActivity() instanceof DashboardActivity) {
						DashboardActivity activity = (DashboardActivity) getActivity();
						if (activity != null) {
							activity.openCategory(dataObject.category_id, dataObject.category_id);
						}
					}
				} else {
					if (getActivity() instanceof DashboardActivity) {
						DashboardActivity activity = (DashboardActivity) getActivity();
						if (activity != null) {
							activity.openParentCategory(dataObject.category_id);
						}
					}
				}
			}
		});
		return fragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the application context is not a MyApplication, the cast throws. The exception is
			// logged, and the share-menu step below still runs.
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
	}

	public static String getFragmentName() {
		return "DashboardMainCategoryFragment";
	}

}
