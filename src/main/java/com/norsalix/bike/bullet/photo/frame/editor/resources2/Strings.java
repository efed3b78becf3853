/*
 * Holds int identifiers for named strings as static fields of a final class. Inline literals are
 * compile-time constants copied into callers, and the blank finals are set in the static block
 * when the class first initializes.
 */
package com.norsalix.bike.bullet.photo.frame.editor.resources2;

public final class Strings {
    /**
     * The names from here through abc_toolbar_collapse_description take every value from
     * 2131623936 to 2131623962 without a gap.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    /**
     * The ten blank finals from here to abc_prepend_shortcut_label hold the consecutive values
     * 2131623944 to 2131623953, and none of them can serve as a switch case label.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131623954;
    public static final int abc_searchview_description_clear = 2131623955;
    public static final int abc_searchview_description_query = 2131623956;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131623958;
    public static final int abc_searchview_description_voice = 2131623959;
    public static final int abc_shareactionprovider_share_with = 2131623960;
    public static final int abc_shareactionprovider_share_with_application = 2131623961;
    public static final int abc_toolbar_collapse_description = 2131623962;
    /**
     * search_menu_title jumps to 2131624101 and status_bar_notification_info_overflow to
     * 2131624103, so no field here takes 2131624102.
     */
    public static final int search_menu_title = 2131624101;
    public static final int status_bar_notification_info_overflow = 2131624103;

    // Assigned here rather than inline so that the values are not compile-time constants.
    static {
        abc_action_bar_up_description = 2131623937;
        abc_menu_alt_shortcut_label = 2131623944;
        abc_menu_ctrl_shortcut_label = 2131623945;
        abc_menu_delete_shortcut_label = 2131623946;
        abc_menu_enter_shortcut_label = 2131623947;
        abc_menu_function_shortcut_label = 2131623948;
        abc_menu_meta_shortcut_label = 2131623949;
        abc_menu_shift_shortcut_label = 2131623950;
        abc_menu_space_shortcut_label = 2131623951;
        abc_menu_sym_shortcut_label = 2131623952;
        abc_prepend_shortcut_label = 2131623953;
        // This is the last of the twelve assignments, so each blank final above is set exactly
        // once before any read of it returns.
        abc_searchview_description_search = 2131623957;
    }
}
