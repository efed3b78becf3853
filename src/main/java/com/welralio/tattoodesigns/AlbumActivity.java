/*
 * Hosts the album screens: a list fragment added at creation and a detail fragment pushed by
 * openPhotoPage, both placed in R.id.fragment_container through replaceFragment. Sharing has two
 * stages. shareImage asks the package manager which activities accept an ACTION_SEND image and
 * lists them in a dialog. The chosen package name goes to sendImageToApp, which checks the
 * network, scans the file into the media store, resolves a Uri and launches the matching intent on
 * the UI thread. optionsMenu links onCreateOptionsMenu to setShareMenuHidden, and the share item
 * forwards to the detail fragment.
 */
package com.welralio.tattoodesigns;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.AppShareAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.PreferenceUtils;
import com.norsalix.bike.bullet.photo.frame.editor.album.AlbumImageListFragment;
import com.norsalix.bike.bullet.photo.frame.editor.album.AlbumImgDetailsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends LocalBaseActivity
{
    private String logTag = AlbumActivity.class.getSimpleName();

    /**
     * Null until onCreateOptionsMenu runs; setShareMenuHidden does nothing before that, so an
     * early call is lost rather than applied later.
     */
    private Menu optionsMenu;

    /**
     * The intent built here is never started; it serves only as the query for
     * queryIntentActivities, so the dialog lists every activity that accepts ACTION_SEND for this
     * image type.
     */
    public void shareImage(Activity activity, String mediaPath)
    {
        // The path must contain a dot, otherwise lastIndexOf gives -1 and substring throws; e.g.
        // "/x/pic.jpg" yields ".jpg", then "jpg", giving the type "image/jpg".
        String picExtension = (mediaPath.substring(mediaPath.lastIndexOf("."))).replace(".", "");
        Log.e(logTag, "picUri extension : " + picExtension);

        Intent wa_share_intent = new Intent(Intent.ACTION_SEND);
        Uri temp_uri = Uri.fromFile(new File(mediaPath));
        wa_share_intent.putExtra(Intent.EXTRA_STREAM, temp_uri);
        wa_share_intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        wa_share_intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));

        wa_share_intent.setType("image/" + picExtension);
        wa_share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        wa_share_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        PackageManager pm = activity.getPackageManager();
        AppDetails app;

        ArrayList<AppDetails> appList = new ArrayList<>();
        // Flags 0 returns all matches, and one AppDetails entry with package, label and icon is
        // made per resolved activity, so an app with two share activities gives two entries with
        // the same package name.
        List<ResolveInfo> activities = pm.queryIntentActivities(wa_share_intent, 0);
        for (int i = 0; i < activities.size(); i++)
        {
            app = new AppDetails();
            app.packagename = activities.get(i).activityInfo.packageName;
            app.app_name = (String) activities.get(i).loadLabel(activity.getPackageManager());
            app.drawable = activities.get(i).loadIcon(activity.getPackageManager());
            appList.add(app);
        }

        Dialog shareAppDialog = new Dialog(activity);
        Window dialogWindow = shareAppDialog.getWindow();
        shareAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // All dialog setup and show() sit inside this check, so when getWindow() returns null the
        // dialog is never shown.
        if (dialogWindow != null)
        {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            shareAppDialog.setContentView(R.layout.list_default_share_apps);
            shareAppDialog.setCancelable(true);
            shareAppDialog.setCanceledOnTouchOutside(true);

            TextView textView_dialogtitle = dialogWindow.findViewById(R.id.dialogtitle);
            textView_dialogtitle.setText(R.string.lbl_share_image_via);

            RecyclerView rv_share_apps = dialogWindow.findViewById(R.id.list_share_apps);
            rv_share_apps.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            rv_share_apps.setHasFixedSize(true);

            AppShareAdapter shareAppsAdapter = new AppShareAdapter();
            rv_share_apps.setAdapter(shareAppsAdapter);
            shareAppsAdapter.setItems(appList);

            // Choosing a row passes only the package name on to sendImageToApp and then dismisses,
            // which fires the dismiss listener below.
            shareAppsAdapter.setItemSelectListener(item -> {
                sendImageToApp(activity, mediaPath, item.packagename);
                shareAppDialog.dismiss();
            });

            // Empties the list and detaches the adapter whenever the dialog closes, by selection,
            // back or outside touch; any exception is printed and swallowed.
            shareAppDialog.setOnDismissListener(dialog -> {
                try
                {
                    appList.clear();
                    shareAppsAdapter.clearItems();
                    rv_share_apps.removeAllViews();
                    rv_share_apps.setAdapter(null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });

            // Sizing runs after show(): the current window attributes are copied, then width and
            // height are set to 90% of this activity's screen, e.g. 1080 by 2340 pixels gives 972
            // by 2106.
            shareAppDialog.show();

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenWidth = displaymetrics.widthPixels;
            int screenHeight = displaymetrics.heightPixels;

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialogWindow.getAttributes());

            layoutParams.width = (int) (screenWidth * 0.90f);
            layoutParams.height = (int) (screenHeight * 0.90f);

            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Does nothing while optionsMenu is null; both branches look up R.id.menu_share and differ
     * only in the visibility they set.
     */
    public void setShareMenuHidden(boolean hidden)
    {
        if (hidden)
        {
            if (optionsMenu != null)
                optionsMenu.findItem(R.id.menu_share).setVisible(false);
        }
        else
        {
            if (optionsMenu != null)
                optionsMenu.findItem(R.id.menu_share).setVisible(true);
        }
    }


    /**
     * Builds a fresh detail fragment on each call, with the position stored under "image_position"
     * in a Bundle handed to the fragment's m method, and runs this through runAction with 1 as its
     * second argument.
     */
    public void openPhotoPage(final int position)
    {

        runAction(() -> {
            Logger.error(logTag, "position:" + position);
            Fragment newFragment = new AlbumImgDetailsFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt("image_position", position);
            newFragment.setArguments(fragmentArgs);
            replaceFragment(newFragment, AlbumImgDetailsFragment.getFragmentTag());
        }, 1);

    }

    /**
     * The share item is hidden before any navigation, and a second super.onBackPressed() runs when
     * getSupportFragmentManager().getBackStackEntryCount() returns 0 after the first one.
     */
    @Override
    public void onBackPressed()
    {
        setShareMenuHidden(true);
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // ActivitySetup.apply runs before setContentView and initActivity before the toolbar
        // becomes the action bar; the list fragment is then always added, followed by initScreen
        // and the home-as-up button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only on recreation: the fragment found in R.id.fragment_container, if any, is passed to
        // a transaction before the list fragment is added again below.
        if (savedInstanceState != null)
        {
            //Remove fragment
            getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null)
            {
                FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.remove(fragment);
                mFragmentTransaction.commit();
            }
        }

        //Load AlbumImageListFragment
        replaceFragment(new AlbumImageListFragment(), AlbumImageListFragment.getFragmentName());

        showSmallAdLayout();

        showBackButton(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu mMenu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, mMenu);
        // Kept so setShareMenuHidden can toggle the share item later; returning true makes the
        // menu display.
        optionsMenu = mMenu;
        // The list page asked to hide the item before the menu existed.
        setShareMenuHidden(getSupportFragmentManager().findFragmentByTag(AlbumImgDetailsFragment.getFragmentTag()) == null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        // The detail fragment is looked up by its tag; the click is consumed even when no such
        // fragment exists, and then nothing happens.
        if (item.getItemId() == R.id.menu_share)
        {
            AlbumImgDetailsFragment fragment = (AlbumImgDetailsFragment) getSupportFragmentManager().findFragmentByTag(AlbumImgDetailsFragment.getFragmentTag());
            if (fragment != null)
                fragment.openImage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fragment Container
     **/

    public void replaceFragment(Fragment fragment, String fragmentTAG)
    {
        // The same string serves as the fragment tag and as the argument to a(); every exception
        // is printed and not rethrown, so callers such as onCreate and openPhotoPage carry on
        // unaware.
        try
        {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The four resources are, in order, the enter, exit, pop-enter and pop-exit
            // animations.
            mFragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev, R.anim.slide_out_right_rev);
            mFragmentTransaction.addToBackStack(fragmentTAG);
            mFragmentTransaction.replace(R.id.fragment_container, fragment, fragmentTAG);
            mFragmentTransaction.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Works in three hops: a network check on the calling thread, the file scan started inside
     * runAction with 0 as its second argument, and intent launching posted to the UI thread from
     * the scan callback. packageName chooses the outcome: "set_wallpaper" opens an attach-data
     * chooser, a real package gets a targeted ACTION_SEND, and null or empty sends without a
     * target.
     */
    public void sendImageToApp(Activity mActivity, String mediaPath, String packageName)
    {
        // Without a connection only the settings dialog is shown; nothing is scanned or shared.
        if (!AppUtils.isNetworkAvailable(getActivity()))
        {
            appUpdateDialog.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available),
                    false);
            return;
        }

        runAction(() -> {
            try
            {
                File mediaFile = new File(mediaPath);
                // A missing path or a directory falls through with no toast or log.
                if (mediaFile.isFile())
                {
                    // The MIME type is derived as in shareImage, e.g. "pic.png" gives "image/png",
                    // and is passed to the media scanner with the path.
                    String picExtension = (mediaPath.substring(mediaPath.lastIndexOf("."))).replace(".", "");
                    String mimeType = "image/" + picExtension;
                    Logger.error(logTag, "mediaPath mimeType : " + mimeType);
                    // The scan callback may arrive off the main thread, which is why the intent
                    // work below is posted with runOnUiThread.
                    MediaScannerConnection.scanFile(mActivity, new String[]{mediaFile.toString()}, new String[]{mimeType}, (path, uri) -> {

                        try
                        {
                            Uri sharedUri = uri;
                            // A null uri from the scanner falls back to a FileProvider content Uri
                            // on API 24 and later, whose authority must equal the package name
                            // plus ".provider", and to a plain file Uri on older versions.
                            if (sharedUri == null)
                            {
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                {
                                    sharedUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", mediaFile);
                                }
                                else
                                {
                                    sharedUri = Uri.fromFile(mediaFile);
                                }
                            }

                            // Copied into an effectively final local so the lambda below can
                            // capture it.
                            Uri finalUri = sharedUri;
                            mActivity.runOnUiThread(() -> {
                                Logger.error(logTag, "picUri : " + finalUri);
                                Logger.error(logTag, "picPath : " + path);

                                // The extension is recomputed from the scanner's path rather than
                                // from mediaPath, and the same dot rule applies.
                                String scannedExtension = (path.substring(path.lastIndexOf("."))).replace(".", "");
                                Logger.error(logTag, "picUri extension : " + scannedExtension);

                                // The text "set_wallpaper", matched ignoring case, is a fixed
                                // marker rather than a package name, and it selects the
                                // attach-data path.
                                if (packageName != null && packageName.length() != 0 && packageName.equalsIgnoreCase("set_wallpaper"))
                                {
                                    //Set-up as wallpaper

                                    Intent attachment = new Intent(Intent.ACTION_ATTACH_DATA);
                                    attachment.addCategory(Intent.CATEGORY_DEFAULT);
                                    attachment.setDataAndType(finalUri, "image/" + scannedExtension);
                                    attachment.putExtra("mimeType", "image/" + scannedExtension);
                                    attachment.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    attachment.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    Intent chooser = Intent.createChooser(attachment, "Set as:");
                                    // The chooser is started only if it resolves with
                                    // MATCH_DEFAULT_ONLY; otherwise the image opens through an
                                    // ACTION_VIEW intent with the same Uri and type.
                                    boolean isIntentSafe = getPackageManager().queryIntentActivities(chooser,
                                            PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
                                    if (isIntentSafe)
                                        mActivity.startActivityForResult(chooser, AppConstants.REQUEST_ALBUM_SHARE);
                                    else
                                    {
                                        //No handler for the chooser, open the image with a viewer instead
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setDataAndType(finalUri, "image/" + scannedExtension);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                        mActivity.startActivityForResult(intent, AppConstants.REQUEST_ALBUM_SHARE);
                                    }

                                }
                                else
                                {
                                    //Set caption

                                    try
                                    {
                                        // The caption goes to the clipboard for every non-null
                                        // package other than com.whatsapp, ignoring case,
                                        // including an empty name; any failure is only logged and
                                        // sharing still proceeds.
                                        if (packageName != null && !packageName.equalsIgnoreCase("com.whatsapp"))
                                        {
                                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                            ClipData clip = ClipData.newPlainText(mActivity.getString(R.string.app_name), PreferenceUtils.buildShareMessage(mActivity));
                                            clipboard.setPrimaryClip(clip);
                                            appUpdateDialog.showToast(mActivity, mActivity.getString(R.string.msg_caption_copied));
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        Logger.error(e);
                                    }


                                    //Share with specific App
                                    if (packageName != null && packageName.length() != 0)
                                    {
                                        // setPackage below restricts the send to the chosen app;
                                        // EXTRA_TEXT carries the same caption the clipboard
                                        // received.
                                        Intent wa_share_intent = new Intent(Intent.ACTION_SEND);
                                        wa_share_intent.putExtra(Intent.EXTRA_STREAM, finalUri);
                                        wa_share_intent.putExtra(Intent.EXTRA_TEXT, PreferenceUtils.buildShareMessage(mActivity));
                                        wa_share_intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));

                                        wa_share_intent.setType("image/" + scannedExtension);
                                        wa_share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        wa_share_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                        wa_share_intent.setPackage(packageName);

                                        mActivity.startActivityForResult(wa_share_intent, AppConstants.REQUEST_ALBUM_SHARE);
                                    }

                                    //Share without a target app
                                    else
                                    {

                                        // Reached for a null or empty package: the same send
                                        // intent is started without a target package, and with
                                        // null the clipboard step was skipped too.
                                        Intent wa_share_intent = new Intent(Intent.ACTION_SEND);
                                        Uri temp_uri = finalUri;
                                        wa_share_intent.putExtra(Intent.EXTRA_STREAM, temp_uri);
                                        wa_share_intent.putExtra(Intent.EXTRA_TEXT, PreferenceUtils.buildShareMessage(mActivity));
                                        wa_share_intent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.app_name));

                                        wa_share_intent.setType("image/" + scannedExtension);
                                        wa_share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        wa_share_intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                        mActivity.startActivityForResult(wa_share_intent, AppConstants.REQUEST_ALBUM_SHARE);
                                    }
                                }
                            });

                        }
                        catch (Exception e)
                        {
                            // Covers the Uri resolution, such as getUriForFile throwing for a file
                            // outside the provider's configured paths; the failure is logged and
                            // the load-failure toast shown.
                            Logger.error(e);
                            appUpdateDialog.showToast(mActivity, mActivity.getString(R.string.msg_fail_to_load_image));
                        }
                    });
                }
            }
            catch (Exception e)
            {
                // Catches failures from the extension parsing or from starting the scan, e.g. a
                // path with no dot, and gives the same log and toast.
                Logger.error(e);
                appUpdateDialog.showToast(mActivity, mActivity.getString(R.string.msg_fail_to_load_image));
            }
        }, 0);
    }

}
