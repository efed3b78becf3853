/*
 * Lets the user crop an image whose path or URL arrives in the launching intent, then returns the
 * cropped copy's path to the caller. onCreate reads the "image_uri" extra, and initViews wires the
 * apply and aspect-ratio buttons to one shared listener and picks how to load the image. Web URLs
 * and paths containing the package name go through the shared image loader, while other files are
 * media-scanned and handed to the crop view as a URI. Apply saves the crop as a PNG in the app's
 * files directory on a background task, sets RESULT_OK with both paths and finishes; back press
 * returns RESULT_CANCELED.
 */
package com.welralio.tattoodesigns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.progressview.ProgressDialog2;
import com.isseiaoki.simplecropview.CropImageView;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends LocalBaseActivity {

    /**
     * Log tag, taken from the class's simple name.
     */
    private String tag = CropActivity.class.getSimpleName();
    private ImageView applyView, cropFreeView, cropFitView, cropSquareView;
    private ImageView crop43View, crop34View, crop169View, crop916View;
    private ImageView crop32View, crop23View;
    private CropImageView cropImageView;
    /**
     * Destination of the current save, assigned at the start of each apply task before
     * saveCroppedImage reads it.
     */
    private File croppedFile;
    /**
     * Source path or URL from the "image_uri" extra; it is sent back unchanged as "image_path" in
     * the result.
     */
    private String imagePath;
    /**
     * Created on first use by showProgress and reused afterwards, so the loaders and the save task
     * all show and hide the same dialog.
     */
    private ProgressDialog2 progressView;
    private ImageLoader imageLoader;
    AppUpdateDialog toastHelper = new AppUpdateDialog();

    /**
     * One listener shared by all ten buttons, told apart by comparing the clicked view with the
     * stored fields.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onClick(View v) {

            // Every button, including the crop-mode ones that touch no network, is ignored with a
            // message while offline.
            if (!isNetworkAvailable()) {
                showMessage(AppConstants.NETWORK_ERROR_MESSAGE);
                return;
            }

            if (v == applyView) {
                try {

                    // Cropping and PNG encoding run off the main thread, while the progress dialog
                    // and finish() run in the main-thread pre and post hooks.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                // The name uses whole seconds, so 1234567 ms gives
                                // "cropped_1234.png", and two saves within the same second reuse
                                // one name.
                                croppedFile = new File(CropActivity.this.getFilesDir(), "cropped_" + System.currentTimeMillis() / 1000 + ".png");

                                Intent data = new Intent();
                                data.putExtra("image_path", imagePath);
                                // If saveCroppedImage throws, setResult is skipped and the catch
                                // below only logs, so the caller receives the activity's default
                                // cancelled result without paths.
                                data.putExtra("crop_path", saveCroppedImage());
                                setResult(RESULT_OK, data);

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
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            showProgress(false);
                            // Runs whether or not the save succeeded.
                            CropActivity.this.finish();
                        }
                    }.execute();
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == cropFreeView) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == cropFitView) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == cropSquareView) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == crop43View) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == crop34View) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == crop169View) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == crop916View) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == crop32View) {
                try {
                    // 3:2 and 2:3 are set as custom ratios, while the other ratio buttons use the
                    // crop view's predefined modes.
                    cropImageView.setCustomRatio(3, 2);
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else if (v == crop23View) {
                try {
                    cropImageView.setCustomRatio(2, 3);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    };

    /**
     * Used for paths that are neither web URLs nor inside the app's own storage; the image reaches
     * the crop view as a URI rather than a decoded bitmap.
     */
    private void loadLocalImage() {
        Logger.debug(tag, "file_path:" + imagePath);
        try {
            showProgress(true);
            File imgFile = new File(imagePath);
            // If the path is not an existing file, nothing is loaded: the progress dialog closes
            // and a toast says so.
            if (!imgFile.isFile()) {
                showProgress(false);
                toastHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
            } else {
                // The scan result decides which URI the crop view receives, and the lambda works
                // on that URI before switching threads.
                MediaScannerConnection.scanFile(getActivity(), new String[]{imgFile.toString()}, null, (path, picUri) -> {
                    try {
                        // Fall back to a direct file URI when the scanner gives none
                        if (picUri == null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                picUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imgFile);
                            } else {
                                picUri = Uri.fromFile(imgFile);
                            }
                        }
                        if (picUri != null) {
                            Uri finalPicUri = picUri;
                            // The scanner callback may arrive off the main thread, so the view
                            // call is posted to the UI thread.
                            getActivity().runOnUiThread(() -> {
                                Logger.debug(tag, "picUri : " + finalPicUri);
                                try {
                                    // The progress shown at the top of this method is not
                                    // dismissed on this path; that is left to the load callback
                                    // object.
                                    cropImageView.startLoad(finalPicUri, new CropLoadCallback(CropActivity.this));
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                        showProgress(false);
                        toastHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(e);
            showProgress(false);
            toastHelper.showToast(getActivity(), getString(R.string.msg_fail_to_load_image));
        }
    }

    /**
     * Runs on the apply task's background thread and needs croppedFile already assigned. After
     * writing, the file is passed to AppUtils.addFileToCache and its absolute path is returned.
     */
    private String saveCroppedImage() {
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        try (FileOutputStream out = new FileOutputStream(croppedFile)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // no file: the task sets no result
            throw new IllegalStateException(e);
        }
        AppUtils.addFileToCache(getActivity(), croppedFile);
        Logger.debug(tag, "crop_path:" + croppedFile.getAbsolutePath());
        return croppedFile.getAbsolutePath();
    }

    private void initImageLoader() {
        try {
            // Takes the process-wide loader singleton; loadImage depends on this field being set
            // before initViews runs.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initViews() {
        applyView = findViewById(R.id.img_applay);
        applyView.setOnClickListener(clickListener);

        cropImageView = findViewById(R.id.cropImageView);
        // Defaults: free-form crop, handles always visible, guide lines only while touching.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);

        cropFreeView = findViewById(R.id.img_crp_free);
        cropFitView = findViewById(R.id.img_crp_fit);
        cropSquareView = findViewById(R.id.img_crp_square);
        crop43View = findViewById(R.id.img_crp_43);
        crop34View = findViewById(R.id.img_crp_34);
        crop169View = findViewById(R.id.img_crp_169);
        crop916View = findViewById(R.id.img_crp_916);
        crop32View = findViewById(R.id.img_crp_32);
        crop23View = findViewById(R.id.img_crp_23);

        cropFreeView.setOnClickListener(clickListener);
        cropFitView.setOnClickListener(clickListener);
        cropSquareView.setOnClickListener(clickListener);
        crop43View.setOnClickListener(clickListener);
        crop34View.setOnClickListener(clickListener);
        crop169View.setOnClickListener(clickListener);
        crop916View.setOnClickListener(clickListener);
        crop23View.setOnClickListener(clickListener);
        crop32View.setOnClickListener(clickListener);

        try {
            if (imagePath.startsWith("https://") || imagePath.startsWith("http://")) {
                loadImage(imagePath);
            } else {
                // Files in the app's own storage go through the image loader as file URIs
                if (imagePath.contains(getPackageName())) {
                    loadImage("file:///" + imagePath);
                } else {
                    loadLocalImage();
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Any result coming back to this screen closes the progress dialog, whatever the request or
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);
    }

    @Override
    public void onBackPressed() {
        // Sets cancel explicitly so the caller gets RESULT_CANCELED with no paths when the user
        // leaves without applying.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Without the extra, finish() is called but does not return, so initImageLoader and
        // initViews still run with imagePath left null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }
        initImageLoader();
        initViews();
        // Shows the small ad layout and makes the ad container visible, both through methods of
        // the base activity.
        showSmallAdLayout();
        setAdContainerVisible(true);

    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the bitmap and nulling the field lets the image loader's completion
            // callback see that the screen is gone and skip the view.
            cropImageView.setImageBitmap(null);
            cropImageView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Loads URLs and file URIs into a bitmap through the shared loader. Cancel and failure only
     * hide the progress dialog and show no message, unlike the local-file path.
     */
    private void loadImage(String imagePath) {
        Logger.debug(tag, "file_path:" + imagePath);
        imageLoader.loadImage(imagePath, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.debug(tag, "onLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.debug(tag, "onLoadingCancelled");
                showProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.debug(tag, "onLoadingFailed");
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Logger.debug(tag, "Image Loaded");
                showProgress(false);
                // The screen may have been left while the image loaded.
                if (cropImageView != null) {
                    cropImageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Showing creates the dialog on first use and runs it; hiding with no dialog yet does nothing,
     * and any exception from the dialog is only logged.
     */
    void showProgress(boolean isShow) {
        try {
            if (isShow) {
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
}
