/*
 * Runs a photo-editing screen that shows a foreground image over a background, lets the user add
 * movable bitmap layers, filters, brush strokes, a border and a background color, and saves the
 * composed frame for sharing. Most buttons first call hideAllViews and clearEditState, then either
 * change a view directly or launch a sub-screen or fragment through runAction. Sub-screen results
 * come back in onActivityResult, keyed by request code, and fragment picks come back through the
 * public apply* methods. Both paths end in the image loader callbacks, which hand bitmaps to
 * showBackground, setFrameForeground, setFgImage or addBitmapLayer. The hasChanges flag is set by
 * most edits and decides whether Back asks to save, while backgroundPath and imagePath decide what
 * loadCurrentImage shows.
 */
package com.welralio.tattoodesigns;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.magicBrushView.MagicBrushView;
import com.android.objects.MetaDataCategory;
import com.android.progressview.ProgressDialog2;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.BrushAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.FilterAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.UriUtils;
import com.norsalix.bike.bullet.photo.frame.editor.background.BackgroundFragment;
import com.norsalix.bike.bullet.photo.frame.editor.background.BorderFragment;
import com.norsalix.bike.bullet.photo.frame.editor.background.StickerFragment;
import com.norsalix.bike.bullet.photo.frame.editor.background.TattooGalleryFragment;
import com.norsalix.bike.bullet.photo.frame.editor.color.ColorShape;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.OpacityDialog;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.OpacityListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.norsalix.bike.bullet.photo.frame.editor.layer.LayerView;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.norsalix.bike.bullet.photo.frame.editor.picker.ColorPickerBuilder;
import com.google.gson.reflect.TypeToken;

import net.alhazmy13.imagefilter.ImageFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivity extends LocalBaseActivity {

    /**
     * Set by the request-333 branch of onActivityResult and then read by cropPickedFile, which
     * sends it to the crop screen.
     */
    File pickedFile;
    /**
     * The shared loader singleton. It must be assigned before initViews, because both adapters are
     * built with it and loadCurrentImage loads through it.
     */
    private ImageLoader imageLoader;
    private FrameLayout frameLayout;
    private ImageView fgImage;
    private ImageView bgImage;
    private FrameLayout fragmentContainer;
    private ImageView zoomLockButton;
    private ImageView saveButton;
    private MagicBrushView magicBrushView;
    /**
     * Built once in initViews. Brush clicks ask it for the brush resource that matches the clicked
     * list position.
     */
    private com.android.magicBrushView.MagicBrushLoader magicBrushHelper;
    private TextView magicBrushButton;
    private ImageView brushDeleteButton;
    private ImageView brushUndoButton;
    private ImageView closeBrushButton;
    private RelativeLayout stickerContainer;
    /**
     * The one layer currently in edit mode. selectLayer and onSelect move edit mode to another
     * layer, and clearEditState switches it off without clearing the reference.
     */
    private LayerView selectedLayer;
    /**
     * Created the first time setFgImage gets a bitmap and reused after that, so the zoom-lock
     * flags set on it carry over when the foreground image changes.
     */
    private com.android.multitouch.MultiTouchListener multiTouchHandler;
    private LinearLayout filtersLayout;
    private ImageView closeFiltersButton;
    private RecyclerView filterRecyclerView;
    private FilterAdapter filterAdapter;
    private LinearLayout brushLayout;
    private RecyclerView brushRecyclerView;
    private BrushAdapter brushAdapter;
    private TextView photoEffectButton;

    private String logTag = MainActivity.class.getSimpleName();
    /**
     * Used in this class only to show the missing-picture toast in cropPickedFile.
     */
    private AppUpdateDialog messageHelper = new AppUpdateDialog();
    /**
     * backgroundPath is the image actually shown in fgImage, for example a crop or eraser result.
     * imagePath is the source image handed to the crop screen, the eraser screen and the
     * background fragment. loadCurrentImage needs both to be non-empty.
     */
    private String backgroundPath, imagePath;
    /**
     * Holds the save prompt so that dismissDialog can close an older one before showSaveDialog
     * builds a new one.
     */
    private AlertDialog dialog;
    /**
     * originalBitmap is the unfiltered foreground, and every filter is computed from it, so
     * filters replace each other instead of stacking. filteredBitmap is what was last shown and
     * can be the same object.
     */
    private Bitmap originalBitmap, filteredBitmap;
    private String filtersJson;
    private Type filterListType;
    private ArrayList<String> filterNames = new ArrayList<>();
    /**
     * Guards loadFilters, which appends to filterNames. Without this flag a second load would
     * duplicate every filter.
     */
    boolean filtersLoaded = false;
    private ArrayList<String> brushPaths = new ArrayList<>();
    /**
     * Created on first use by setLoading(true) and reused for every later loading indicator.
     */
    private ProgressDialog2 progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Image extras are read before the crop_path check. When crop_path is missing the activity
        // finishes before any view or adapter is set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // image_path is optional. Without it loadCurrentImage shows the bundled default image
        // instead of backgroundPath.
        if (null != getIntent() && null != getIntent().getExtras() &&
                getIntent().getExtras().containsKey("image_path")) {
            imagePath = getIntent().getExtras().getString("image_path");
        }

        // crop_path is required. A launch without it closes the screen at once.
        if (null == getIntent() || null == getIntent().getExtras() ||
                !getIntent().getExtras().containsKey("crop_path")) {
            finish();
            return;
        }

        backgroundPath = getIntent().getExtras().getString("crop_path");
        Logger.debug(logTag, "image_path::" + imagePath);

        // Must run before initViews, because the adapters and the first image load use
        // imageLoader.
        initImageLoader();

        initViews();

        showSmallAdLayout();

        setAdContainerVisible(true);
    }

    @Override
    public void onDestroy() {
        try {
            filtersJson = null;
            filterListType = null;
            filterNames.clear();
            filterAdapter.clearItems();

            filterRecyclerView.removeAllViewsInLayout();
            filterRecyclerView.setAdapter(null);

            brushPaths.clear();
            brushAdapter.clear();

            brushRecyclerView.removeAllViewsInLayout();
            brushRecyclerView.setAdapter(null);

            if (null != originalBitmap) {
                originalBitmap.recycle();
            }
            if (null != filteredBitmap) {
                filteredBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to the storage request and only when permissions now hold. It re-initialises
        // the application's image loader and then restarts the gallery flow that asked for the
        // permission.
        if (requestCode == AppConstants.REQUEST_STORAGE_PERMISSION && hasPermissions()) {
            try {
                MyApplication application = (MyApplication) getActivity().getApplicationContext();
                application.initImageLoader();
            } catch (Exception e) {
                Logger.error(e);
            }
            openGallery();
        }
    }

    /**
     * Loads the path asynchronously and shows the result in bgImage through showBackground. The
     * loading indicator goes on at start and off on cancel, failure or success, so a failed load
     * leaves the background unchanged.
     */
    private void loadBackgroundImage(String path) {
        Logger.debug(logTag, "image_path:" + path);
        imageLoader.loadImage(path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.debug(logTag, "onLoadingStarted");
                setLoading(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.debug(logTag, "onLoadingCancelled");
                setLoading(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.debug(logTag, "onLoadingFailed");
                setLoading(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.debug(logTag, "Image Loaded");
                setLoading(false);
                showBackground(loadedImage);
            }
        });
    }

    /**
     * Same loading pattern as loadBackgroundImage, but the bitmap becomes the frame layout's
     * foreground drawable, which FrameLayout draws over its children.
     */
    private void loadBorderImage(String path) {
        Logger.debug(logTag, "image_path:" + path);
        imageLoader.loadImage(path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.debug(logTag, "onLoadingStarted");
                setLoading(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.debug(logTag, "onLoadingCancelled");
                setLoading(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.debug(logTag, "onLoadingFailed");
                setLoading(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.debug(logTag, "Image Loaded");
                setLoading(false);
                setFrameForeground(loadedImage);
            }
        });
    }

    /**
     * Same loading pattern, but the bitmap goes to setFgImage, which makes it the new unfiltered
     * original.
     */
    private void loadImageUri(String path) {
        Logger.debug(logTag, "image_path:" + path);
        imageLoader.loadImage(path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.debug(logTag, "onLoadingStarted");
                setLoading(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.debug(logTag, "onLoadingCancelled");
                setLoading(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.debug(logTag, "onLoadingFailed");
                setLoading(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.debug(logTag, "Image Loaded");
                setLoading(false);
                setFgImage(loadedImage);
            }
        });
    }

    /**
     * Checks permission first. When it is missing, this returns after the request, and
     * onRequestPermissionsResult calls this method again once it is granted.
     */
    private void openGallery() {
        if (!hasPermissions()) {
            requestPermission(AppConstants.REQUEST_STORAGE_PERMISSION);
            return;
        }

        // Uses the system picker (request 333) when no meta_data preference is cached or there is
        // no network, because the custom gallery is built from that cached data.
        if (AppUtils.getStringPref(getActivity(), "meta_data", "").length() == 0 ||
                !AppUtils.isNetworkAvailable(getActivity())) {
            pickImage();
            return;
        }

        String meta_data = AppUtils.getStringPref(getActivity(), "meta_data", "");
        Logger.debug(logTag, "meta_data:" + meta_data);
        try {
            Type type = new TypeToken<MetaDataCategory>() {
            }.getType();
            // The cached JSON is parsed into a MetaDataCategory. An empty category list also falls
            // back to the system picker, and a parse exception is only logged, so nothing opens.
            MetaDataCategory metaDataCategory = new Gson().fromJson(meta_data,
                    type);

            if (null == metaDataCategory || null == metaDataCategory.shayari_gallery_categoryDatas ||
                    metaDataCategory.shayari_gallery_categoryDatas.isEmpty()) {
                pickImage();
                return;
            }

            final Intent gallery = new Intent(getActivity(), DefaultGalleryActivity.class);
            // The custom gallery returns through request 314, which accepts either a
            // body_parts_path or a crop_path plus image_path pair.
            runAction(() -> startActivityForResult(gallery, 314), 2);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initImageLoader() {
        try {
            // If this throws, imageLoader stays null and every later load through it fails.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initViews() {
        // Each toolbar button gets its own listener field. Several of those listeners are shared
        // below and tell their buttons apart by view identity.
        zoomLockButton = (ImageView) findViewById(R.id.img_zoom_rotate_lock);
        zoomLockButton.setOnClickListener(zoomLockClick);
        saveButton = (ImageView) findViewById(R.id.imagesave);
        saveButton.setOnClickListener(saveClick);

        TextView outlineButton = (TextView) findViewById(R.id.lay_main_outline);
        outlineButton.setOnClickListener(outlineClick);
        TextView backgroundButton = (TextView) findViewById(R.id.lay_main_bg_background);
        backgroundButton.setOnClickListener(backgroundClick);
        TextView bgColorButton = (TextView) findViewById(R.id.lay_main_bg_color);
        bgColorButton.setOnClickListener(bgColorClick);
        TextView addTextButton = (TextView) findViewById(R.id.lay_main_add_text);
        addTextButton.setOnClickListener(addTextClick);
        TextView addStatusButton = (TextView) findViewById(R.id.lay_main_add_status);
        addStatusButton.setOnClickListener(addStatusClick);
        TextView tattooButton = (TextView) findViewById(R.id.lay_main_tatoos);
        tattooButton.setOnClickListener(tattoosClick);
        TextView stickersButton = (TextView) findViewById(R.id.lay_main_sticker);
        stickersButton.setOnClickListener(stickerClick);
        TextView changeImageButton = (TextView) findViewById(R.id.lay_main_change_image);
        changeImageButton.setOnClickListener(changeImageClick);
        TextView cropButton = (TextView) findViewById(R.id.lay_main_crop);
        cropButton.setOnClickListener(cropClick);
        TextView eraserButton = (TextView) findViewById(R.id.lay_main_eraser);
        eraserButton.setOnClickListener(eraserClick);
        TextView flipButton = (TextView) findViewById(R.id.lay_main_flip);
        flipButton.setOnClickListener(flipClick);
        TextView rotateButton = (TextView) findViewById(R.id.lay_main_rotate_image);
        rotateButton.setOnClickListener(rotateClick);

        stickerContainer = (RelativeLayout) findViewById(R.id.mContentStickerView);
        // Empties both the container and the layers list, so that list indexes and child views
        // start out matching.
        stickerContainer.removeAllViews();
        layers.clear();

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        // Stays hidden until replaceFragment shows it for the first fragment.
        fragmentContainer.setVisibility(View.GONE);

        frameLayout = (FrameLayout) findViewById(R.id.frameMainLayout);
        fgImage = (ImageView) findViewById(R.id.img_main_fg);
        bgImage = (ImageView) findViewById(R.id.img_main_bg);

        photoEffectButton = (TextView) findViewById(R.id.lay_main_photo_effect);
        photoEffectButton.setOnClickListener(photoEffectListener);

        filtersLayout = (LinearLayout) findViewById(R.id.layout_filters);
        filtersLayout.setVisibility(View.GONE);
        closeFiltersButton = (ImageView) findViewById(R.id.img_close_filters);
        // The close button shares photoEffectListener, which decides by the clicked view whether
        // to toggle or only to close the panel.
        closeFiltersButton.setOnClickListener(photoEffectListener);
        filterRecyclerView = (RecyclerView) findViewById(R.id.list_filters);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .HORIZONTAL, false));
        filterAdapter = new FilterAdapter(imageLoader);
        filterRecyclerView.setAdapter(filterAdapter);
        // The clicked list position is the filter number given to applyFilter, where 0 restores
        // the original. A click is ignored when the item view carries no non-empty tag.
        filterAdapter.setItemClickListener((position, v) -> {
            String path = (String) v.getTag();
            if (null != path && path.length() != 0) {
                try {
                    hasChanges = true;
                    new FilterTask(position).execute();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });

        // Needs a Context, so it is created here and not at field declaration.
        magicBrushHelper = new com.android.magicBrushView.MagicBrushLoader(getActivity()).init(getActivity());

        magicBrushView = (MagicBrushView) findViewById(R.id.magic_brush_view);

        magicBrushButton = (TextView) findViewById(R.id.lay_main_magic_brush);
        magicBrushButton.setOnClickListener(brushClick);
        brushDeleteButton = (ImageView) findViewById(R.id.img_brush_delete);
        brushDeleteButton.setOnClickListener(brushClick);
        brushUndoButton = (ImageView) findViewById(R.id.img_brush_undo);
        brushUndoButton.setOnClickListener(brushClick);
        closeBrushButton = (ImageView) findViewById(R.id.img_close_brush);
        closeBrushButton.setOnClickListener(brushClick);
        brushLayout = (LinearLayout) findViewById(R.id.layout_brush);
        brushLayout.setVisibility(View.GONE);

        brushRecyclerView = (RecyclerView) findViewById(R.id.list_brush);
        brushRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .HORIZONTAL, false));
        brushAdapter = new BrushAdapter(imageLoader);
        brushRecyclerView.setAdapter(brushAdapter);
        // The brush is applied after a 500 ms delay. The list position selects the brush resource
        // from magicBrushHelper, and drawing is then enabled, which hideAllViews turns off again.
        brushAdapter.setItemClickListener((position, v) -> {
            String path = (String) v.getTag();
            if (null != path && path.length() != 0) {
                new Handler().postDelayed(() -> {
                    hasChanges = true;
                    magicBrushView.setMagicBrushRes(magicBrushHelper.getBrushRes(getActivity(), position));
                    magicBrushView.drawingDisabled = false;
                }, 500);
            }
        });

        // Runs last because it needs the views and image loader set up above.
        loadCurrentImage();
    }

    /**
     * Picks a URI for backgroundPath and loads it into the foreground. If either path is empty, a
     * bundled drawable URI is loaded instead.
     */
    private void loadCurrentImage() {
        if (backgroundPath == null || backgroundPath.length() == 0 ||
                imagePath == null || imagePath.length() == 0) {
            loadImageUri("drawable://2131165274");
            return;
        }

        Logger.debug(logTag, "crop_path::" + backgroundPath);
        Logger.debug(logTag, "image_path::" + imagePath);

        try {
            if (backgroundPath.contains(getPackageName())) {
                File file = new File(backgroundPath);
                if (file.exists()) {
                    loadImageUri("file:///" + file.getAbsolutePath());
                }
            } else {
                if (backgroundPath.startsWith("https://") ||
                        backgroundPath.startsWith("http://")) {
                    loadImageUri(backgroundPath);
                } else {
                    loadImageUri("file:///" + backgroundPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the border picker as a stacked fragment. Its choice is applied through applyBorder or
     * request 312, both of which end in loadBorderImage.
     */
    View.OnClickListener outlineClick = view -> {
        hideAllViews(null);
        clearEditState();
        runAction(() -> {
            BorderFragment fragment = new BorderFragment();
            replaceFragment(fragment, BorderFragment.fragmentName());
        }, 1);
    };

    /**
     * Passes the current paths to the background fragment, but only those that are non-empty, so
     * the fragment has to handle either key being absent.
     */
    View.OnClickListener backgroundClick = view -> {
        hideAllViews(null);
        clearEditState();
        runAction(() -> {
            BackgroundFragment fragment = new BackgroundFragment();
            Bundle arguments = new Bundle();
            if (imagePath != null && imagePath.length() != 0) {
                arguments.putString("image_path", imagePath);
            }
            if (null != backgroundPath && backgroundPath.length() != 0) {
                arguments.putString("background_path", backgroundPath);
            }
            fragment.setArguments(arguments);
            replaceFragment(fragment, BackgroundFragment.getFragmentTag());
        }, 1);
    };

    /**
     * Opens the shared color picker. OK fills the background with a bitmap of the chosen color,
     * and that color also becomes the brush color.
     */
    View.OnClickListener bgColorClick = view -> {
        hideAllViews(null);
        clearEditState();
        showTextColorPicker();
    };

    View.OnClickListener addTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // hasChanges is set before the text screen opens, so Back still asks to save even
                // if that screen is cancelled.
                hasChanges = true;
                hideAllViews(null);
                clearEditState();
                runAction(() -> {
                    Intent addText = new Intent(getActivity(), TextActivity.class);
                    // Request 214 returns a text_path image file, which is decoded and added as a
                    // new layer.
                    startActivityForResult(addText, 214);
                }, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener addStatusClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hasChanges = true;
                hideAllViews(null);
                clearEditState();
                runAction(() -> {
                    Intent addStatus = new Intent(getActivity(), StatusActivity.class);
                    // Request 318 returns a status_path, which is then passed to the text screen
                    // under request 214, so a chosen status ends up as a text layer.
                    addStatus.putExtra("is_select", true);
                    startActivityForResult(addStatus, 318);
                }, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener tattoosClick = view -> {
        hideAllViews(null);
        clearEditState();

        // The tattoo fragment's pick comes back through applyTattoo or request 211, and both add
        // it as a sticker layer.
        runAction(() -> {
            replaceFragment(new TattooGalleryFragment(),
                    TattooGalleryFragment.getFragmentName());
        }, 2);
    };

    View.OnClickListener stickerClick = view -> {
        hideAllViews(null);
        clearEditState();
        // The sticker fragment's pick comes back through applySticker or request 311.
        runAction(() -> {
            replaceFragment(new StickerFragment(),
                    StickerFragment.fragmentName());
        }, 2);
    };

    View.OnClickListener changeImageClick = view -> {
        try {
            hideAllViews(null);
            clearEditState();
            // Goes through openGallery so the permission check and the choice between custom
            // gallery and system picker apply.
            openGallery();
        } catch (Exception e) {
            Logger.error(e);
        }
    };

    View.OnClickListener cropClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideAllViews(null);
                clearEditState();
                // Does nothing without an imagePath, since the crop screen is given that path as
                // its source.
                if (imagePath != null && imagePath.length() != 0) {
                    runAction(() -> {
                        Intent addText = new Intent(getActivity(), CropActivity.class);
                        addText.putExtra("image_uri", imagePath);
                        // Request 218 returns new crop_path and image_path values, which replace
                        // both fields and reload the foreground.
                        startActivityForResult(addText, 218);
                    }, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener eraserClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideAllViews(null);
                clearEditState();
                // Same imagePath guard as crop. Request 219 returns an erase_path that becomes the
                // new backgroundPath.
                if (imagePath != null && imagePath.length() != 0) {
                    runAction(() -> {
                        Intent addText = new Intent(getActivity(), EraserActivity.class);
                        addText.putExtra("image_uri", imagePath);
                        startActivityForResult(addText, 219);
                    }, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener flipClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideAllViews(null);
                clearEditState();
                hasChanges = true;
                // Throws if the drawable is not a BitmapDrawable, for example when no image is
                // set, and the catch then skips the flip. originalBitmap is left as it was, so a
                // later filter works from the unflipped image.
                Bitmap bmp = ((BitmapDrawable) fgImage.getDrawable()).getBitmap();
                // Type 2 mirrors left to right. Each click flips again, so two clicks restore the
                // orientation.
                fgImage.setImageBitmap(flipBitmap(bmp, 2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener rotateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideAllViews(null);
                clearEditState();
                hasChanges = true;
                // Rotates the view and not its bitmap, adding 90 degrees per click, for example 0,
                // 90, 180, 270, 360. The view's rotation is not reduced back into the 0 to 360
                // range.
                fgImage.setRotation(fgImage.getRotation() + 90);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener saveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only for the save button, because the identity check would skip any other view
            // given this listener.
            if (v == saveButton) {
                try {
                    hideAllViews(null);
                    clearEditState();
                    saveAndShare();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    };

    /**
     * The new thread only posts a block back to the UI thread, so the capture and save below run
     * on the main thread after this method returns.
     */
    private void saveAndShare() {
        setLoading(true);
        new Thread(() -> getActivity().runOnUiThread(() -> {
            try {
                // The file name ends in whole epoch seconds. For example 1234567890123 ms gives
                // "_1234567890".
                final String path = "Bullet Photo Frame Editor_" +
                        System.currentTimeMillis() / 1000;
                // Captures the frame layout as it is drawn, including the background, the
                // foreground image with its rotation, and the border foreground.
                Bitmap bitmap = AppUtils.captureView(frameLayout, 0, 0);
                // Saved as a JPEG at quality 100. A null or empty result skips the share screen,
                // although hasChanges is still cleared.
                final String uri = AppUtils.saveBitmap(getActivity(), bitmap, path,
                        100, "jpg");
                setLoading(false);
                hasChanges = false;
                if (null != uri && uri.length() != 0) {
                    runAction(() -> {
                        Intent crop = new Intent(getActivity(), ShareActivity.class);
                        crop.putExtra("image_uri", uri);
                        crop.putExtra("from_main", true);
                        // Request 216: an OK result finishes this screen with OK, and any other
                        // result deletes the saved file and drops it from the loader caches.
                        startActivityForResult(crop, 216);
                    }, 2);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        })).start();
    }

    /**
     * Dismisses the dialog only if it is showing, then cancels it and drops the reference. A later
     * call therefore does nothing.
     */
    private void dismissDialog() {
        try {
            if (null != dialog) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * filters.json must hold a JSON array of strings. The names are appended, not replaced, which
     * is why photoEffectListener calls this only once.
     */
    private void loadFilters() {
        filtersJson = readAssetText("filters.json");
        if (null != filtersJson && filtersJson.length() > 0) {
            Logger.debug(logTag, "response:" + filtersJson);
            filterListType = new TypeToken<ArrayList<String>>() {
            }.getType();
            ArrayList<String> filtersArrayList = new Gson().fromJson(filtersJson, filterListType);
            if (null != filtersArrayList && !filtersArrayList.isEmpty()) {
                Logger.debug(logTag, "filtersArrayList:" + filtersArrayList.size());
                filterNames.addAll(filtersArrayList);
            }
        }
        // The adapter gets the list even when it is empty or the asset could not be read, so the
        // panel still opens with no items.
        filterAdapter.setItems(filterNames);
    }

    private void loadBrushes() {
        try {
            // Clearing first makes repeat calls safe. The 20 asset URIs below fix the order of the
            // list positions that are passed to getBrushRes.
            brushPaths.clear();
            brushPaths.add("assets://MagicBrush/brush_w_a.png");
            brushPaths.add("assets://MagicBrush/brush_w_b.png");
            brushPaths.add("assets://MagicBrush/brush_w_c.png");
            brushPaths.add("assets://MagicBrush/brush_w_d.png");
            brushPaths.add("assets://MagicBrush/brush_w_e.png");
            brushPaths.add("assets://MagicBrush/brush_w_f.png");
            brushPaths.add("assets://MagicBrush/brush_w_g.png");
            brushPaths.add("assets://MagicBrush/brush_w_h.png");
            brushPaths.add("assets://MagicBrush/brush_a.png");
            brushPaths.add("assets://MagicBrush/brush_b.png");
            brushPaths.add("assets://MagicBrush/brush_c.png");
            brushPaths.add("assets://MagicBrush/brush_d.png");
            brushPaths.add("assets://MagicBrush/brush_e.png");
            brushPaths.add("assets://MagicBrush/brush_f.png");
            brushPaths.add("assets://MagicBrush/brush_g.png");
            brushPaths.add("assets://MagicBrush/brush_h.png");
            brushPaths.add("assets://MagicBrush/brush_i.png");
            brushPaths.add("assets://MagicBrush/brush_j.png");
            brushPaths.add("assets://MagicBrush/brush_k.png");
            brushPaths.add("assets://MagicBrush/brush_l.png");

            brushAdapter.setItems(brushPaths);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shared by the effects button and the filter panel's close button.
     */
    View.OnClickListener photoEffectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == photoEffectButton) {
                try {
                    // Filters are read from assets on the first open only. If loading throws, the
                    // flag stays false and the next click tries again.
                    if (!filtersLoaded) {
                        loadFilters();
                        filtersLoaded = true;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

                clearEditState();
                // Hides the brush panel and turns off drawing but leaves the filter panel to the
                // toggle below.
                hideAllViews(filtersLayout);
                if (filtersLayout.getVisibility() == View.VISIBLE) {
                    filtersLayout.setVisibility(View.GONE);
                } else {
                    filtersLayout.setVisibility(View.VISIBLE);
                }
            } else if (v == closeFiltersButton) {
                // Close only hides the panel and never reopens it.
                if (filtersLayout.getVisibility() == View.VISIBLE) {
                    filtersLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Color picker for the background fill. It starts from brushColor and writes the chosen color
     * back into it, so this picker and the brush picker share one current color.
     */
    private void showTextColorPicker() {
        try {
            ColorPickerBuilder colorPickerBuilder = ColorPickerBuilder.create(getActivity());
            colorPickerBuilder.setTitle(R.string.title_choose_color);
            colorPickerBuilder.setInitialColor(brushColor);
            colorPickerBuilder.setShape(ColorShape.ColorShapeType.CIRCLE);
            colorPickerBuilder.setDensity(8);
            colorPickerBuilder.setColorChangeListener(newColor -> {
                // Called when the user selects a new color (optional)
            });

            colorPickerBuilder.setPositiveButton(R.string.btn_ok, (dialog, selectedColor, allColors) -> {
                dialog.dismiss();
                brushColor = selectedColor;
                Logger.debug("check", "in textcolor text" + brushColor);
                try {
                    // Builds a bitmap of the single chosen color through AppUtils and shows it as
                    // the background, replacing any loaded background image.
                    Bitmap bitmap = AppUtils.createColorBitmap(brushColor);
                    showBackground(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            colorPickerBuilder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss());
            colorPickerBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to display color picker dialog for brush
    private void showBrushColorPicker() {
        // Stores the chosen color in brushColor and pushes it into the open layer editor dialog,
        // if one was created.
        try {
            ColorPickerBuilder colorPickerBuilder = ColorPickerBuilder.create(getActivity());
            colorPickerBuilder.setTitle(R.string.title_choose_color);
            colorPickerBuilder.setInitialColor(brushColor);
            colorPickerBuilder.setShape(ColorShape.ColorShapeType.CIRCLE);
            colorPickerBuilder.setDensity(8);
            colorPickerBuilder.setColorChangeListener(newColor -> {
                // Called when the user selects a new color (optional)
            });

            colorPickerBuilder.setPositiveButton(R.string.btn_ok, (dialog, selectedColor, allColors) -> {
                dialog.dismiss(); // Dismiss the color picker dialog
                brushColor = selectedColor; // Update the selected color
                if (null != brushEditorDialog) {
                    brushEditorDialog.setColor(selectedColor);
                }
            });
            colorPickerBuilder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> dialog.dismiss());
            colorPickerBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends edit mode on the selected layer but keeps it referenced, so a later onSelect or
     * selectLayer can switch it off again.
     */
    public void clearEditState() {
        if (null != selectedLayer) {
            selectedLayer.setInEdit(false);
        }
    }

    /**
     * Both branches disable brush drawing and hide the filter and brush panels. A non-null
     * exceptView spares that one panel, for example hideAllViews(brushLayout) hides only the
     * filter panel.
     */
    public void hideAllViews(View exceptView) {
        if (exceptView != null) {
            magicBrushView.drawingDisabled = true;
            if (exceptView != filtersLayout && filtersLayout.getVisibility() == View.VISIBLE) {
                filtersLayout.setVisibility(View.GONE);
            }
            if (exceptView != brushLayout && brushLayout.getVisibility() == View.VISIBLE) {
                brushLayout.setVisibility(View.GONE);
            }
        } else {
            magicBrushView.drawingDisabled = true;
            if (filtersLayout.getVisibility() == View.VISIBLE) {
                filtersLayout.setVisibility(View.GONE);
            }
            if (brushLayout.getVisibility() == View.VISIBLE) {
                brushLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the request code of the screen that returned. Most branches check for
        // RESULT_OK, a non-null Intent and the expected extra, and an empty path string makes the
        // method return without changes.
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning activity dismisses the loader first. Most branches then call
        // setAdContainerVisible(false); 333 does so only on cancel, and 216 only on a non-OK result.
        setLoading(false);
        if (requestCode == 214) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras() &&
                    data.getExtras().containsKey("text_path")) {
                // The text screen writes its result as an image file. Decoding it gives the bitmap
                // for a new layer, and a failed decode adds nothing.
                String sticker_path = data.getStringExtra("text_path");
                if (null == sticker_path || sticker_path.length() == 0) {
                    return;
                }
                try {
                    Bitmap decodeFile = BitmapFactory.decodeFile(sticker_path);
                    if (null != decodeFile) {
                        Logger.debug(logTag, "decodeFile getHeight is " + decodeFile.getHeight());
                        Logger.debug(logTag, "decodeFile getHeight is " + decodeFile.getWidth());
                        hasChanges = true;
                        addBitmapLayer(decodeFile);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } else if (requestCode == 318) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras() &&
                    data.getExtras().containsKey("status_path")) {
                String status_path = data.getStringExtra("status_path");
                if (null == status_path || status_path.length() == 0) {
                    return;
                }
                try {
                    Logger.debug(logTag, "status_path:" + status_path);
                    // Chains into the text screen with the chosen status, so the final layer
                    // arrives through the 214 branch.
                    runAction(() -> {
                        Intent addText = new Intent(getActivity(), TextActivity.class);
                        addText.putExtra("status_path", status_path);
                        startActivityForResult(addText, 214);
                    }, 2);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } else if (requestCode == 333) {
            if (resultCode == RESULT_OK) {
                if (null != data && null != data.getData()) {
                    Uri selectedImage = data.getData();
                    // Content URIs are resolved to a file path where UriUtils can do so.
                    String filePath = UriUtils.getPath(getActivity(), selectedImage);
                    if (null != filePath && filePath.length() != 0) {
                        pickedFile = new File(filePath);
                        Logger.debug(logTag, "filePath : " + pickedFile.getAbsolutePath());
                    } else {
                        // Used when the URI cannot be mapped to a file path. The stream is decoded
                        // and copied into an app image file. A decode failure gives the path "".
                        try (InputStream is = getContentResolver().openInputStream(selectedImage)) {
                            Bitmap bm = BitmapFactory.decodeStream(is);
                            String path = null == bm ? "" : saveBitmapToFile(bm);
                            pickedFile = new File(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // open crop window for the selected image
                    cropPickedFile();
                }
            } else {
                setAdContainerVisible(false);
            }
        } else if (requestCode == 218) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras() &&
                    data.getExtras().containsKey("crop_path") &&
                    data.getExtras().containsKey("image_path")) {
                backgroundPath = data.getStringExtra("crop_path");
                imagePath = data.getStringExtra("image_path");
                loadCurrentImage();
            }
        } else if (requestCode == 314) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras()) {
                // The custom gallery can return a single body-part image, which is used as both
                // the source and the shown image, or a cropped pair as in 218.
                if (data.getExtras().containsKey("body_parts_path")) {
                    String body_parts_path = data.getStringExtra("body_parts_path");
                    if (null == body_parts_path || body_parts_path.length() == 0) {
                        return;
                    }
                    backgroundPath = body_parts_path;
                    imagePath = body_parts_path;
                    loadCurrentImage();
                } else if (data.getExtras().containsKey("crop_path") &&
                        data.getExtras().containsKey("image_path")) {
                    backgroundPath = data.getStringExtra("crop_path");
                    imagePath = data.getStringExtra("image_path");
                    loadCurrentImage();
                }
            }
        } else if (requestCode == 219) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras() &&
                    data.getExtras().containsKey("erase_path") &&
                    data.getExtras().containsKey("image_path")) {
                // Eraser result: erase_path becomes the shown image, while image_path stays the
                // source for the next crop or erase.
                backgroundPath = data.getStringExtra("erase_path");
                imagePath = data.getStringExtra("image_path");
                loadCurrentImage();
            }
        } else if (requestCode == 211) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras() &&
                    data.getExtras().containsKey("tattoos_path")) {
                String tattoos_path = data.getStringExtra("tattoos_path");
                if (null == tattoos_path || tattoos_path.length() == 0) {
                    return;
                }
                Logger.debug(logTag, "tattoos_path::" + tattoos_path);
                addSticker(tattoos_path);
            }
        } else if (requestCode == 311) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras() &&
                    data.getExtras().containsKey("sticker_path")) {
                String sticker_path = data.getStringExtra("sticker_path");
                if (null == sticker_path || sticker_path.length() == 0) {
                    return;
                }
                Logger.debug(logTag, "sticker_path::" + sticker_path);
                addSticker(sticker_path);
            }
        } else if (requestCode == 312) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras() &&
                    data.getExtras().containsKey("border_path")) {
                String border_path = data.getStringExtra("border_path");
                if (null == border_path || border_path.length() == 0) {
                    return;
                }
                Logger.debug(logTag, "border_path::" + border_path);
                loadBorderImage(border_path);
            }
        } else if (requestCode == 313) {
            setAdContainerVisible(false);
            if (resultCode == RESULT_OK && data != null && null != data.getExtras() &&
                    data.getExtras().containsKey("background_path")) {
                String background_path = data.getStringExtra("background_path");
                if (null == background_path || background_path.length() == 0) {
                    return;
                }
                Logger.debug(logTag, "background_path::" + background_path);
                loadBackgroundImage(background_path);
            }
        } else if (requestCode == 216) {
            // Sharing finished: this screen returns OK to its caller and closes.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                try {
                    setAdContainerVisible(false);
                    if (null != data && null != data.getExtras() &&
                            data.getExtras().containsKey("image_uri")) {
                        String image_uri = data.getStringExtra("image_uri");
                        if (null == image_uri || image_uri.length() == 0) {
                            return;
                        }

                        // The returned image_uri is handled as a plain file path for deletion and
                        // as the cache key.
                        File file = new File(image_uri);
                        AppUtils.removeDownloadedFile(getActivity(), file);

                        try {
                            // Runs after removeDownloadedFile. It drops the deleted file from the
                            // image loader's caches.
                            MemoryCacheUtils.removeFromCache(file.getAbsolutePath(), imageLoader.getMemoryCache());
                            DiskCacheUtils.removeFromCache(file.getAbsolutePath(), imageLoader.getDiskCache());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * true creates the indicator if needed and calls run() on it. false dismisses it only if it
     * was ever created.
     */
    private void setLoading(boolean visibility) {
        if (visibility) {
            try {
                if (null == progressView) {
                    progressView = new ProgressDialog2(getActivity());
                }
                progressView.run();
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            try {
                if (null != progressView) {
                    progressView.dismissDialog();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back-stack entries come only from replaceFragment, so a count of zero means no fragment
        // is open.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Logger.debug(logTag, "count::" + count);

        if (count == 0) {
            // With no fragment open, Back first closes the brush panel, then the filter panel,
            // then asks to save if there are changes, and only after that leaves the screen with
            // RESULT_CANCELED.
            if (brushLayout.getVisibility() == View.VISIBLE) {
                brushLayout.setVisibility(View.GONE);
                magicBrushView.drawingDisabled = true;
            } else if (filtersLayout.getVisibility() == View.VISIBLE) {
                filtersLayout.setVisibility(View.GONE);
            } else if (hasChanges) {
                hideAllViews(null);
                clearEditState();
                showSaveDialog();
            } else {
                setResult(RESULT_CANCELED);
                super.onBackPressed();
            }
        } else {
            // With a fragment open, the container is shown and pending transactions are flushed so
            // findFragmentById sees the top fragment. That fragment is removed, and super then
            // pops its back-stack entry.
            if (fragmentContainer.getVisibility() == View.GONE) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            getSupportFragmentManager().executePendingTransactions();

            // Get the current fragment
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (currentFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(currentFragment);
                ft.commit();
            }
            super.onBackPressed();
        }
    }

    /**
     * Public entry points, each deferred through runAction. applyBackground and applyBorder load
     * into the background and the frame foreground, while applySticker and applyTattoo both add a
     * layer through addSticker.
     */
    public void applyBackground(String backgroundPath) {
        runAction(() -> {
            Logger.debug(logTag, "background_path::" + backgroundPath);
            loadBackgroundImage(backgroundPath);
        }, 2);
    }

    public void applyBorder(String backgroundPath) {
        runAction(() -> {
            Logger.debug(logTag, "border_path::" + backgroundPath);
            loadBorderImage(backgroundPath);
        }, 2);
    }

    public void applySticker(String stickersPath) {
        runAction(() -> {
            Logger.debug(logTag, "sticker_path::" + stickersPath);
            addSticker(stickersPath);
        }, 2);
    }

    public void applyTattoo(String tattoosPath) {
        runAction(() -> {
            Logger.debug(logTag, "tattoos_path::" + tattoosPath);
            addSticker(tattoosPath);
        }, 2);
    }

    /**
     * System picker for any image type. The result arrives as request 333, and the chosen image
     * then goes to the crop screen.
     */
    public void pickImage() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 333);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Closes any older prompt first. Save runs saveAndShare, and Discard finishes the activity
     * without setting a result.
     */
    public void showSaveDialog() {
        try {
            dismissDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);

            builder.setCancelable(true);
            builder.setPositiveButton(R.string.save, (shownDialog, id) -> {
                try {
                    if (null != shownDialog) {
                        shownDialog.dismiss();
                    }
                    saveAndShare();
                } catch (Exception e) {
                    Logger.error(e);
                }
            });

            builder.setNegativeButton(R.string.discard, (shownDialog, id) -> {
                try {
                    if (null != shownDialog) {
                        shownDialog.dismiss();
                    }
                    getActivity().finish();
                } catch (Exception e) {
                    Logger.error(e);
                }

            });
            dialog = builder.create();
            dialog.show();
            // The buttons are colored after show(), because AlertDialog creates its buttons only
            // when it is shown and getButton returns null before then.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(R.color.bg_theme_system));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(getResources().getColor(R.color.txt_light_gray));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void cropPickedFile() {
        // A path of "" from a failed decode gives a File that does not exist, so the toast is
        // shown instead of the crop screen.
        if (pickedFile != null && pickedFile.exists()) {
            String file = pickedFile.getAbsolutePath();
            Logger.debug(logTag, "file_path::" + file);
            try {
                // The crop result comes back as request 218, which sets both paths and reloads the
                // foreground.
                runAction(() -> {
                    Intent crop = new Intent(getActivity(), CropActivity.class);
                    crop.putExtra("image_uri", file);
                    startActivityForResult(crop, 218);
                }, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            messageHelper.showToast(getActivity(),
                    getString(R.string.msg_picture_not_exist_in_memory_card));
        }
    }

    /**
     * A null bitmap is ignored. A successful set counts as a change.
     */
    private void showBackground(Bitmap bitmap) {
        if (null != bitmap) {
            try {
                hasChanges = true;
                bgImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.msg_fail_to_load_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A FrameLayout foreground is drawn over all of its children, so the border covers the image,
     * the background and the layers.
     */
    private void setFrameForeground(Bitmap bitmap) {
        if (null != bitmap) {
            try {
                hasChanges = true;
                BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
                frameLayout.setForeground(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setFgImage(Bitmap bitmap) {
        if (null != bitmap) {
            hasChanges = true;
            originalBitmap = bitmap;
            filteredBitmap = originalBitmap;
            fgImage.setImageBitmap(filteredBitmap);
            if (null == multiTouchHandler) {
                multiTouchHandler = new com.android.multitouch.MultiTouchListener
                        (touchCallback);
            }
            fgImage.setOnTouchListener(multiTouchHandler);
        }
    }

    /**
     * Loads the path asynchronously and adds the bitmap as a new selected layer. A failed or
     * cancelled load only hides the loading indicator.
     */
    public void addSticker(String stickerPath) {
        Logger.debug(logTag, "sticker_path:" + stickerPath);
        imageLoader.loadImage(stickerPath, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                setLoading(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                setLoading(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setLoading(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setLoading(false);
                if (null != loadedImage) {
                    Logger.debug(logTag, " photoImg.getHeight():" + loadedImage.getHeight());
                    Logger.debug(logTag, "photoImg.getWidth():" + loadedImage.getWidth());
                    addBitmapLayer(loadedImage);
                }
            }
        });
    }

    /**
     * Type 1 mirrors top to bottom and type 2 mirrors left to right, and any other type returns
     * null without touching src. The result is a new bitmap of the same size made with filtering
     * on.
     */
    public Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

    }

    /**
     * Kept in the same order as the layers were added, except that move-to-front changes it. List
     * indexes are the positions that onEdit passes to the layer editor and that onApply reads
     * back.
     */
    private ArrayList<View> layers = new ArrayList<View>();

    /**
     * Wraps the bitmap in a full-size LayerView centered in the sticker container, wires its
     * delete, select, move and edit callbacks, adds it to both the container and the list, and
     * selects it.
     */
    public void addBitmapLayer(Bitmap bitmap) {

        if (bitmap != null) {
            try {
                hasChanges = true;
                final LayerView layer = new LayerView(this);
                layer.setBitmap(bitmap);
                layer.setOperationListener(new LayerView.LayerOperationListener() {
                    @Override
                    public void onDelete() {
                        // Removes the layer from both the list and the container, so the remaining
                        // indexes shift down by one.
                        layers.remove(layer);
                        stickerContainer.removeView(layer);
                    }

                    @Override
                    public void onSelect(LayerView layerView) {
                        // Ends edit mode on the previous layer before the tapped layer takes over,
                        // so only one layer is ever in edit mode.
                        selectedLayer.setInEdit(false);
                        selectedLayer = layerView;
                        hasChanges = true;
                        selectedLayer.setInEdit(true);
                    }

                    @Override
                    public void onMoveToFront(LayerView layerView) {
                        // Moves the layer to the end of the list. For example, with 3 layers,
                        // index 0 is removed and added back at index 2, and a layer already last
                        // is left alone.
                        int index = layers.indexOf(layerView);
                        if (index == layers.size() - 1) {
                            return;
                        }
                        LayerView linearLayout = (LayerView) layers.remove(index);
                        layers.add(layers.size(), linearLayout);
                    }

                    @Override
                    public void onEdit(LayerView layerView) {
                        // The list index is passed to the editor so that onApply can find this
                        // same layer again with isUpdate set to true.
                        int position = layers.indexOf(layerView);
                        Logger.debug(logTag, "position:" + position);
                        if (null != layerView.getBitmap()) {
                            Logger.debug(logTag, "position:" + position);
                            showBrushEditor(layerView.getBitmap(), true, position,
                                    layerView.getLayerRed(), layerView.getLayerGreen(),
                                    layerView.getLayerBlue(), layerView.getLayerAlpha());
                        }
                    }
                });

                // Full-size, centered parameters, so every layer starts covering the whole sticker
                // container.
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                stickerContainer.addView(layer, params);
                layers.add(layer);
                selectLayer(layer);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Runs one filter off the main thread. doInBackground reads originalBitmap and writes
     * filteredBitmap, and onPostExecute shows the result on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        int filter;

        FilterTask(int i) {
            filter = i;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // Filter 0 restores the unfiltered image
                if (filter == 0) {
                    Logger.debug(logTag, "filter:: original");
                    filteredBitmap = originalBitmap;
                } else {
                    Logger.debug(logTag, "filter::not null");
                    filteredBitmap =
                            applyFilter(originalBitmap, filter);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            // Also returns the previous filteredBitmap when applyFilter throws, and that bitmap is
            // shown again.
            return filteredBitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the indicator before work begins. onPostExecute hides it whether or not a
            // bitmap came back.
            setLoading(true);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            setLoading(false);
            if (null != result) {
                Logger.debug(logTag, "filter::applay");
                hasChanges = true;
                fgImage.setImageBitmap(result);
            } else {
                Logger.debug(logTag, "filter::not applay");
            }
        }
    }

    /**
     * Maps a list position to one library filter with fixed parameters. Positions 1 to 19 each
     * pick a filter, and any other value returns the input bitmap unchanged.
     */
    private Bitmap applyFilter(Bitmap photoImg, int position) {
        Bitmap filteredImage = null;
        switch (position) {
            case 1:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.GRAY);
                break;
            case 2:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.RELIEF);
                break;
            case 3:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.AVERAGE_BLUR, 9);
                break;
            case 4:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.OIL, 10);
                break;
            case 5:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.NEON, 200, 50, 100);
                break;
            case 6:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.PIXELATE, 9);
                break;
            case 7:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.TV);
                break;
            case 8:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.INVERT);
                break;
            case 9:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.BLOCK);
                break;
            case 10:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.OLD);
                break;
            case 11:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.SHARPEN);
                break;
            case 12:
                // The light filter is centered in the image with a radius of half the shorter
                // side. For example, 800x600 gives a center of 400,300 and a radius of min(400,
                // 300) = 300.
                int width = photoImg.getWidth();
                int height = photoImg.getHeight();
                int center = width / 2;
                filteredImage = ImageFilter.applyFilter(photoImg,
                        ImageFilter.Filter.LIGHT,
                        center, height / 2, Math.min(center, height / 2));
                break;
            case 13:
                // Integer halving happens before the cast. For example, a width of 801 gives 400 *
                // 95 = 38000, so the radius is 380.0.
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.LOMO, (double) ((photoImg.getWidth() / 2) * 95) / 100);
                break;
            case 14:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.HDR);
                break;
            case 15:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.GAUSSIAN_BLUR, 1.2);
                break;
            case 16:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.SOFT_GLOW,
                        (double) 0.6);
                break;
            case 17:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.SKETCH);
                break;
            case 18:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.MOTION_BLUR, 5, 1);
                break;
            case 19:
                filteredImage = ImageFilter.applyFilter(photoImg, ImageFilter.Filter.GOTHAM);
                break;
            default:
                filteredImage = photoImg;
                break;
        }

        return filteredImage;
    }

    /**
     * Ends edit mode on the old selection, if there is one, and puts the given layer into edit
     * mode.
     */
    private void selectLayer(LayerView layer) {
        try {
            if (selectedLayer != null) {
                selectedLayer.setInEdit(false);
            }
            selectedLayer = layer;
            selectedLayer.setInEdit(true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The most recently opened layer editor. showBrushColorPicker pushes the chosen color into it.
     */
    OpacityDialog brushEditorDialog;

    /**
     * The dialog is not cancelable, so Back and outside touches do not close it. It reports
     * through layerListener with the same isUpdate flag and position it was given.
     */
    public void showBrushEditor(Bitmap croppedImage, boolean isUpdate, int position,
                                int red, int green, int blue, int alpha) {
        try {
            brushEditorDialog = new OpacityDialog(MainActivity.this, croppedImage, isUpdate,
                    position, red, green, blue, alpha, layerListener);
            brushEditorDialog.setCancelable(false);
            brushEditorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the layer editor's result and its color-picker request.
     */
    OpacityListener layerListener = new OpacityListener() {
        @Override
        public void onApply(Bitmap bitmap, boolean isUpdate, int position, int red,
                            int green, int blue, int alpha) {
            Logger.debug(MainActivity.this.logTag, "isUpdate:" + isUpdate);
            Logger.debug(MainActivity.this.logTag, "position:" + position);
            if (isUpdate) {
                // Looks up the layer by the index recorded when editing began. The cast assumes
                // that index still points to the same LayerView.
                LayerView layerView = (LayerView) layers.get(position);
                layerView.updateLayerColor(bitmap, red, green, blue, alpha);
            } else {
                // Adds the result as a new layer
                addBitmapLayer(bitmap);
            }
        }

        @Override
        public void onColorPickerClick() {
            // Opens the brush color picker, whose OK button sends the color back into
            // brushEditorDialog.
            showBrushColorPicker();
        }
    };

    /**
     * The starting color for both pickers. Whichever picker was last confirmed overwrites it.
     */
    private int brushColor = 0x80FFA86F;

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it with the charset
     * name stored in a string resource. An IOException returns null, which loadFilters treats as
     * having no filters.
     */
    public String readAssetText(String name) {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open(name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, getString(R.string.lbl_utf8));
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Adds the fragment over any that are already there instead of replacing them, and records
     * each one on the back stack under its tag so that onBackPressed can remove them one at a
     * time.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        try {
            if (fragmentContainer.getVisibility() == View.GONE) {
                fragmentContainer.setVisibility(View.VISIBLE);
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_in_left_rev,
                    R.anim.slide_out_right_rev);
            ft.addToBackStack(tag);
            ft.add(R.id.fragment_container, fragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first touch of the foreground image, the screen is marked changed, the panels are
     * hidden and layer editing ends. Later move events are left to the touch handler.
     */
    com.android.multitouch.TouchCallback touchCallback = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hasChanges = true;
            hideAllViews(null);
            clearEditState();
        }
    };

    /**
     * Set by almost every edit and cleared only after a successful save. While it is true, Back
     * shows the save prompt instead of closing.
     */
    boolean hasChanges = false;
    /**
     * true while move, scale and rotate are enabled on the foreground. Each click flips it, so the
     * first click turns all three off.
     */
    boolean zoomLocked = true; // Track the current state of lock

    View.OnClickListener zoomLockClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == zoomLockButton) {
                try {
                    hasChanges = true;
                    hideAllViews(null);
                    clearEditState();
                    // Before any foreground image has loaded there is no handler, so the click
                    // only marks changes and logs, and the flag stays as it was.
                    if (null != multiTouchHandler) {
                        if (zoomLocked) {
                            multiTouchHandler.setTranslateEnabled(false);
                            multiTouchHandler.setScaleEnabled(false);
                            multiTouchHandler.setRotateEnabled(false);
                            zoomLocked = false;
                            zoomLockButton.setImageResource(R.drawable.ic_header_zoom_unlock_selector);
                        } else {
                            multiTouchHandler.setTranslateEnabled(true);
                            multiTouchHandler.setScaleEnabled(true);
                            multiTouchHandler.setRotateEnabled(true);
                            zoomLocked = true;
                            zoomLockButton.setImageResource(R.drawable.ic_header_zoom_lock_selector);
                        }
                    }
                    Logger.debug(logTag, "isZoomLock:" + zoomLocked);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    };

    private boolean brushesLoaded = false;
    /**
     * Shared by the brush toolbar button and the panel's delete, undo and close buttons, told
     * apart by view identity.
     */
    View.OnClickListener brushClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == magicBrushButton) {
                try {
                    // The brush list is built on the first open only. A later open reuses it.
                    if (!brushesLoaded) {
                        loadBrushes();
                        brushesLoaded = true;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

                clearEditState();
                // Hides the filter panel and turns off drawing before the toggle. Drawing is
                // enabled again only when a brush is picked from the list.
                hideAllViews(brushLayout);
                if (brushLayout.getVisibility() == View.VISIBLE) {
                    brushLayout.setVisibility(View.GONE);
                } else {
                    brushLayout.setVisibility(View.VISIBLE);
                }
            } else if (v == brushDeleteButton) {
                magicBrushView.clearBrush();
            } else if (v == brushUndoButton) {
                magicBrushView.undo();
            } else if (v == closeBrushButton) {
                // Closing also turns drawing off even if the panel was already hidden.
                magicBrushView.drawingDisabled = true;
                if (brushLayout.getVisibility() == View.VISIBLE) {
                    brushLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Compresses to JPEG at quality 90 in memory, writes it into a new file from
     * AppUtils.createImageFile, asks the media scanner to index it, and returns the absolute path.
     * An IOException returns "", which cropPickedFile turns into the missing-picture toast.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File f = null;
        try {
            f = AppUtils.createImageFile(getActivity());
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            if (null != f) {
                MediaScannerConnection.scanFile(this, new String[]{f.getPath()},
                        new String[]{"image/jpeg"}, null);
                Logger.info(logTag, "File Saved::--->" + f.getAbsolutePath());
            }
            fo.close();
            if (null != f) {
                return f.getAbsolutePath();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }
}
