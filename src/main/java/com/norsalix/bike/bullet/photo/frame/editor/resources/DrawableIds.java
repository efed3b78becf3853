/*
 * Declares drawable resource ids as public int fields. Every field except abc_vector_test is a
 * compile-time constant, which javac copies into each class that reads it.
 */
package com.norsalix.bike.bullet.photo.frame.editor.resources;

// Drawable resource ids.
public final class DrawableIds {
    /**
     * Because this field is assigned in the static block and not in its declaration, it is not a
     * constant expression: it is read at run time and cannot be used as a switch case label.
     */
    public static final int abc_vector_test;
    public static final int notification_action_background = 2131165532;
    public static final int notification_bg = 2131165533;
    public static final int notification_bg_low = 2131165534;
    public static final int notification_bg_low_normal = 2131165535;
    public static final int notification_bg_low_pressed = 2131165536;
    public static final int notification_bg_normal = 2131165537;
    public static final int notification_bg_normal_pressed = 2131165538;
    public static final int notification_icon_background = 2131165539;
    public static final int notification_template_icon_bg = 2131165540;
    public static final int notification_template_icon_low_bg = 2131165541;
    public static final int notification_tile_bg = 2131165542;
    public static final int notify_panel_notification_icon_bg = 2131165543;

    static {
        abc_vector_test = 2131165269;
    }
}
