/*
 * Hosts a stack of status fragments in one container and picks which one opens first. On creation
 * it reads the launching intent's extras. A notification launch with status text opens the details
 * fragment directly. Otherwise a category tree parsed from the stored "meta_data" JSON chooses a
 * sub-category, list or main category fragment. The public show methods push further fragments
 * through replaceFragment, each onto the back stack, and the isSelect flag read in onCreate is
 * passed down to list and detail fragments.
 */
package com.welralio.tattoodesigns;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.objects.MetaDataCategory;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsalix.bike.bullet.photo.frame.editor.status.StatusDetailsFragment;
import com.norsalix.bike.bullet.photo.frame.editor.status.StatusListFragment;
import com.norsalix.bike.bullet.photo.frame.editor.status.StatusMainCategoryFragment;
import com.norsalix.bike.bullet.photo.frame.editor.status.StatusSubCategoryFragment;

import java.lang.reflect.Type;

public class StatusActivity extends LocalBaseActivity {

    /**
     * Raw status text from the "status_data" extra; it is only used to seed the details fragment
     * when the activity was opened from a notification.
     */
    private String statusData;
    private MetaDataCategory metaDataCategory;
    private String tag = StatusActivity.class.getSimpleName();
    /**
     * Set in onCreate when the intent carries a "notify_open" extra; it makes back navigation
     * start SplashActivity instead of popping fragments.
     */
    private boolean fromNotification = false;
    /**
     * Select mode from the "is_select" extra, false when absent; it is forwarded to list and
     * detail fragments and decides whether the edit item shows.
     */
    private boolean isSelect = false;
    /**
     * Null until onCreateOptionsMenu runs, so setEditMenuVisible does nothing before the menu
     * exists.
     */
    public Menu menu;

    private String metaDataJson;
    private Type metaDataType;

    /**
     * Appends the stored share source to the message, so "Hi" becomes "Hi\n From : " followed by
     * that source. Without a network connection it only shows the settings dialog and shares
     * nothing. The clipboard copy sits in its own try, so a clipboard failure still lets the send
     * intent start.
     */
    public void shareText(Activity activity, String statusMessage, String packageName) {
        try {
            if (!AppUtils.isNetworkAvailable(getActivity())) {
                appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            } else {
                statusMessage = statusMessage + "\n From : " + PreferenceUtils.getShareSource(activity);
                // A final copy is needed because the lambda captures it and the parameter itself
                // was reassigned on the line above.
                final String sharedMessage = statusMessage;
                runAction(() -> {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.lbl_message), sharedMessage);
                        clipboard.setPrimaryClip(clip);
                        appUpdateDialog.showToast(activity, activity.getString(R.string.msg_caption_copied));
                    } catch (Exception e) {
                        Logger.error(e);
                    }

                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, sharedMessage);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // A non-empty package sends the text straight to that app. If that app is not
                    // installed, the error is logged here, as the lambda may run after an ad, out
                    // of the outer catch. A null or empty package shows the system chooser.
                    if (packageName != null && packageName.length() != 0) {
                        intent.setPackage(packageName);
                        try {
                            activity.startActivityForResult(intent, AppConstants.REQUEST_SHARE);
                        } catch (ActivityNotFoundException e) {
                            Logger.error(e);
                        }
                    } else {
                        // The chooser result comes back under the same REQUEST_SHARE code as a
                        // direct send to a named package.
                        activity.startActivityForResult(Intent.createChooser(intent, "Share On..."), AppConstants.REQUEST_SHARE);
                    }
                }, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // passing true hides the edit item, false shows it
    public void setEditMenuVisible(boolean isVisible) {
        if (isVisible) {
            if (menu != null)
                menu.findItem(R.id.img_edit_status).setVisible(false);
        } else {
            if (menu != null)
                menu.findItem(R.id.img_edit_status).setVisible(true);
        }
    }

    /**
     * Returns the picked path to the caller in the "status_path" extra with RESULT_OK and then
     * closes this activity, all inside the action passed to runAction with code 2.
     */
    public void finishWithStatusPath(String path) {
        runAction(() -> {
            Intent intent = new Intent();
            intent.putExtra("status_path", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }, 2);
    }

    /**
     * Pushes a new details fragment for the given list position, passing the current select flag
     * along in its arguments.
     */
    public void showStatusDetail(int modelPosition) {
        runAction(() -> {
            Fragment fragment = new StatusDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("status_position", modelPosition);
            bundle.putBoolean("is_select", isSelect);
            fragment.setArguments(bundle);
            replaceFragment(fragment, StatusDetailsFragment.getFragmentName());
        }, 1);
    }

    @Override
    public void onBackPressed() {
        // For a notification launch, back starts SplashActivity with clear-top and single-top
        // flags and finishes this activity, instead of popping fragments.
        if (fromNotification) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 9824);
            finish();
        } else {
            // Passing true hides the edit item before the pop, since the edit action only works on
            // the details fragment.
            setEditMenuVisible(true);
            super.onBackPressed();
            // leave the screen once the last fragment has been popped
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Each extra is checked separately, so any of them may be absent; missing keys leave the
        // field defaults in place.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("status_data")) {
            statusData = getIntent().getExtras().getString("status_data");
            Logger.debug(tag, "Shayari Details::" + statusData);
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("notify_open")) {
            String notifyOpen = getIntent().getExtras().getString("notify_open");
            Logger.debug(tag, "notify_open::" + notifyOpen);
            fromNotification = true;
            trackEvent("notify_open", "Image Details");
        }

        Logger.debug(tag, "is_from_notification::" + fromNotification);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("is_select")) {
            isSelect = getIntent().getExtras().getBoolean("is_select", false);

        }

        // drop the fragment restored by the system; a fresh one is added below
        if (bundle != null) {
            // Pending transactions run first so that findFragmentById sees the restored fragment
            // before it is removed.
            getSupportFragmentManager().executePendingTransactions();
            Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (existingFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(existingFragment);
                ft.commit();
            }
        }

        // A notification flag without status text falls through to the normal category flow below.
        if (fromNotification && statusData != null) {
            Fragment fragment = new StatusDetailsFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("status_data", statusData);
            fragmentArgs.putString("notify_open", "notify_open");
            fragment.setArguments(fragmentArgs);
            replaceFragment(fragment, StatusDetailsFragment.getFragmentName());
        } else {
            // An empty default means nothing is stored. That case, like a parsed category list
            // that is null or empty, opens a plain StatusListFragment that carries only the select
            // flag.
            metaDataJson = AppUtils.getStringPref(getActivity(), "meta_data", "");
            if (metaDataJson != null && metaDataJson.length() > 0) {
                metaDataType = new TypeToken<MetaDataCategory>() {
                }.getType();
                metaDataCategory = (MetaDataCategory) new Gson().fromJson(metaDataJson, metaDataType);

                if (metaDataCategory != null && metaDataCategory.status_categoryDatas != null && !metaDataCategory.status_categoryDatas.isEmpty()) {
                    // With exactly one category the top level is skipped. If its parent_id equals
                    // its own id, ignoring case, its sub-categories open. Otherwise its status
                    // list opens, with that id as both category_id and parent_id. Two or more
                    // categories open the main category fragment.
                    if (metaDataCategory.status_categoryDatas.size() == 1) {
                        if (metaDataCategory.status_categoryDatas.get(0).parent_id.equalsIgnoreCase(metaDataCategory.status_categoryDatas.get(0).id)) {
                            StatusSubCategoryFragment subCategoryFragment = new StatusSubCategoryFragment();
                            Bundle fragmentArgs = new Bundle();
                            fragmentArgs.putString("parent_id", metaDataCategory.status_categoryDatas.get(0).id);
                            subCategoryFragment.setArguments(fragmentArgs);
                            replaceFragment(subCategoryFragment, StatusSubCategoryFragment.getFragmentName());
                        } else {
                            Fragment fragment = new StatusListFragment();
                            Bundle fragmentArgs = new Bundle();
                            fragmentArgs.putString("category_id", metaDataCategory.status_categoryDatas.get(0).id);
                            fragmentArgs.putString("parent_id", metaDataCategory.status_categoryDatas.get(0).id);
                            fragmentArgs.putBoolean("is_select", isSelect);
                            fragment.setArguments(fragmentArgs);
                            replaceFragment(fragment, StatusListFragment.getFragmentName());
                        }
                    } else {
                        replaceFragment(new StatusMainCategoryFragment(), StatusMainCategoryFragment.getFragmentName());
                    }
                } else {
                    Fragment fragment = new StatusListFragment();
                    Bundle fragmentArgs = new Bundle();
                    fragmentArgs.putBoolean("is_select", isSelect);
                    fragment.setArguments(fragmentArgs);
                    replaceFragment(fragment, StatusListFragment.getFragmentName());
                }
            } else {
                Fragment fragment = new StatusListFragment();
                Bundle fragmentArgs = new Bundle();
                fragmentArgs.putBoolean("is_select", isSelect);
                fragment.setArguments(fragmentArgs);
                replaceFragment(fragment, StatusListFragment.getFragmentName());
            }
        }

        showSmallAdLayout();
        showBackButton(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shayari_details, menu);
        // Kept so that setEditMenuVisible can change the edit item later, outside menu creation.
        this.menu = menu;
        // The edit item shows only on the detail page in select mode.
        setEditMenuVisible(!isSelect || getSupportFragmentManager().findFragmentByTag(StatusDetailsFragment.getFragmentName()) == null);
        return true;
    }

 @Override
    public void onDestroy() {
        try {
            // Drops the parsed metadata references before the base class runs its own teardown.
            metaDataJson = null;
            metaDataType = null;
            metaDataCategory = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like the back key; with no return here, the call goes on to
        // the superclass handler afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.img_edit_status) {
            // The details fragment is found by the tag that replaceFragment gave it; if none is
            // showing, the tap is still consumed without any action.
            StatusDetailsFragment fragment = ((StatusDetailsFragment) getSupportFragmentManager().findFragmentByTag(StatusDetailsFragment.getFragmentName()));
            if (fragment != null)
                fragment.sendStatus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pushes a status list, with id as parent_id, catId as category_id, and the current select
     * flag.
     */
    public void showStatusList(String id, String catId) {
        runAction(() -> {
            Fragment statusListFragment = new StatusListFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("parent_id", id);
            fragmentArgs.putString("category_id", catId);
            fragmentArgs.putBoolean("is_select", isSelect);
            statusListFragment.setArguments(fragmentArgs);
            replaceFragment(statusListFragment, StatusListFragment.getFragmentName());
        }, 1);
    }

    /**
     * Pushes the sub-category fragment for the given parent; unlike the list and details
     * fragments, it gets no select flag.
     */
    public void showCategoryList(String parent_id) {
        runAction(() -> {
            Logger.debug(tag, "parent_id:" + parent_id);
            Fragment fragment = new StatusSubCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("parent_id", parent_id);
            fragment.setArguments(bundle);
            replaceFragment(fragment, StatusSubCategoryFragment.getFragmentName());
        }, 1);
    }

    /**
     * Each call replaces the container content and adds a back stack entry named by the title.
     * That title is also the fragment tag that findFragmentByTag lookups rely on. An exception
     * from commit, such as committing after state was saved, is printed, and the fragment is not
     * shown.
     */
    public void replaceFragment(Fragment fragment, String title) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The four animations apply in order to enter, exit, pop enter and pop exit.
            fragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            fragmentTransaction.replace(R.id.fragment_container, fragment, title);
            fragmentTransaction.addToBackStack(title);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
