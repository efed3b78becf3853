/*
 * Shows saved pictures one at a time in a full-screen viewer, with stepping between them and
 * delete, share and set-as-wallpaper actions. onCreate reads a start index from the
 * "image_position" argument, and onCreateView wires the buttons and starts LoadImagesTask. That
 * task fills albumImagePaths on a background thread, then calls moveToImage to show the entry at
 * currentPosition. moveToImage is the only place that changes which picture is shown: it clears
 * the view, adjusts currentPosition, sets currentImagePath and hands the path to the image loader.
 * Every action button works on currentImagePath, and a confirmed delete lowers the position and
 * reloads the whole list through the same task.
 */
package com.norsalix.bike.bullet.photo.frame.editor.album;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.progressview.ProgressDialog2;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.norsalix.bike.bullet.photo.frame.editor.imagezoom.ImageScaleHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welralio.tattoodesigns.AlbumActivity;

import java.io.File;
import java.util.ArrayList;

public class AlbumImgDetailsFragment extends Fragment {

    private String logTag = AlbumImgDetailsFragment.class.getSimpleName();

    private TextView noMediaText;
    private FrameLayout deleteButton;
    private FrameLayout wallpaperButton;
    private FrameLayout shareButton;
    private FrameLayout nextButton;
    private FrameLayout previousButton;
    private ImageView photoView;

    private ProgressDialog2 progressView;
    private AppUpdateDialog messageHelper = new AppUpdateDialog();
    private ImageLoader imageLoader;
    private ImageScaleHelper photoScaler;

    /**
     * Filled only by LoadImagesTask, which appends to it, and cleared right before each task is
     * started, so it holds one listing at a time rather than duplicates.
     */
    private ArrayList<String> albumImagePaths = new ArrayList<>();
    /**
     * Index into albumImagePaths of the shown picture. It starts at 0 unless the "image_position"
     * argument sets it, and it can lie past the end until a finished load clamps it.
     */
    private int currentPosition = 0;
    /**
     * Path of the picture now shown, or null when the list is empty or a move found no entry; the
     * action buttons do nothing while it is null.
     */
    private String currentImagePath;
    /**
     * Kept so that opening a new confirm dialog can first close the previous one.
     */
    private AlertDialog confirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_album_img_details, container, false);
        // The loader must be fetched before any picture is requested, since resetImageView and
        // loadCurrentImage both use it.
        initImageLoader();
        noMediaText = view.findViewById(R.id.imgNoMedia);
        noMediaText.setText(R.string.no_download);
        noMediaText.setVisibility(View.GONE);

        nextButton = view.findViewById(R.id.frm_next);
        nextButton.setOnClickListener(navClickListener);

        previousButton = view.findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(navClickListener);

        shareButton = view.findViewById(R.id.frmShare);
        shareButton.setOnClickListener(actionClickListener);

        // The layout's download slot gets a delete icon and text, and its frame below is used as
        // deleteButton.
        TextView lblDownload = view.findViewById(R.id.imgDownload);
        lblDownload.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dashboard_delete_image, 0, 0);
        lblDownload.setText(R.string.btn_del);

        deleteButton = view.findViewById(R.id.frmDownload);
        deleteButton.setOnClickListener(actionClickListener);

        wallpaperButton = view.findViewById(R.id.frmSetAsWallpaper);
        wallpaperButton.setOnClickListener(actionClickListener);

        photoView = view.findViewById(R.id.imgFullPhoto);

        photoScaler = new ImageScaleHelper(photoView);
        photoScaler.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The arrows are shown unless the "set_dashboard_next_previous" preference is false; a
        // preference that was never saved counts as true.
        if (AppUtils.getBooleanPref(getActivity(), "set_dashboard_next_previous", true)) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        }
        try {
            albumImagePaths.clear();
            new LoadImagesTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // No action runs without a shown picture, for example when the album is empty.
            if (currentImagePath == null) {
                return;
            }
            if (view == deleteButton) {
                confirmDelete(currentImagePath);
            } else if (view == wallpaperButton) {
                setAsWallpaper(currentImagePath);
            } else if (view == shareButton) {
                // Share goes only to the WhatsApp package; if that is not installed, the user gets
                // a toast instead.
                if (AppUtils.isAppInstalled(getActivity(), "com.whatsapp")) {
                    // The send is done by AlbumActivity, so under any other host activity the
                    // click does nothing.
                    if (getActivity() instanceof AlbumActivity) {
                        AlbumActivity albumActivity = (AlbumActivity) getActivity();
                        if (albumActivity != null) {
                            albumActivity.sendImageToApp(getActivity(), currentImagePath, "com.whatsapp");
                        }
                    }
                } else {
                    messageHelper.showToast(getActivity(), getString(R.string.msg_install_application_first));
                }
            }
        }
    };

    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == nextButton) {
                showNextImage();
            } else if (view == previousButton) {
                showPreviousImage();
            }
        }
    };

    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Cancels any pending load for photoView, so the loader does not deliver a bitmap to a
            // fragment being destroyed.
            resetImageView();
        } catch (Exception e) {
            Logger.error(e);
        }
        super.onDestroy();
    }

    /**
     * Hands the shown picture to AlbumActivity.shareImage; it does nothing when no picture is
     * shown or the host is another activity.
     */
    public void openImage() {
        if (currentImagePath != null) {
            if (getActivity() instanceof AlbumActivity) {
                AlbumActivity albumActivity = (AlbumActivity) getActivity();
                if (albumActivity != null) {
                    albumActivity.shareImage(getActivity(), currentImagePath);
                }
            }
        }

    }

    /**
     * @param pos <br>
     *            if pos == -2 {called after the image list is loaded} <br>
     *            else if pos == 1 next image selected <br>
     *            else if pos == -1 previous image selected <br>
     *            else if pos == 0 first image selected
     */
    private void moveToImage(int pos) {
        try {
            // The old picture is cleared and its pending load cancelled before the index moves, so
            // a slow load of the previous picture cannot replace the new one.
            resetImageView();
            if (pos == 1) {
                currentPosition++;
            } else if (pos == -1) {
                currentPosition--;
            } else if (pos == 0) {
                currentPosition = 0;
            }

            Logger.debug(logTag, "current startPos is " + currentPosition);

            // Only the upper bound is checked; currentPosition is kept non-negative by
            // showPreviousImage and by the clamp after a delete, and within the list by the clamp
            // after a load.
            if (albumImagePaths.size() > currentPosition) {
                currentImagePath = albumImagePaths.get(currentPosition);
                loadCurrentImage();
            } else {
                //no image to show
                currentImagePath = null;
                // Undoes the step so currentPosition stays where it was: pos 1 from index 4 of a
                // 5-item list goes to 5, fails the size check and returns to 4. A pos of -2 leaves
                // the index unchanged on both paths.
                if (pos == 1) {
                    currentPosition--;
                } else if (pos == -1) {
                    currentPosition++;
                } else if (pos == 0) {
                    currentPosition = 0;
                }
                messageHelper.showToast(getActivity(), getString(R.string.msg_no_images_found));
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }


    private void showNextImage() {
        // Steps only when a next entry exists: with 5 paths, index 3 may move to 4, but index 4
        // stays. With an empty list the bound is -1, so nothing happens and no toast appears.
        if (currentPosition < (albumImagePaths.size() - 1)) {
            moveToImage(1);
        }
    }

    private void showPreviousImage() {
        // At index 0 the click is ignored, so moveToImage never shows its "no images" toast for a
        // back step.
        if (currentPosition > 0) {
            moveToImage(-1);
        }
    }

    private void resetImageView() {
        // Puts the transparent placeholder in, drops the view's tag and cancels the loader's
        // display task for this view. Any exception is only printed, so callers carry on.
        try {
            photoView.invalidate();
            photoView.setImageResource(R.drawable.transperent_full);
            photoView.setTag(null);
            imageLoader.cancelDisplayTask(photoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAsWallpaper(final String imagePath) {
        // Without a network connection the request is refused: a settings dialog is shown and
        // nothing is sent.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            messageHelper.showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), false);
            return;
        }

        if (getActivity() instanceof AlbumActivity) {
            AlbumActivity albumActivity = (AlbumActivity) getActivity();
            if (albumActivity != null) {
                // Uses the same sendImageToApp call as share, with "set_wallpaper" in the place of
                // a package name.
                albumActivity.sendImageToApp(getActivity(), imagePath, "set_wallpaper");
            }
        }
    }

    private void loadCurrentImage() {
        // The old bitmap is dropped before the new load, so it is not visible while the progress
        // view runs.
        photoView.setImageBitmap(null);
        // Turns the path into a file URI for the loader. Each listener callback below closes the
        // progress view that onLoadingStarted opened, whether the load fails, completes or is
        // cancelled.
        imageLoader.displayImage("file:///" + currentImagePath, photoView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                showProgress(true);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                try {
                    Logger.debug(logTag, "failReason getCause:" + failReason.getCause());
                    Logger.debug(logTag, "failReason getType:" + failReason.getType());
                    showProgress(false);
                    messageHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
                } catch (Exception e) {
                    Logger.error(e);
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    showProgress(false);
                    // Runs only after the loaded bitmap is in photoView, so the scale helper works
                    // on the new picture and not on the placeholder.
                    photoScaler.update();
                    photoScaler.reset();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                showProgress(false);
            }
        });
    }

    /**
     * Task to load saved images from device
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress view opens on the UI thread before the listing starts off it.
            showProgress(true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // If listing fails, the error is logged and nothing is added, so the list stays
                // empty from the clear before execute and onPostExecute takes the empty branch.
                albumImagePaths.addAll(AppUtils.listSavedPictures(getActivity()));
                Logger.debug(logTag, "albumImageDatas size:" + albumImagePaths.size());
            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showProgress(false);
            if (albumImagePaths.size() > 0) {
                if (noMediaText.getVisibility() == View.VISIBLE) {
                    noMediaText.setVisibility(View.GONE);
                }
                // Passing -2 keeps currentPosition as it is, so a position from the
                // "image_position" argument or from a delete is shown, or the last picture when
                // that is past the end. Both branches call this so the empty case also clears
                // currentImagePath and shows the toast.
                currentPosition = Math.min(currentPosition, albumImagePaths.size() - 1);
                moveToImage(-2);
            } else {
                // The empty-state text is shown only when no saved pictures were found, and the
                // other branch hides it again on the next non-empty load.
                if (noMediaText.getVisibility() == View.GONE) {
                    noMediaText.setVisibility(View.VISIBLE);
                }
                moveToImage(-2);
            }
        }
    }

    /************** SHOW CONFIRM DELETE ****************/
    private void confirmDelete(final String path) {
        try {
            // Closing any earlier dialog first keeps confirmDialog pointing at the one open
            // dialog.
            dismissConfirmDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.image_delete_title);
            builder.setMessage(R.string.image_delete_msg);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.btn_del, (dialog, whichButton) -> {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Nothing changes if the file is already gone; otherwise the file is removed
                    // and the list is rebuilt from storage.
                    if (AppUtils.fileExists(path)) {
                        File file = new File(path);
                        AppUtils.removeDownloadedFile(getActivity(), file);
                        try {
                            // Stepping back shows the picture before the deleted one: deleting
                            // index 3 of 5 leaves index 2 of the 4 reloaded paths. Deleting index
                            // 0 stays at 0, which then shows the new first picture.
                            currentPosition--;
                            if (currentPosition < 0) {
                                currentPosition = 0;
                            }
                            albumImagePaths.clear();
                            new LoadImagesTask().execute();
                        } catch (Exception e) {
                          e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

            });

            builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            confirmDialog = builder.create();
            confirmDialog.show();
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The buttons exist
            // only after show(), so the colours are set after that call.
            confirmDialog.getButton(-1).setTextColor(getResources().getColor(R.color.bg_theme_system));
            confirmDialog.getButton(-2).setTextColor(getResources().getColor(R.color.bg_theme_system));

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void dismissConfirmDialog() {
        try {
            // Dismisses a showing dialog, cancels it and drops the reference, so the next
            // confirmDelete starts from a null field.
            if (confirmDialog != null) {
                if (confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog.cancel();
                confirmDialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * One ProgressDialog2 is created on first use and reused for every later show; hiding before
     * any show does nothing.
     */
    private void showProgress(boolean showProgress) {
        try {
            if (showProgress) {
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
            Logger.error(e);
        }

    }

    /**
     * Returns the class's simple name as a fixed string.
     */
    public static String getFragmentTag() {
        return "AlbumImgDetailsFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof AlbumActivity) {
            AlbumActivity albumActivity = (AlbumActivity) getActivity();
            if (albumActivity != null) {
                // Asks the host AlbumActivity to show its share menu while this viewer is open.
                albumActivity.setShareMenuHidden(false);
            }
        }
        if (getArguments() != null) {
            Bundle extras = getArguments();

            // Read in onCreate, which runs before onCreateView starts the load, so this index is
            // the first one shown, clamped to the last picture when it is past the end.
            if (extras.containsKey("image_position")) {
                currentPosition = extras.getInt("image_position", 0);
                Logger.debug(logTag, "image_position::" + currentPosition);
            }

        }
    }

}
