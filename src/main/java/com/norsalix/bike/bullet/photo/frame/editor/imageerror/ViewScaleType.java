/*
 * Maps an ImageView's scale type onto two categories: the FIT_* types and CENTER_INSIDE become
 * FIT_INSIDE.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageerror;

import android.widget.ImageView;

public enum ViewScaleType {
    FIT_INSIDE, CROP;

    public static ViewScaleType fromImageView(ImageView imageView)
    {
        switch (imageView.getScaleType())
        {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
        }
        // Reached for CENTER, CENTER_CROP, MATRIX and any other type.
        return CROP;
    }
}
