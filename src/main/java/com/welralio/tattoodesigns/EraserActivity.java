/*
 * Lets the user erase and restore parts of one image passed in under "image_uri", then writes the
 * result to a PNG in app storage and returns its path. After the first layout, the image is
 * fetched through Universal Image Loader for web addresses and files in the app's own folder, or
 * decoded directly otherwise. Both routes build two stacked EraserView instances: the editable
 * image on top and a green-tinted copy beneath it. Buttons switch the editable view between erase,
 * restore and zoom modes, seek bars set its offset and radius, and undo and redo run against it
 * behind a short progress dialog. Applying saves on a background task and finishes with RESULT_OK,
 * carrying both the saved path and the original path.
 */
package com.welralio.tattoodesigns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.multitouch.MultiTouchListener;
import com.android.progressview.ProgressDialog2;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.bitmap.BitmapUtils;
import com.norsalix.bike.bullet.photo.frame.editor.bitmap.EraserView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EraserActivity extends LocalBaseActivity
{
    /**
     * The editable image; it stays null until a load finishes, so every handler checks it before
     * use.
     */
    private EraserView eraserView;

    private ImageLoader imageLoader;
    private String imagePath;
    /**
     * Log tag passed to every debug message in this class.
     */
    private String tag = EraserActivity.class.getSimpleName();
    private ProgressDialog2 progressView;
    private RelativeLayout mainLayout;
    private LinearLayout undoLayout, redoLayout, settingLayout;
    private LinearLayout restoreLayout;
    private SeekBar offsetSeekBar, radiusSeekBar;
    private ImageView closeImage;
    private TextView undoText, redoText;
    /**
     * Green-tinted copy of the image, drawn beneath eraserView and made visible only by the
     * restore button.
     */
    private EraserView overlayView;

    /**
     * Target of the current save; the apply task sets it just before saveErasedImage reads it.
     */
    File eraseFile;

    @Override
    public void onBackPressed()
    {

        // Set before super finishes the activity, so the caller receives RESULT_CANCELED with no
        // data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }

        // The image path is required. Without it, finish() only schedules the close, so the rest
        // of onCreate still runs.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri"))
        {
            imagePath = getIntent().getExtras().getString("image_uri");
        } else
        {
            finish();
        }

        initImageLoader();
        initViews();
        showSmallAdLayout();
        setAdContainerVisible(true);

    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Drops the bitmap from the view before teardown. If no image was ever loaded,
            // eraserView is null; the exception is caught and printed, so super.onDestroy still
            // runs.
            eraserView.setImageBitmap(null);
            eraserView = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initImageLoader()
    {
        try
        {
            // Takes the library singleton. loadImage later needs it to have been initialised with
            // a configuration, or the library throws.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e)
        {
            Logger.error(e);
        }
    }

    private void initViews()
    {
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);

        restoreLayout = (LinearLayout) findViewById(R.id.layout_restore);
        // The settings panel starts hidden. The settings button toggles it, and the close icon and
        // the mode and history buttons hide it.
        restoreLayout.setVisibility(View.GONE);

        closeImage = (ImageView) findViewById(R.id.img_close_restore);
        closeImage.setOnClickListener(closeRestoreListener);

        ImageView okImage = (ImageView) findViewById(R.id.img_applay);
        okImage.setOnClickListener(applyClickListener);

        LinearLayout manualEraseLayout = (LinearLayout) findViewById(R.id.lay_main_manual_erase);
        manualEraseLayout.setOnClickListener(manualEraseClickListener);

        LinearLayout restoreEraseLayout = (LinearLayout) findViewById(R.id.lay_main_restore_eraser);
        restoreEraseLayout.setOnClickListener(restoreEraseClickListener);

        LinearLayout zoomEraseLayout = (LinearLayout) findViewById(R.id.lay_main_zoom_eraser);
        zoomEraseLayout.setOnClickListener(zoomEraseClickListener);

        settingLayout = (LinearLayout) findViewById(R.id.lay_main_setting_eraser);
        settingLayout.setOnClickListener(settingClickListener);

        undoLayout = (LinearLayout) findViewById(R.id.lay_main_undo_eraser);
        undoLayout.setOnClickListener(undoClickListener);

        redoLayout = (LinearLayout) findViewById(R.id.lay_main_redo_eraser);
        redoLayout.setOnClickListener(redoClickListener);

        undoText = (TextView) findViewById(R.id.btn_undo_erase);
        redoText = (TextView) findViewById(R.id.btn_redo_erase);
        // Undo and redo start disabled. Only the view's undo/redo listener switches them on, once
        // there is history to step through.
        undoLayout.setEnabled(false);
        redoLayout.setEnabled(false);
        offsetSeekBar = (SeekBar) findViewById(R.id.seek_bar_offset_restore);
        offsetSeekBar.setOnSeekBarChangeListener(offsetListener);

        radiusSeekBar = (SeekBar) findViewById(R.id.seek_bar_radius_restore);
        radiusSeekBar.setOnSeekBarChangeListener(radiusListener);

        // Web addresses and files inside the app's own folder go through the image loader,
        // other paths are decoded directly
        mainLayout.post(() ->
        {
            // Posting defers the load until after the first layout pass, so mainLayout has a real
            // width and height when the image is scaled to fit it. Any exception here, including
            // one from a null imagePath, is only logged.
            try
            {
                if (imagePath.startsWith("https://") || imagePath.startsWith("http://"))
                {
                    loadImage(imagePath);
                } else if (imagePath.contains(getPackageName()))
                {
                    // The loader takes URIs, so a file path inside the app's folder gets a file
                    // scheme prefix.
                    loadImage("file:///" + imagePath);
                } else
                {
                    // Any other path is decoded by BitmapUtils on this thread instead of through
                    // the loader.
                    loadLocalImage(imagePath);
                }
            } catch (Exception e)
            {
                Logger.error(e);
            }
        });
    }

    /**
     * Maps bar progress to a signed offset by subtracting 300: progress 300 means no offset, 500
     * gives 200 and 0 gives -300. The mode buttons write back getOffsetErase() + 300 to keep bar
     * and view in step.
     */
    SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if (eraserView != null)
            {
                eraserView.setOffsetErase(progress - 300);
                eraserView.invalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }
    };

    /**
     * Radius is progress plus 10, so the bar can never set a radius below 10; the initial progress
     * of 20 gives 30.
     */
    SeekBar.OnSeekBarChangeListener radiusListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            if (eraserView != null)
            {
                eraserView.setRadius(progress + 10);
                eraserView.invalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {

        }
    };

    View.OnClickListener applyClickListener = new View.OnClickListener()
    {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void onClick(View view)
        {
            if (eraserView != null)
            {
                try
                {
                    // Saving runs off the UI thread because compressing a full bitmap to PNG can
                    // be slow. The progress dialog covers the work from onPreExecute to
                    // onPostExecute.
                    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>()
                    {
                        @Override
                        protected String doInBackground(String... strings)
                        {
                            String file = null;

                            try
                            {
                                // The name uses whole seconds, so two saves within the same second
                                // share a file and the later one overwrites the earlier.
                                eraseFile = new File(getFilesDir(), "erased_" + System.currentTimeMillis() / 1000 + ".png");
                                file = saveErasedImage();
                            } catch (Exception e)
                            {
                                // A failed save is logged and leaves file null, which keeps the
                                // activity open without a result.
                                Logger.error(e);

                            }

                            return file;
                        }

                        @Override
                        protected void onPreExecute()
                        {
                            super.onPreExecute();
                            showProgress(true);
                        }

                        @Override
                        protected void onPostExecute(String savedPath)
                        {
                            super.onPostExecute(savedPath);
                            showProgress(false);

                            // Only a non-empty path ends the screen; a null from a failed save
                            // just hides the progress.
                            if (savedPath != null && savedPath.length() != 0)returnResult(savedPath);
                        }
                    };
                    task.execute();
                } catch (Exception e)
                {
                    Logger.error(e);
                }
            }
        }
    };

    View.OnClickListener closeRestoreListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Ignores clicks from any view other than the close icon.
            if (view == closeImage)
            {
                if (restoreLayout.getVisibility() == View.VISIBLE)
                {
                    restoreLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    View.OnClickListener undoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Each mode and history button first closes the settings panel before acting.
            if (restoreLayout.getVisibility() == View.VISIBLE)
            {
                restoreLayout.setVisibility(View.GONE);
            }

            if (eraserView != null)
            {
                if (restoreLayout.getVisibility() == View.VISIBLE)
                {
                    restoreLayout.setVisibility(View.GONE);
                }
                // The non-cancelable dialog stays up while UndoTask queues the undo and waits.
                ProgressDialog progrresDialog = ProgressDialog.show(getActivity(), "", getString(R.string.btn_manual_undo) + "...", true);
                progrresDialog.setCancelable(false);
                new Thread(new UndoTask(progrresDialog)).start();
            }
        }
    };

    /**
     * Runs on a worker thread. It queues eraserView.undo() onto the UI thread, sleeps one second
     * so the dialog stays visible, then dismisses the dialog. The sleep does not wait for the undo
     * itself, and dismiss sits outside the try, so it runs even after an interrupt.
     */
    private class UndoTask implements Runnable
    {
        final ProgressDialog dialog;

        UndoTask(ProgressDialog progrresDialog)
        {
            dialog = progrresDialog;
        }

        @Override
        public void run()
        {
            try
            {
                runOnUiThread(() -> eraserView.undo());
                Thread.sleep(1000);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }

    View.OnClickListener redoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (restoreLayout.getVisibility() == View.VISIBLE)
            {
                restoreLayout.setVisibility(View.GONE);
            }

            if (eraserView != null)
            {
                if (restoreLayout.getVisibility() == View.VISIBLE)
                {
                    restoreLayout.setVisibility(View.GONE);
                }
                ProgressDialog progrresDialog = ProgressDialog.show(getActivity(), "", getString(R.string.btn_manual_redo) + "...", true);
                progrresDialog.setCancelable(false);
                new Thread(new RedoTask(progrresDialog)).start();
            }

        }
    };

    /**
     * Same flow as UndoTask, but it queues redo(). The one-second sleep only sets how long the
     * dialog shows.
     */
    private class RedoTask implements Runnable
    {
        final ProgressDialog dialog;

        RedoTask(ProgressDialog progrresDialog)
        {
            dialog = progrresDialog;
        }

        @Override
        public void run()
        {
            try
            {
                runOnUiThread(() -> eraserView.redo());
                Thread.sleep(1000);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }

    View.OnClickListener manualEraseClickListener = new View.OnClickListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View view)
        {
            if (restoreLayout.getVisibility() == View.VISIBLE)
            {
                restoreLayout.setVisibility(View.GONE);
            }

            if (eraserView != null)
            {
                // Syncs the offset bar with the view's current offset before erasing resumes,
                // since the bar is the only place the offset is edited.
                offsetSeekBar.setProgress(eraserView.getOffsetErase() + 300);
                // Hides the tinted copy, detaches any zoom listener from mainLayout and gives
                // touches back to the eraser with mode 101, the same mode the settings button
                // falls back to.
                overlayView.setVisibility(View.GONE);
                eraserView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraserView.setEraseMode(101);
                eraserView.invalidate();
            }
        }
    };

    View.OnClickListener restoreEraseClickListener = new View.OnClickListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View view)
        {
            if (restoreLayout.getVisibility() == View.VISIBLE)
            {
                restoreLayout.setVisibility(View.GONE);
            }

            if (eraserView != null)
            {
                offsetSeekBar.setProgress(eraserView.getOffsetErase() + 300);
                // Same switch as manual erase, but it uses mode 102 and makes the tinted copy
                // visible beneath the editable view.
                overlayView.setVisibility(View.VISIBLE);
                eraserView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraserView.setEraseMode(102);
                eraserView.invalidate();
            }
        }
    };

    View.OnClickListener zoomEraseClickListener = new View.OnClickListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View view)
        {
            if (restoreLayout.getVisibility() == View.VISIBLE)
            {
                restoreLayout.setVisibility(View.GONE);
            }

            if (eraserView != null)
            {
                if (restoreLayout.getVisibility() == View.VISIBLE)
                {
                    restoreLayout.setVisibility(View.GONE);
                }
                // Zoom mode: the eraser stops taking touches, and touches on mainLayout go to a
                // new MultiTouchListener instead.
                eraserView.setTouchEnabled(false);
                MultiTouchListener multiTouchListener = new MultiTouchListener(null);
                mainLayout.setOnTouchListener(multiTouchListener);
                overlayView.setVisibility(View.GONE);
                // Passes the layout's current horizontal scale to the view. Loading resets this
                // scale to 1.
                eraserView.setScale(mainLayout.getScaleX());
                eraserView.setEraseMode(0);
                eraserView.invalidate();
            }
        }
    };

    View.OnClickListener settingClickListener = new View.OnClickListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onClick(View v)
        {
            if (settingLayout != null)
            {
                if (eraserView != null)
                {
                    // Mode 0 is the mode set after loading and by zoom. Opening settings from it
                    // first applies the manual erase setup, so the offset and radius bars act on
                    // an erasing view.
                    if (eraserView.getEraseMode() == 0)
                    {
                        offsetSeekBar.setProgress(eraserView.getOffsetErase() + 300);
                        overlayView.setVisibility(View.GONE);
                        eraserView.setTouchEnabled(true);
                        mainLayout.setOnTouchListener(null);
                        eraserView.setEraseMode(101);
                        eraserView.invalidate();
                    }

                }

                // Toggles the settings panel; the close icon and the mode and history buttons only
                // ever hide it.
                if (restoreLayout.getVisibility() == View.VISIBLE)
                {
                    restoreLayout.setVisibility(View.GONE);
                } else
                {
                    restoreLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Reuses one ProgressDialog2 for both loading and saving, creating it on first show. Errors
     * are only logged, so a dialog problem does not stop a load or save.
     */
    private void showProgress(boolean showProgress)
    {
        try
        {
            if (showProgress)
            {

                if (progressView == null)
                {
                    progressView = new ProgressDialog2(getActivity());
                }
                progressView.run();

            } else
            {
                if (progressView != null) progressView.dismissDialog();
            }
        } catch (Exception e)
        {
            Logger.error(e);
        }
    }


    /**
     * Loads asynchronously through the image loader. Only onLoadingComplete builds the editor, so
     * a failed or cancelled load leaves the screen without an image and with the progress hidden.
     */
    private void loadImage(String filePath)
    {
        Logger.debug(tag, "file_path:" + filePath);
        imageLoader.loadImage(filePath, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                Logger.debug(tag, "onLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
                Logger.debug(tag, "onLoadingCancelled");
                showProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                Logger.debug(tag, "onLoadingFailed");
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                Logger.debug(tag, "Image Loaded");
                showProgress(false);
                // The loaded bitmap goes to setupEraser, which rebuilds both views.
                setupEraser(loadedImage);
            }
        });
    }

    /**
     * Builds the editor from a bitmap decoded directly from path, with the same steps as
     * setupEraser. A null decode skips the bitmap setup, but both empty views are still added.
     */
    private void loadLocalImage(String path)
    {
        eraserView = new EraserView(this);
        overlayView = new EraserView(this);
        try
        {
            Bitmap resizedBitmap;
            Bitmap loadedBitmap;

            loadedBitmap = BitmapUtils.loadBitmap(path, this);

            if (loadedBitmap != null)
            {
                // Scales to the measured layout size, which is known because this runs from the
                // post in initViews. Setting the seek bars here pushes offset 200 and radius 30
                // into the new view through their listeners.
                resizedBitmap = BitmapUtils.scaleToFit(loadedBitmap, mainLayout.getWidth(), mainLayout.getHeight());
                eraserView.setImageBitmap(resizedBitmap);
                overlayView.setImageBitmap(createOverlay(resizedBitmap));
                eraserView.setTouchEnabled(false);
                eraserView.setEraseMode(0);
                eraserView.invalidate();
                offsetSeekBar.setProgress(500);
                radiusSeekBar.setProgress(20);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams lp;
        FrameLayout parent = findViewById(R.id.main_rel_parent);
        lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
        // Clears any views from a previous load and resets the zoom scale. overlayView is added
        // first so it is drawn beneath eraserView.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1);
        mainLayout.setScaleY(1);
        mainLayout.addView(overlayView);
        mainLayout.addView(eraserView);
        // Reapplying the parent's own layout params requests a fresh layout pass for the new
        // children.
        parent.setLayoutParams(lp);
        // The overlay is display-only and is given no touch input.
        overlayView.setEraseMode(101);
        overlayView.setTouchEnabled(false);
        eraserView.invalidate();
        overlayView.setVisibility(View.GONE);

        // Keeps the undo and redo buttons in step with the view's history. An available action
        // gets the plain selector icon and is enabled; otherwise the button gets the active
        // selector icon and is disabled.
        eraserView.setUndoRedoListener(new EraserView.UndoRedoListener()
        {
            @Override
            public void onUndoAvailable(boolean canUndo)
            {
                if (canUndo)
                {
                    updateButtonState(undoLayout, undoText, R.drawable.ic_erase_undo_selector, true);
                } else
                {
                    updateButtonState(undoLayout, undoText, R.drawable.ic_erase_undo_active_selector, false);
                }
            }

            @Override
            public void onRedoAvailable(boolean canRedo)
            {

                if (canRedo)
                {
                    updateButtonState(redoLayout, redoText, R.drawable.ic_erase_redo_selector, true);
                } else
                {
                    updateButtonState(redoLayout, redoText, R.drawable.ic_erase_redo_active_selector, false);
                }

            }
        });
    }


    private void returnResult(String path)
    {
        // When isReady() is false, the result goes out at once with AppConstants.DEFAULT_PATH in
        // place of the saved path. Otherwise runAction sends the saved path, with argument 2. Both
        // results carry the original path under image_path.
        if (!isReady())
        {
            setResult(Activity.RESULT_OK, new Intent().putExtra("erase_path", AppConstants.DEFAULT_PATH).putExtra("image_path", imagePath));
            finish();
        } else
        {
            runAction(() ->
            {
                Intent eraseResult = new Intent();
                eraseResult.putExtra("erase_path", path);
                eraseResult.putExtra("image_path", imagePath);
                setResult(Activity.RESULT_OK, eraseResult);
                finish();

            }, 2);
        }
    }

    /**
     * Runs on the apply task's background thread and needs eraseFile set first. It writes the
     * view's final bitmap as lossless PNG, where the quality value 100 is ignored, registers the
     * file through AppUtils.addFileToCache and returns its absolute path.
     */
    private String saveErasedImage()
    {
        Bitmap downloadedImage = eraserView.getFinalBitmap();
        try (FileOutputStream fos = new FileOutputStream(eraseFile))
        {
            downloadedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (IOException e)
        {
            // no file: no path goes back
            throw new IllegalStateException(e);
        }
        AppUtils.addFileToCache(getActivity(), eraseFile);

        Logger.debug(tag, "erase_path:" + eraseFile.getAbsolutePath());
        return eraseFile.getAbsolutePath();
    }

    /**
     * Posts through runOnUiThread, which runs at once on the UI thread and queues the work
     * otherwise, so the undo/redo listener can call this from any thread.
     */
    public void updateButtonState(final LinearLayout button, final TextView textView, final int imgId, boolean check)
    {
        runOnUiThread(new ButtonStateUpdater(button, textView, imgId, check));
    }

    /**
     * Carries the button, its label, the top icon resource and the enabled flag over to the UI
     * thread.
     */
    private class ButtonStateUpdater implements Runnable
    {

        final TextView textView;
        final LinearLayout layout;
        final int drawableRes;
        final boolean enabled;

        ButtonStateUpdater(LinearLayout layout, TextView textTextView, int imgId, boolean check)
        {
            textView = textTextView;
            this.layout = layout;
            drawableRes = imgId;
            enabled = check;
        }

        @Override
        public void run()
        {
            // Sets only the top compound drawable; passing 0 leaves the other three sides empty.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
            layout.setEnabled(enabled);
        }
    }

    /**
     * Builds a same-size copy of bitmap, with the same config, under a translucent green wash. The
     * original is drawn first, then the whole canvas is filled with green at alpha 80 of 255,
     * about 31 percent.
     */
    public Bitmap createOverlay(Bitmap bitmap)
    {

        Bitmap filledBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(filledBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(80);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPaint(paint);
        return filledBitmap;
    }

    /**
     * Builds the editor from a bitmap delivered by the image loader, with the same steps as
     * loadLocalImage but no null check. A failure while scaling is printed, and the views are
     * still added.
     */
    private void setupEraser(Bitmap image)
    {
        eraserView = new EraserView(this);
        overlayView = new EraserView(this);
        try
        {
            Bitmap resizedBitmap;

            resizedBitmap = BitmapUtils.scaleToFit(image, mainLayout.getWidth(), mainLayout.getHeight());
            eraserView.setImageBitmap(resizedBitmap);
            overlayView.setImageBitmap(createOverlay(resizedBitmap));
            eraserView.setTouchEnabled(false);
            eraserView.setEraseMode(0);
            eraserView.invalidate();
            // As in loadLocalImage, these values reach the new view through the seek bar
            // listeners.
            offsetSeekBar.setProgress(500);
            radiusSeekBar.setProgress(20);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams lp;
        FrameLayout parent = findViewById(R.id.main_rel_parent);
        lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1);
        mainLayout.setScaleY(1);
        mainLayout.addView(overlayView);
        mainLayout.addView(eraserView);
        parent.setLayoutParams(lp);
        overlayView.setEraseMode(101);
        overlayView.setTouchEnabled(false);
        eraserView.invalidate();
        overlayView.setVisibility(View.GONE);

        // Same undo and redo button wiring as in loadLocalImage; each new eraserView needs its own
        // listener.
        eraserView.setUndoRedoListener(new EraserView.UndoRedoListener()
        {
            @Override
            public void onUndoAvailable(boolean canUndo)
            {
                if (canUndo)
                {
                    updateButtonState(undoLayout, undoText, R.drawable.ic_erase_undo_selector, true);
                } else
                {
                    updateButtonState(undoLayout, undoText, R.drawable.ic_erase_undo_active_selector, false);
                }
            }

            @Override
            public void onRedoAvailable(boolean canRedo)
            {

                if (canRedo)
                {
                    updateButtonState(redoLayout, redoText, R.drawable.ic_erase_redo_selector, true);
                } else
                {
                    updateButtonState(redoLayout, redoText, R.drawable.ic_erase_redo_active_selector, false);
                }

            }
        });
    }
}
