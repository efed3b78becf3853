/*
 * Shows a vertical list of status categories read from cached meta data JSON and sends taps to the
 * hosting StatusActivity. onCreateView first fills the categories field through loadCategories,
 * then binds it to a StatusCategoryAdapter on the list_category RecyclerView. A tap reads the
 * StatusCategoryData from the tapped view's tag and either opens a sub-category list or opens a
 * status list. onCreate turns on the host's edit menu, and onDestroy drops the parsed data and
 * detaches the adapter.
 */
package com.norsalix.bike.bullet.photo.frame.editor.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MetaDataCategory;
import com.android.objects.StatusCategoryData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.StatusCategoryAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welralio.tattoodesigns.StatusActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Objects;

public class StatusMainCategoryFragment extends Fragment  {

    private String logTag = StatusMainCategoryFragment.class.getSimpleName();
    private StatusCategoryAdapter adapter;
    private RecyclerView categoryList;

    private String responseJson;
    private Type responseType;
    private MetaDataCategory metaData;
    /**
     * Filled only by loadCategories; onCreateView hands this same list to the adapter.
     */
    private ArrayList<StatusCategoryData> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_status_main_category, container, false);
        // Runs before setItems below so the adapter receives the already filled list.
        loadCategories();

        categoryList = (RecyclerView) root.findViewById(R.id.list_category);
        categoryList.setLayoutManager(new LinearLayoutManager(Objects.requireNonNull(getActivity()),RecyclerView.VERTICAL,false));
        adapter = new StatusCategoryAdapter(Objects.requireNonNull(getActivity()));
        categoryList.setAdapter(adapter);
        adapter.setItems(categories);
        // The position is ignored; the data comes from the tapped view's tag, and a tap with no
        // tag or no id does nothing.
        adapter.setOnStatusCategoryClickListener((position,view)->{
            StatusCategoryData statusCategoryData = (StatusCategoryData) view.getTag();
            if (statusCategoryData != null && statusCategoryData.id != null){
                try {
                    // This test must come before the parent_id test: the favourite entry has
                    // parent_id equal to id, so without it that entry would open showCategoryList;
                    // here it calls showStatusList("-999", "-999").
                    if ("-999".equals(statusCategoryData.id)) {
                        if (StatusMainCategoryFragment.this.getActivity() instanceof StatusActivity) {
                            StatusActivity fragmentReference = (StatusActivity) StatusMainCategoryFragment.this.getActivity();
                            if (fragmentReference != null) {
                                fragmentReference.showStatusList(statusCategoryData.parent_id, statusCategoryData.id);
                            }
                        }
                    } else if (statusCategoryData.parent_id.equalsIgnoreCase(statusCategoryData.id)) {
                        // A top-level category opens its sub categories
                        if (StatusMainCategoryFragment.this.getActivity() instanceof StatusActivity) {
                            StatusActivity fragmentReference = (StatusActivity) StatusMainCategoryFragment.this.getActivity();
                            if (fragmentReference != null) {
                                fragmentReference.showCategoryList(statusCategoryData.id);
                            }
                        }
                    } else if (StatusMainCategoryFragment.this.getActivity() instanceof StatusActivity) {
                        // An entry whose parent_id differs from its id opens a status list under
                        // its parent, e.g. parent_id "5" and id "12" call showStatusList("5",
                        // "12").
                        StatusActivity fragmentReference = (StatusActivity) StatusMainCategoryFragment.this.getActivity();
                        if (fragmentReference != null) {
                            fragmentReference.showStatusList(statusCategoryData.parent_id, statusCategoryData.id);
                        }
                    }
                }catch (Exception e){
                    // A null parent_id makes equalsIgnoreCase throw; the exception lands here and
                    // the tap is only logged.
                    Logger.error(e);
                }
            }
        });

        return root;
    }


    @Override
    public void onDestroy() {
        // If onCreateView never ran, adapter and categoryList are null; the exception is printed
        // and super.onDestroy still runs.
        try{
            responseJson = null;
            responseType = null;
            metaData = null;

            categories.clear();
            adapter.clear();
            categoryList.removeAllViewsInLayout();
            categoryList.setAdapter(null);

        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The edit menu is switched on only when the host is a StatusActivity; other hosts are
        // left untouched.
        if (getActivity()  instanceof StatusActivity) {
            StatusActivity fragmentReference = (StatusActivity) getActivity();
            if (fragmentReference != null) {
                fragmentReference.setEditMenuVisible(true);
            }
        }
    }

    private void loadCategories() {
        categories.clear();
        // Reads the "meta_data" preference with an empty default, so a missing preference gives an
        // empty string.
        responseJson = AppUtils.getStringPref(Objects.requireNonNull(getActivity()),"meta_data","");
        // With no stored JSON not even the favourite entry is added, and the list shows nothing.
        if (responseJson != null && responseJson.length()>0 ){
            Logger.debug(logTag,"response:"+responseJson);
            responseType = new TypeToken<MetaDataCategory>(){}.getType();
            // Gson maps the JSON onto MetaDataCategory; malformed JSON throws here, and neither
            // this method nor onCreateView catches it.
            metaData  = new Gson().fromJson(responseJson,responseType);
            if (metaData  != null && metaData.status_categoryDatas != null && !metaData.status_categoryDatas.isEmpty()){
                Logger.debug(logTag,"status_categoryDatas:"+metaData.status_categoryDatas.size());
                categories.addAll(metaData.status_categoryDatas);
            }
            // Extra entry "-999" that opens the favourite statuses
            StatusCategoryData favCategory = new StatusCategoryData();
            // The favourite entry is always appended last, after any stored categories.
            favCategory.parent_id = "-999";
            favCategory.id = "-999";
            favCategory.name = getString(R.string.title_favourite_status);
            categories.add(favCategory);
        }
    }


    /**
     * Returns a fixed string equal to the class's simple name.
     */
    public static String getFragmentName(){
        return "StatusMainCategoryFragment";
    }
}
