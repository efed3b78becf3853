package com.norsalix.bike.bullet.photo.frame.editor.color;

/**
 * How the colour picker draws its swatches.
 */
public class ColorShape {

    public enum ColorShapeType {
        /** Round swatches. */
        CIRCLE,
        /** Round swatches with a white rim. */
        FLOWER
    }
}
