/*
 * Hosts the dashboard screen: it picks the first fragment from launch extras or from category
 * metadata saved as JSON in preferences, then swaps fragments as the user moves from categories
 * into lists and image details. Each open method builds an argument Bundle with parent_id,
 * category_id or image_position and goes through showFragment, so every screen is added with its
 * own tag and back-stack name. A launch from a notification skips the metadata path, and back then
 * returns to SplashActivity instead of unwinding. Sharing has two steps: showShareDialog lists the
 * apps that accept an image send, and shareImageToApp builds the real intent after the file has
 * been media-scanned.
 */
package com.welralio.tattoodesigns;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.AppDetails;
import com.android.objects.MetaDataCategory;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.AppShareAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.norsalix.bike.bullet.photo.frame.editor.dashboard.DashboardDetailsFragment;
import com.norsalix.bike.bullet.photo.frame.editor.dashboard.DashboardListFragment;
import com.norsalix.bike.bullet.photo.frame.editor.dashboard.MainCategoryFragment;
import com.norsalix.bike.bullet.photo.frame.editor.dashboard.SubCategoryFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits runWithPause, logEvent, getCurrentActivity, showBackButton, attachActivity and
 * appUpdateDialog from LocalBaseActivity.
 */
public class DashboardActivity extends LocalBaseActivity {

    private String logTag = DashboardActivity.class.getSimpleName();

    /**
     * Raw JSON read from the meta_data preference in onCreate. It is parsed into metaDataCategory
     * with metaDataType and cleared in onDestroy.
     */
    private String metaData;
    private MetaDataCategory metaDataCategory;
    private Type metaDataType;
    private String imageData;
    /**
     * Set only when the launch intent carries the notify_open key. It decides both the first
     * fragment and what back does.
     */
    private boolean isFromNotification = false;

    /**
     * Stored by onCreateOptionsMenu so setShareMenuVisible can reach the share item. It is null
     * until the menu is created, which is why every use checks it.
     */
    private Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // image_data is read on its own, but it is used only when notify_open is also present (see
        // the branch below).
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_data")) {
            imageData = getIntent().getExtras().getString("image_data");
            Logger.error(logTag, "Image Details::" + imageData);
        }

        // The value under notify_open is only logged. The key being present is enough to mark a
        // notification launch.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("notify_open")) {
            String categoryName = getIntent().getExtras().getString("notify_open");
            Logger.error(logTag, "notify_open::" + categoryName);
            isFromNotification = true;
            trackEvent("notify_open", "Image Details");
        }

        Logger.error(logTag, "is_from_notification::" + isFromNotification);

        // Runs only when the activity is re-created from saved state. The fragment lookup and the
        // transaction here happen before the fresh first fragment below is shown, and the
        // transaction is skipped when the lookup gives null.
        if (savedInstanceState != null) {
            getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        }

        // A notification launch with image data goes straight to the detail screen and passes the
        // notify_open marker on in its arguments. A notification launch without image_data falls
        // through to the metadata path instead.
        if (isFromNotification && imageData != null) {
            Fragment detailFragment = new DashboardDetailsFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("image_data", imageData);
            fragmentArgs.putString("notify_open", "notify_open");
            detailFragment.setArguments(fragmentArgs);
            showFragment(detailFragment, DashboardDetailsFragment.getFragmentName());
        } else {
            // The empty-string default means a missing preference fails the length check and ends
            // in the plain DashboardListFragment fallback.
            metaData = AppUtils.getStringPref(getActivity(), "meta_data", "");

            if (metaData != null && metaData.length() > 0) {

                metaDataType = new TypeToken<MetaDataCategory>() {
                }.getType();
                // The parse result can be null, and the next check treats that the same as an
                // empty category list.
                metaDataCategory = new Gson().fromJson(metaData, metaDataType);

                // Three outcomes: exactly one category opens that category directly, two or more
                // show MainCategoryFragment, and none (or null data) falls back to the plain list
                // fragment.
                if (metaDataCategory != null && metaDataCategory.dashboard_categoryDatas != null && !metaDataCategory.dashboard_categoryDatas.isEmpty()) {

                    if (metaDataCategory.dashboard_categoryDatas.size() == 1) {

                        // is_parent_id chooses between the list fragment and the sub-category
                        // fragment. The list fragment gets the single category's id as both
                        // parent_id and category_id.
                        if (metaDataCategory.dashboard_categoryDatas.get(0).is_parent_id) {
                            Fragment listFragment = new DashboardListFragment();
                            Bundle fragmentArgs = new Bundle();
                            fragmentArgs.putString("parent_id", metaDataCategory.dashboard_categoryDatas.get(0).category_id);
                            fragmentArgs.putString("category_id", metaDataCategory.dashboard_categoryDatas.get(0).category_id);
                            listFragment.setArguments(fragmentArgs);
                            showFragment(listFragment, DashboardListFragment.getFragmentName());
                        } else {
                            Fragment newFragment = new SubCategoryFragment();
                            Bundle fragmentArgs = new Bundle();
                            fragmentArgs.putString("parent_id", metaDataCategory.dashboard_categoryDatas.get(0).category_id);
                            newFragment.setArguments(fragmentArgs);
                            showFragment(newFragment, SubCategoryFragment.getFragmentName());
                        }
                    } else {
                        showFragment(new MainCategoryFragment(), MainCategoryFragment.getFragmentName());
                    }
                } else {
                    showFragment(new DashboardListFragment(), DashboardListFragment.getFragmentName());
                }
            } else {
                showFragment(new DashboardListFragment(), DashboardListFragment.getFragmentName());
            }
        }

        // The ad layout and showBackButton run after the first fragment has been handed to
        // showFragment, whichever branch chose it.
        showSmallAdLayout();

        showBackButton(true);
    }

    /**
     * Every screen change goes through here. The transaction gets four slide animations, the
     * container id, the fragment and the tag, and it records the same tag as the back-stack name,
     * so onOptionsItemSelected can later find the detail fragment by that tag. Any exception is
     * printed and swallowed, so a failed change leaves the current screen as it was.
     */
    public void showFragment(Fragment newFragment, String tag) {
        try {
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
            fragmentManager.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            fragmentManager.add(R.id.fragment_container, newFragment, tag);
            fragmentManager.addToBackStack(tag);
            fragmentManager.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like openCategory and openImageDetail, this wraps its fragment change in runWithPause with 1
     * as the second argument. shareImageToApp passes 0 instead.
     */
    public void openParentCategory(final String parent_id) {
        runAction(() -> {
            Logger.error(logTag, "parent_id:" + parent_id);
            Fragment newFragment = new SubCategoryFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("parent_id", parent_id);
            newFragment.setArguments(fragmentArgs);
            showFragment(newFragment, SubCategoryFragment.getFragmentName());

        }, 1);
    }

    /**
     * Both ids go into the list fragment's arguments under the same keys that onCreate uses for a
     * single-category launch.
     */
    public void openCategory(final String parent_id, final String category_id) {
        runAction(() -> {
            Logger.error(logTag, "parent_id:" + parent_id);
            Logger.error(logTag, "category_id:" + category_id);
            Fragment newFragment = new DashboardListFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("parent_id", parent_id);
            fragmentArgs.putString("category_id", category_id);
            newFragment.setArguments(fragmentArgs);
            showFragment(newFragment, DashboardListFragment.getFragmentName());

        }, 1);
    }

    /**
     * The lambda captures position as passed at call time and hands it to the detail fragment as
     * image_position. The ids are logged right away, but the fragment is built only when the
     * paused runnable runs.
     */
    public void openImageDetail(final String parent_id, final String category_id, int position) {
        Logger.error(logTag, "parent_id:" + parent_id);
        Logger.error(logTag, "category_id:" + category_id);
        runAction(() -> {
            Fragment detailFragment = new DashboardDetailsFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt("image_position", position);
            fragmentArgs.putString("parent_id", parent_id);
            fragmentArgs.putString("category_id", category_id);
            detailFragment.setArguments(fragmentArgs);
            showFragment(detailFragment, DashboardDetailsFragment.getFragmentName());

        }, 1);
    }

    /**
     * A notification launch never unwinds the back stack. Back starts SplashActivity with
     * CLEAR_TOP and SINGLE_TOP and finishes this activity, so one press leaves the dashboard.
     */
    @Override
    public void onBackPressed() {
        if (isFromNotification) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 9824);
            finish();
        } else {
            // Passing true hides the share item, because setShareMenuVisible inverts its flag.
            // Every back press on this path therefore hides it.
            setShareMenuVisible(true);
            super.onBackPressed();
            // Leave the activity once the last fragment has been popped
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Inverted flag: true hides menu_share and false shows it. It does nothing until
     * onCreateOptionsMenu has stored the menu.
     */
    public void setShareMenuVisible(boolean visible) {
        if (visible) {
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.menu_share).setVisible(false);
            }
        } else {
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.menu_share).setVisible(true);
            }
        }
    }

    /**
     * Keeps the menu so later visibility changes can find menu_share. Returning true lets the menu
     * be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        optionsMenu = menu;
        // The share item shows only while the detail page is there.
        setShareMenuVisible(getSupportFragmentManager().findFragmentByTag(DashboardDetailsFragment.getFragmentName()) == null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Share acts on the fragment returned for DashboardDetailsFragment's tag, the same tag
        // showFragment used. If that is null, the tap is still consumed and nothing happens.
        if (item.getItemId() == R.id.menu_share) {
            DashboardDetailsFragment detailsFragment = (DashboardDetailsFragment) getSupportFragmentManager().findFragmentByTag(DashboardDetailsFragment.getFragmentName());
            if (detailsFragment != null) {
                detailsFragment.shareImage();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops the parsed metadata references before the base class tears down.
     */
    @Override
    public void onDestroy() {
        try {
            metaData = null;
            metaDataType = null;
            metaDataCategory = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Without a network, a settings dialog is shown and nothing is shared. Otherwise the file is
     * media-scanned to get a URI, and packageName picks the intent: null or empty gives an open
     * send, set_wallpaper (any case) gives an attach-data chooser, and any other value sends to
     * that package only.
     */
    public void shareImageToApp(Activity mActivity, final String imagePath, final String packageName) {

        if (!AppUtils.isNetworkAvailable(getActivity())) {
            appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
        } else {
            runAction(new Runnable() {
                @Override
                public void run() {
                    try {
                        String picPath = imagePath;
                        File pictureFile = new File(picPath);

                        // A path that is not an existing file is silently ignored: no toast and no
                        // intent.
                        if (pictureFile.isFile()) {
                            // The extension is the text after the last dot, so /x/pic.png gives
                            // png and the MIME type image/png. A path with no dot makes
                            // lastIndexOf return -1, substring throws, and the outer catch shows
                            // the failure toast.
                            String extension = picPath.substring(picPath.lastIndexOf("."));
                            extension = extension.replace(".", "");

                            String mediaPath = "image/" + extension;
                            Logger.error(logTag, "mediaPath mimeType : " + mediaPath);

                            // The scan callback gets the scanned path and the URI the scanner
                            // assigned, which may be null. UI work is posted with runOnUiThread
                            // rather than done directly in the callback.
                            MediaScannerConnection.scanFile(mActivity, new String[]{pictureFile.toString()}, new String[]{mediaPath}, (scannedPath, mediaUri) -> {

                                try {
                                    // When the scan gives no URI, a FileProvider URI under the
                                    // <package>.provider authority is used on API 24 and up, where
                                    // file URIs can't be handed to other apps. Older devices get a
                                    // plain file URI.
                                    if (mediaUri == null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            mediaUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", pictureFile);
                                        } else {
                                            mediaUri = Uri.fromFile(pictureFile);
                                        }
                                    }

                                    // Copied into a final local because mediaUri is reassigned
                                    // above, and the lambda can only capture effectively final
                                    // variables.
                                    final Uri picUri = mediaUri;

                                    mActivity.runOnUiThread(() -> {
                                        Logger.error(logTag, "picUri : " + picUri);
                                        Logger.error(logTag, "picPath : " + scannedPath);

                                        // The MIME subtype is derived again here from the scanned
                                        // path, not from imagePath.
                                        String uriExtension = scannedPath.substring(scannedPath.lastIndexOf("."));
                                        uriExtension = uriExtension.replace(".", "");
                                        Logger.error(logTag, "picUri extension : " + uriExtension);

                                        // True for every value except set_wallpaper. Null and
                                        // empty are tested first, so equalsIgnoreCase is never
                                        // called on null.
                                        if (packageName == null || packageName.length() == 0 || !packageName.equalsIgnoreCase("set_wallpaper")) {

                                            try {
                                                // The caption is copied to the clipboard, with a
                                                // toast, for any non-null package except the one
                                                // compared here. A null package skips it, while an
                                                // empty string does not.
                                                if (packageName != null && !packageName.equalsIgnoreCase("com.whatsapp")) {
                                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clip = ClipData.newPlainText(mActivity.getString(R.string.app_name), PreferenceUtils.buildShareMessage(mActivity));
                                                    clipboard.setPrimaryClip(clip);

                                                    appUpdateDialog.showToast(mActivity, mActivity.getString(R.string.msg_caption_copied));
                                                }
                                            } catch (Exception e) {
                                                Logger.error(e);
                                            }

                                            // The two send branches build the same intent and
                                            // differ only in setPackage. With no package, the
                                            // system resolves any handler.
                                            if (packageName == null || packageName.length() == 0) {
                                                Intent i = new Intent(Intent.ACTION_SEND);
                                                i.putExtra(Intent.EXTRA_STREAM, picUri);
                                                i.putExtra(Intent.EXTRA_TEXT, PreferenceUtils.buildShareMessage(mActivity));
                                                i.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));
                                                i.setType("image/" + uriExtension);
                                                // Read and write grants let the receiving app open a
                                                // FileProvider content URI.
                                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                mActivity.startActivityForResult(i, AppConstants.REQUEST_DASHBOARD_SHARE);
                                            } else {
                                                Intent i = new Intent(Intent.ACTION_SEND);
                                                i.putExtra(Intent.EXTRA_STREAM, picUri);
                                                i.putExtra(Intent.EXTRA_TEXT, PreferenceUtils.buildShareMessage(mActivity));
                                                i.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));
                                                i.setType("image/" + uriExtension);
                                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                i.setPackage(packageName);
                                                mActivity.startActivityForResult(i, AppConstants.REQUEST_DASHBOARD_SHARE);
                                            }
                                        } else {
                                            // set_wallpaper path: ACTION_ATTACH_DATA with the
                                            // image URI and its MIME type, which is also passed as
                                            // a mimeType extra, wrapped in a chooser titled "Set
                                            // as:".
                                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setDataAndType(picUri, "image/" + uriExtension);
                                            intent.putExtra("mimeType", "image/" + uriExtension);

                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                            Intent chooser = Intent.createChooser(intent, "Set as:");

                                            boolean isWallpaperHandler = true;
                                            // If the attach-data intent resolves to at least one
                                            // activity, the chooser is started; otherwise the
                                            // image is opened with a plain ACTION_VIEW intent
                                            // carrying the same URI, type and grants.
                                            List matchingApps = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                                            if (matchingApps.size() > 0) {
                                                isWallpaperHandler = true;
                                            } else {
                                                isWallpaperHandler = false;
                                            }

                                            if (isWallpaperHandler) {
                                                mActivity.startActivityForResult(chooser, AppConstants.REQUEST_DASHBOARD_SHARE);
                                            } else {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_VIEW);
                                                i.setDataAndType(picUri, "image/" + uriExtension);

                                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                                mActivity.startActivityForResult(i, AppConstants.REQUEST_DASHBOARD_SHARE);
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    // Failures while getting the URI are logged and reported with
                                    // the image-load failure toast.
                                    Logger.error(e);
                                    appUpdateDialog.showToast(mActivity, mActivity.getString(R.string.msg_fail_to_load_image));
                                }
                            });
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                        appUpdateDialog.showToast(mActivity, mActivity.getString(R.string.msg_fail_to_load_image));
                    }
                }
            }, 0);
        }
    }

    /**
     * Builds its own picker instead of the system chooser. It asks PackageManager for every
     * activity that accepts an image send, using a file URI and a MIME type from the extension
     * (photo.jpg gives image/jpg). This intent is only used for that query and is never started;
     * the real send is redone by shareImageToApp for the chosen package.
     */
    public void showShareDialog(final Activity mActivity, final String imagePath) {

        String extension = imagePath.substring(imagePath.lastIndexOf("."));
        extension = extension.replace(".", "");

        Log.e(logTag, "picUri extension : " + extension);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

        i.putExtra(Intent.EXTRA_TEXT, mActivity.getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));
        i.setType("image/" + extension);

        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        PackageManager pm = mActivity.getPackageManager();

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(i, 0);
        final ArrayList<AppDetails> shareApps = new ArrayList<>();

        // One entry per resolving activity, so an app with two matching activities appears twice
        // with the same package name.
        for (int j = 0; j < resolveInfoList.size(); j++) {
            AppDetails appDetail = new AppDetails();
            appDetail.packagename = resolveInfoList.get(j).activityInfo.packageName;
            appDetail.app_name = resolveInfoList.get(j).loadLabel(mActivity.getPackageManager()).toString();
            appDetail.drawable = resolveInfoList.get(j).loadIcon(mActivity.getPackageManager());
            shareApps.add(appDetail);
        }

        // The window is fetched first, but requestWindowFeature still comes before setContentView,
        // which the platform requires.
        final Dialog shareDialog = new Dialog(mActivity);
        Window window = shareDialog.getWindow();

        // Make a dialog without title
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With no window, the dialog is never configured or shown.
        if (window != null) {

            window.setBackgroundDrawableResource(android.R.color.transparent);
            shareDialog.setContentView(R.layout.list_default_share_apps);
            shareDialog.setCancelable(true);
            shareDialog.setCanceledOnTouchOutside(true);
            final TextView dialogtitle = window.findViewById(R.id.dialogtitle);

            dialogtitle.setText(R.string.lbl_share_image_via);

            final RecyclerView recyclerView = window.findViewById(R.id.list_share_apps);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            final AppShareAdapter shareAppsAdapter = new AppShareAdapter();
            recyclerView.setAdapter(shareAppsAdapter);
            shareAppsAdapter.setItems(shareApps);
            // Choosing an app hands its package to shareImageToApp and then dismisses, which fires
            // the dismiss listener below.
            shareAppsAdapter.setItemSelectListener(mObject -> {

                shareImageToApp(mActivity, imagePath, mObject.packagename);
                shareDialog.dismiss();
            });

            // Clears the app list and the adapter and detaches it however the dialog closes: by
            // selection, back, or a touch outside. This releases the loaded icons.
            shareDialog.setOnDismissListener(dialog -> {
                try {
                    shareApps.clear();
                    shareAppsAdapter.clearItems();
                    recyclerView.removeAllViews();
                    recyclerView.setAdapter(null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // The size is set only after show(). Each side is 90% of the display, truncated; for
            // example, a 1080x2340 display gives a 972x2106 dialog.
            shareDialog.show();

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int width = outMetrics.widthPixels, height = outMetrics.heightPixels;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.width = (int) (width * 0.9f);
            params.height = (int) (height * 0.9f);
            window.setAttributes(params);
        }
    }
}
