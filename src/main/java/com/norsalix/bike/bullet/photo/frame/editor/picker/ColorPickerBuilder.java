/*
 * Setters only store options, and build reads all of them, so every setter has to run before
 * build; each build call makes fresh swatches. select is the one path for choosing. build calls it
 * for the swatch that equals the initial colour, and each tap calls it too. It moves the
 * highlight, updates selectedColor and tells the change listener. The positive button reads
 * selectedColor when it is pressed.
 */
package com.norsalix.bike.bullet.photo.frame.editor.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import com.norsalix.bike.bullet.photo.frame.editor.color.ColorShape;

/**
 * A colour-picker dialog: a grid of swatches, density hues across and shades down, plus a grey
 * row. A tap selects a swatch; the positive button hands the selected colour on.
 */
public class ColorPickerBuilder {

    /**
     * Called from select with each newly chosen colour, and once during build when a swatch equals
     * the initial colour.
     */
    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    /**
     * allColors is built in build as a one-element array holding the selected colour.
     */
    public interface OnColorPickedListener {
        void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
    }

    private final Context context;
    private int titleId;
    private int selectedColor = Color.WHITE;
    private ColorShape.ColorShapeType shape = ColorShape.ColorShapeType.CIRCLE;
    private int density = 8;
    private OnColorChangeListener changeListener;
    private int positiveText;
    private OnColorPickedListener positiveListener;
    private int negativeText;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Null until a swatch is selected; select uses it to give the previous swatch its plain
     * background back.
     */
    private View selectedSwatch;

    private ColorPickerBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerBuilder create(Context context) {
        return new ColorPickerBuilder(context);
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public void setShape(ColorShape.ColorShapeType shape) {
        this.shape = shape;
    }

    /**
     * The floor of 2 keeps density - 1 in getColors above zero, so the grey step never divides by
     * zero.
     */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
    }

    public void setColorChangeListener(OnColorChangeListener listener) {
        changeListener = listener;
    }

    public void setPositiveButton(int textId, OnColorPickedListener listener) {
        positiveText = textId;
        positiveListener = listener;
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        negativeText = textId;
        negativeListener = listener;
    }

    /** The swatch colours, row by row: shades of each hue, then greys. */
    private int[] getColors() {
        float[] values = {1f, 0.75f, 0.5f, 0.25f};
        // Four shade rows plus one grey row: at the default density 8 that is 40 colours in 5 rows
        // of 8.
        int[] colors = new int[density * (values.length + 1)];
        for (int row = 0; row < values.length; row++) {
            for (int i = 0; i < density; i++) {
                // Hues step evenly round the circle, 45 degrees apart at density 8. The top row
                // has half saturation at full value; the others have full saturation at falling
                // value.
                colors[row * density + i] = Color.HSVToColor(new float[]{360f * i / density, row == 0 ? 0.5f : 1f, values[row]});
            }
        }
        for (int i = 0; i < density; i++) {
            // Greys run from black to white inclusive: at density 8, i = 1 gives 255 * 1 / 7 = 36
            // by integer division, and i = 7 gives 255.
            int grey = 255 * i / (density - 1);
            colors[values.length * density + i] = Color.rgb(grey, grey, grey);
        }
        return colors;
    }

    public AlertDialog build() {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(density);
        // Converts 32 dp to pixels, for example 64 px at a display density of 2.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        for (int color : getColors()) {
            View swatch = new View(context);
            swatch.setBackground(swatchDrawable(color, false));
            swatch.setTag(color);
            swatch.setOnClickListener(this::select);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            grid.addView(swatch, params);
            // Only an exact ARGB match is highlighted, so the default white matches the last grey
            // swatch; if nothing matches, no swatch is highlighted but the positive button still
            // gets the initial colour.
            if (color == selectedColor) {
                select(swatch);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(grid);
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        if (positiveListener != null) {
            // selectedColor is read when the button is pressed, so it reflects the last tap.
            builder.setPositiveButton(positiveText, (dialog, which) ->
                    positiveListener.onColorPicked(dialog, selectedColor, new Integer[]{selectedColor}));
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private void select(View swatch) {
        if (selectedSwatch != null) {
            // Redrawn with selected false so only one swatch carries the black ring at a time.
            selectedSwatch.setBackground(swatchDrawable((Integer) selectedSwatch.getTag(), false));
        }
        selectedSwatch = swatch;
        selectedColor = (Integer) swatch.getTag();
        swatch.setBackground(swatchDrawable(selectedColor, true));
        if (changeListener != null) {
            changeListener.onColorChanged(selectedColor);
        }
    }

    /**
     * Every swatch is an oval. The shape option only adds a 4 px white ring for FLOWER while a
     * swatch is unselected, and selection replaces it with a 6 px black ring.
     */
    private GradientDrawable swatchDrawable(int color, boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        if (selected) {
            drawable.setStroke(6, Color.BLACK);
        } else if (shape == ColorShape.ColorShapeType.FLOWER) {
            drawable.setStroke(4, Color.WHITE);
        }
        return drawable;
    }
}
