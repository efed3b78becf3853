/*
 * Lets the user compose one piece of styled text and returns it as a PNG. Starting text comes from
 * an optional extra and is edited in a dialog, then restyled through font, texture, color, style
 * and size controls that all act on one demo TextView. Color and texture both set the same paint
 * shader, so the later choice replaces the earlier one. Font names come from the Fonts assets and
 * texture paths from JSON stored in preferences. The apply button draws the text frame to an
 * internal file and returns its absolute path as the result.
 */
package com.welralio.tattoodesigns;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.MetaDataCategory;
import com.android.progressview.ProgressDialog2;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppConstants;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.FontAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.adapters.TextureAdapter;
import com.norsalix.bike.bullet.photo.frame.editor.color.ColorShape;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.norsalix.bike.bullet.photo.frame.editor.picker.ColorPickerBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

/**
 * isNetworkAvailable, showMessage, getActivity and the ad layout calls are not declared here, so
 * they come from LocalBaseActivity.
 */
public class TextActivity extends LocalBaseActivity {
    private String TAG = TextActivity.class.getSimpleName();
    private ImageView applyButton;
    private FrameLayout textViewLayout;
    private TextView demoText;
    private String statusPath;
    private TextView addEditTextButton;
    private TextView fontFaceButton;
    private TextView fontColorButton;
    private TextView textureButton;
    private TextView fontStyleButton;
    private ImageView closeFontFaceButton;
    private LinearLayout fontFaceLayout;
    private RecyclerView fontFaceList;
    private ImageView closeTextureButton;
    private LinearLayout textureLayout;
    private RecyclerView textureList;
    private AlertDialog dialog;
    /**
     * Text size in sp for demoText, updated by the seek bar; applyGradientColor also reads it to
     * place its gradient, so the color shader uses the size that is current when a color is
     * picked.
     */
    private int textSize = 26;
    private ArrayList<String> fontNames = new ArrayList<>();
    private FontAdapter fontFaceAdapter;
    private ArrayList<String> textureNames = new ArrayList<>();
    private TextureAdapter textureAdapter;
    ImageLoader imageLoader;
    File textFile;
    /**
     * Only changes from the text-size seek bar are applied; a progress of 0 sets a text size of 0.
     */
    SeekBar.OnSeekBarChangeListener textSizeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
            if (seekBar.getId() == R.id.seek_bar_text_size) {
                textSize = progressValue;
                demoText.setTextSize(textSize);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private ProgressDialog2 progressView;
    private String metaDataJson;
    private Type metaDataType;
    private MetaDataCategory metaData;
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Every button, including the styling ones that work locally, first requires a network
            // connection; when offline a press only shows the error message.
            boolean isNetworkAvail = isNetworkAvailable();
            if (!isNetworkAvail) {
                // Alert no internet connection
                showMessage(AppConstants.NETWORK_ERROR_MESSAGE);
                return;
            }

            if (isNetworkAvail) {
                if (view == applyButton) {
                    try {
                        // The name is fixed, so each apply overwrites the same Text_1.png in
                        // internal storage.
                        textFile = new File(getFilesDir(), "Text_" + 1 + ".png");
                        Intent resultIntent = new Intent();
                        // saveTextImage writes to textFile, so the assignment above has to come
                        // first; if saving throws, the catch below leaves the activity open with
                        // no result set.
                        String outPath = saveTextImage();
                        resultIntent.putExtra("text_path", outPath);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (view == addEditTextButton) {
                    hideAllViews(null);
                    showTextInputDialog(demoText.getText().toString());
                } else if (view == fontFaceButton) {
                    // Passing the font panel closes the texture panel but leaves this one as it
                    // is, so the check below still toggles it: open becomes GONE, closed becomes
                    // VISIBLE.
                    hideAllViews(fontFaceLayout);
                    if (fontFaceLayout.getVisibility() == View.VISIBLE) {
                        fontFaceLayout.setVisibility(View.GONE);
                    } else {
                        fontFaceLayout.setVisibility(View.VISIBLE);
                    }
                } else if (view == closeFontFaceButton) {
                    if (fontFaceLayout.getVisibility() == View.VISIBLE) {
                        fontFaceLayout.setVisibility(View.GONE);
                    }
                } else if (view == fontColorButton) {
                    hideAllViews(null);
                    showColorDialog();
                } else if (view == textureButton) {
                    // Same toggle as the font panel, with the font panel closed instead.
                    hideAllViews(textureLayout);
                    if (textureLayout.getVisibility() == View.VISIBLE) {
                        textureLayout.setVisibility(View.GONE);
                    } else {
                        textureLayout.setVisibility(View.VISIBLE);
                    }
                } else if (view == closeTextureButton) {
                    if (textureLayout.getVisibility() == View.VISIBLE) {
                        textureLayout.setVisibility(View.GONE);
                    }
                } else if (view == fontStyleButton) {
                    hideAllViews(null);
                    showFontStyleDialog();
                }
            }
        }
    };
    /**
     * Starting color offered by the color picker; replaced by each color confirmed with OK.
     */
    private int textColor = 0x80FFA86F;

    /**
     * Offers the FontStyle array as a list: position 1 sets bold, 2 italic and 3 bold-italic, and
     * any other position, including 0, rebuilds the current typeface as normal through
     * Typeface.create. The bold and italic cases pass the current typeface together with a style.
     */
    private void showFontStyleDialog() {
        try {
            // Closes any earlier tracked dialog so the field refers only to this one.
            dismissDialog();
            // prep the dialog box and add the title
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_font_style);
            builder.setCancelable(true);

            builder.setItems(R.array.FontStyle, (dialog, which) -> {
                if (which == 3) {
                    demoText.setTypeface(demoText.getTypeface(), Typeface.BOLD_ITALIC);
                    demoText.invalidate();
                } else if (which == 2) {
                    demoText.setTypeface(demoText.getTypeface(), Typeface.ITALIC);
                    demoText.invalidate();
                } else if (which == 1) {
                    demoText.setTypeface(demoText.getTypeface(), Typeface.BOLD);
                    demoText.invalidate();
                } else {
                    demoText.setTypeface(Typeface.create(demoText.getTypeface(), Typeface.NORMAL));
                    demoText.invalidate();
                }
            });
            dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Closes the dialog held in the field, if any, and clears the field. The color picker is never
     * stored there, so it is not affected. Errors while closing are logged and ignored.
     */
    private void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Renders the text frame into its drawing cache and writes it as PNG to textFile. It then
     * registers the file through AppUtils.addFileToCache and returns the file's absolute path. An
     * IOException is logged and rethrown unchecked, so the caller receives no path.
     */
    private String saveTextImage() {
        textViewLayout.setDrawingCacheEnabled(true);
        // Lays the frame out from the origin at its measured size so that the cached bitmap covers
        // the whole frame.
        textViewLayout.layout(0, 0, textViewLayout.getMeasuredWidth(), textViewLayout.getMeasuredHeight());
        Bitmap bitmap = textViewLayout.getDrawingCache(true);
        //write the bytes in file
        // If opening fails, no path is returned and the screen stays open.
        try (FileOutputStream outputStream = new FileOutputStream(textFile)) {
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException fe) {
            Logger.error(fe);
            throw new IllegalStateException(fe);
        }
        AppUtils.addFileToCache(getActivity(), textFile);
        Logger.debug(TAG, "text_path:" + textFile.getAbsolutePath());
        return textFile.getAbsolutePath();
    }

    /**
     * If getInstance throws, imageLoader stays null, and the texture adapter is then built with
     * null.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Reads the "meta_data" JSON preference, parses it with Gson into MetaDataCategory, appends
     * its textureDatas to textureNames and hands the list to the adapter. A missing or empty
     * preference, a null parse result or an empty texture list leaves the list empty, which hides
     * the texture button; a non-empty list shows it. It uses textureAdapter and textureButton, so
     * onCreate calls it only after both are set.
     */
    private void loadMetaData() {
        metaDataJson = AppUtils.getStringPref(getActivity(), "meta_data", "");
        if (metaDataJson != null && metaDataJson.length() > 0) {
            Logger.debug(TAG, "response:" + metaDataJson);
            metaDataType = new TypeToken<MetaDataCategory>() {
            }.getType();
            Gson parser = new Gson();
            metaData = (MetaDataCategory) parser.fromJson(metaDataJson, metaDataType);
            if (metaData != null) {
                if (metaData.textureDatas != null && !metaData.textureDatas.isEmpty()) {
                    Logger.debug(TAG, "textureArrayList:" + metaData.textureDatas.size());
                    // Appends to whatever textureNames already holds; onCreate starts it empty and
                    // calls this once.
                    textureNames.addAll(metaData.textureDatas);
                }
            }
        }
        textureAdapter.setItems(textureNames);
        if (textureNames != null && textureNames.size() > 0) {
            if (textureButton.getVisibility() == View.GONE) {
                textureButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (textureButton.getVisibility() == View.VISIBLE) {
                textureButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a flower-shaped color picker that starts at the last chosen color. The live-change
     * listener does nothing, so the text changes only when OK stores the color in textColor and
     * passes it to applyGradientColor. Cancel only closes the picker.
     */
    private void showColorDialog() {
        try {
            ColorPickerBuilder builder = ColorPickerBuilder.create(getActivity());
            builder.setTitle(R.string.title_choose_color);
            builder.setInitialColor(textColor);
            builder.setShape(ColorShape.ColorShapeType.FLOWER);
            builder.setDensity(10);
            builder.setColorChangeListener(color -> {
            });
            builder.setPositiveButton(R.string.btn_ok, (dialog, selectedColor, allColors) -> {
                dialog.dismiss();
                textColor = selectedColor;
                Logger.debug("check", "in textcolor text" + textColor);
                try {
                    applyGradientColor(textColor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.build().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the font and texture panels except the one passed in, which keeps its visibility;
     * with null both close. For example, hideAllViews(textureLayout) closes an open font panel and
     * leaves the texture panel for the caller to toggle.
     */
    public void hideAllViews(View exceptView) {
        if (exceptView != null) {
            if (exceptView != fontFaceLayout && fontFaceLayout.getVisibility() == View.VISIBLE) {
                fontFaceLayout.setVisibility(View.GONE);
            }
            if (exceptView != textureLayout && textureLayout.getVisibility() == View.VISIBLE) {
                textureLayout.setVisibility(View.GONE);
            }
        } else {
            if (fontFaceLayout.getVisibility() == View.VISIBLE) {
                fontFaceLayout.setVisibility(View.GONE);
            }
            if (textureLayout.getVisibility() == View.VISIBLE) {
                textureLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back first closes an open font panel, then an open texture panel; only when neither is open
     * does it set RESULT_CANCELED and leave.
     */
    public void onBackPressed() {
        if (fontFaceLayout.getVisibility() == View.VISIBLE) {
            fontFaceLayout.setVisibility(View.GONE);
        } else if (textureLayout.getVisibility() == View.VISIBLE) {
            textureLayout.setVisibility(View.GONE);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * Wires the views in an order the later calls rely on: the texture adapter must exist before
     * loadMetaData runs, and the text dialog opens last, prefilled with the passed text or with
     * the dashboard title string.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // The optional "status_path" extra supplies the starting text.
                if (getIntent().getExtras().containsKey("status_path")) {
                    statusPath = getIntent().getExtras().getString("status_path");
                }
            }
        }
        initImageLoader();
        applyButton = (ImageView) findViewById(R.id.img_applay);
        applyButton.setOnClickListener(clickListener);
        textViewLayout = (FrameLayout) findViewById(R.id.frm_txt_view_layout);
        demoText = (TextView) findViewById(R.id.txt_demo_view);
        if (statusPath != null && statusPath.length() != 0) {
            demoText.setText(statusPath);
            // Passed-in text also gets the typeface from AppUtils.getShrutiTypeface; the default
            // text keeps the layout's typeface.
            demoText.setTypeface(AppUtils.getShrutiTypeface(getActivity()));
        }
        addEditTextButton = (TextView) findViewById(R.id.lay_main_add_edit_text);
        fontFaceButton = (TextView) findViewById(R.id.lay_main_font_face);
        fontColorButton = (TextView) findViewById(R.id.lay_main_font_color);
        textureButton = (TextView) findViewById(R.id.lay_main_font_texture);
        fontStyleButton = (TextView) findViewById(R.id.lay_main_font_style);

        addEditTextButton.setOnClickListener(clickListener);
        fontFaceButton.setOnClickListener(clickListener);
        fontColorButton.setOnClickListener(clickListener);
        textureButton.setOnClickListener(clickListener);
        fontStyleButton.setOnClickListener(clickListener);

        try {
            fontNames.clear();
            // Each file name under the Fonts assets folder becomes one font list entry; an
            // IOException leaves the list empty.
            String[] files = getAssets().list("Fonts");
            if (files != null) {
                Collections.addAll(fontNames, files);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        closeFontFaceButton = (ImageView) findViewById(R.id.img_close_fontface);
        closeFontFaceButton.setOnClickListener(clickListener);
        fontFaceLayout = (LinearLayout) findViewById(R.id.layout_fontface);
        fontFaceLayout.setVisibility(View.GONE);
        fontFaceList = (RecyclerView) findViewById(R.id.list_font_face);
        fontFaceList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        fontFaceAdapter = new FontAdapter(getActivity());
        fontFaceList.setAdapter(fontFaceAdapter);
        // The clicked item's tag is a font file name, loaded from Fonts/<name>; an empty tag or a
        // load error leaves the typeface unchanged.
        fontFaceAdapter.setItemClickListener((position, view) -> {
            String font = (String) view.getTag();
            if (font != null && font.length() != 0) {
                try {
                    Typeface selectedTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "Fonts" + "/" + font);
                    demoText.setTypeface(selectedTypeFace);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        fontFaceAdapter.setItems(fontNames);

        closeTextureButton = (ImageView) findViewById(R.id.img_close_texture);
        closeTextureButton.setOnClickListener(clickListener);
        textureLayout = (LinearLayout) findViewById(R.id.layout_texture);
        textureLayout.setVisibility(View.GONE);
        textureList = (RecyclerView) findViewById(R.id.list_texture);
        textureList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        textureAdapter = new TextureAdapter(imageLoader);
        textureList.setAdapter(textureAdapter);
        // Each texture item's tag holds the path that is handed to the image loader.
        textureAdapter.setOnTextureClickListener((position, view) -> {
            String path = (String) view.getTag();
            if (path != null && path.length() != 0) {
                loadTextureImage(path);
            }
        });

        loadMetaData();
        SeekBar textSizeSeekbar = (SeekBar) findViewById(R.id.seek_bar_text_size);
        textSizeSeekbar.setOnSeekBarChangeListener(textSizeListener);
        // Opens the text dialog at once, so the user starts by confirming or editing the text.
        if (statusPath != null && statusPath.length() != 0) {
            showTextInputDialog(statusPath);
        } else {
            showTextInputDialog(getString(R.string.title_dashboard));
        }
        showSmallAdLayout();
        setAdContainerVisible(true);
    }

    /**
     * Closes the tracked dialog, then empties both lists and detaches their adapters; errors
     * during cleanup are printed and do not stop super.onDestroy.
     */
    @Override
    public void onDestroy() {
        dismissDialog();
        try {
            metaDataJson = null;
            metaDataType = null;
            metaData = null;
            fontNames.clear();
            fontFaceAdapter.clearItems();
            fontFaceList.removeAllViewsInLayout();
            fontFaceList.setAdapter(null);
            textureNames.clear();
            textureAdapter.clear();
            textureList.removeAllViewsInLayout();
            textureList.setAdapter(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shows a non-cancelable dialog whose edit box is prefilled with currentText, with append
     * leaving the cursor after it. OK copies the box into demoText, and Cancel only closes the
     * dialog. This dialog replaces the tracked one.
     */
    private void showTextInputDialog(String currentText) {
        try {
            dismissDialog();
            // prep the dialog box and add the title
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_enter_text);
            builder.setCancelable(false);

            View view = getLayoutInflater().inflate(R.layout.dialog_edit_comment, null);
            builder.setView(view);

            EditText edtComment = (EditText) view.findViewById(R.id.edt_comment);
            edtComment.append(currentText);
            // set up the OK button
            builder.setPositiveButton(R.string.btn_ok, (dialog, id) -> {
                try {
                    // Here dialog is the lambda parameter, which shadows the field, so it is the
                    // clicked dialog that closes.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String text = "";
                    try {
                        text = edtComment.getText().toString();
                        demoText.setText(text);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                } catch (Exception ex) {
                    Logger.error(ex);
                }
            });

            // set up the cancel button
            builder.setNegativeButton(R.string.btn_cancel, (dialog, id) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
            dialog = builder.create();
            // show it, then color its buttons
            dialog.show();
            // getButton returns the buttons only once the dialog has been shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bg_theme_system));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Installs a two-stop vertical LinearGradient as the text paint's shader, replacing any
     * texture shader. With textSize 26 the gradient spans y=39 to y=52, and CLAMP holds the end
     * color outside that band.
     */
    public void applyGradientColor(int color) {
        try {
            TextPaint paint;
            paint = demoText.getPaint();
            Shader textShader;
            try {
                // same color at both ends gives a solid fill
                textShader = new LinearGradient(0, (float) (textSize * 1.5), 0, textSize * 2,
                    new int[]{color, color},
                    new float[]{0, 1}, Shader.TileMode.CLAMP);
                demoText.getPaint().setShader(textShader);
                // The paint's stroke width is set to 5 as well; invalidate redraws the text with
                // the new shader.
                demoText.getPaint().setStrokeWidth((float) 5);
                demoText.invalidate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true creates the progress dialog on first use and calls run on it; false calls dismissDialog
     * only if one was ever created. Errors are logged.
     */
    private void showProgress(boolean isShown) {
        try {
            if (isShown) {
                if (progressView == null) {
                    progressView = new ProgressDialog2(getActivity());
                }
                progressView.run();
            } else {
                if (progressView != null) {
                    progressView.dismissDialog();
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * REPEAT on both axes tiles the bitmap behind the glyphs, so a small texture still covers long
     * text; a null bitmap is ignored. This replaces any color shader set by applyGradientColor.
     */
    private void applyBitmapShader(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                demoText.getPaint().setShader(shader);
                demoText.invalidate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the texture asynchronously. The progress dialog shows at start and is hidden on
     * cancel, failure or completion, and only completion applies the bitmap.
     */
    private void loadTextureImage(String path) {
        Logger.debug(TAG, "file_path:" + path);
        imageLoader.loadImage(path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.debug(TAG, "onLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.debug(TAG, "onLoadingCancelled");
                showProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.debug(TAG, "onLoadingFailed");
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Logger.debug(TAG, "Image Loaded");
                showProgress(false);
                applyBitmapShader(bitmap);
            }
        });
    }
}
