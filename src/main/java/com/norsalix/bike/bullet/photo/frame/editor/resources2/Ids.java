/*
 * Holds int identifiers for named ids as static fields of a final class with no methods or
 * instances. Fields with an inline literal are compile-time constants copied into callers at
 * compile time. The blank finals declared among them get their values in the static block and are
 * read at run time, which loads this class and runs that block first. All values lie between
 * 2131230728 and 2131231152, a range no other class in this package reaches.
 */
package com.norsalix.bike.bullet.photo.frame.editor.resources2;

public final class Ids {
    /**
     * The first value, 2131230728, begins an unbroken run of 33 numbers through 2131230760,
     * covering this field and the 32 custom action ids.
     */
    public static final int accessibility_action_clickable_span = 2131230728;
    /**
     * The action numbers follow the text order of the names, not their numeric suffix: _0 is
     * 2131230729 and _1 is 2131230730, but _10 is 2131230731 and _2 only 2131230741. So adding an
     * index to accessibility_custom_action_0 does not give the matching field: 0 plus 2 yields
     * 2131230731, the value of _10.
     */
    public static final int accessibility_custom_action_0 = 2131230729;
    public static final int accessibility_custom_action_1 = 2131230730;
    public static final int accessibility_custom_action_10 = 2131230731;
    public static final int accessibility_custom_action_11 = 2131230732;
    public static final int accessibility_custom_action_12 = 2131230733;
    public static final int accessibility_custom_action_13 = 2131230734;
    public static final int accessibility_custom_action_14 = 2131230735;
    public static final int accessibility_custom_action_15 = 2131230736;
    public static final int accessibility_custom_action_16 = 2131230737;
    public static final int accessibility_custom_action_17 = 2131230738;
    public static final int accessibility_custom_action_18 = 2131230739;
    public static final int accessibility_custom_action_19 = 2131230740;
    public static final int accessibility_custom_action_2 = 2131230741;
    public static final int accessibility_custom_action_20 = 2131230742;
    public static final int accessibility_custom_action_21 = 2131230743;
    public static final int accessibility_custom_action_22 = 2131230744;
    public static final int accessibility_custom_action_23 = 2131230745;
    public static final int accessibility_custom_action_24 = 2131230746;
    public static final int accessibility_custom_action_25 = 2131230747;
    public static final int accessibility_custom_action_26 = 2131230748;
    public static final int accessibility_custom_action_27 = 2131230749;
    public static final int accessibility_custom_action_28 = 2131230750;
    public static final int accessibility_custom_action_29 = 2131230751;
    public static final int accessibility_custom_action_3 = 2131230752;
    public static final int accessibility_custom_action_30 = 2131230753;
    public static final int accessibility_custom_action_31 = 2131230754;
    /**
     * _4 gets 2131230755 only after _3, _30 and _31 take 2131230752 to 2131230754, and the run
     * ends with _9 at 2131230760.
     */
    public static final int accessibility_custom_action_4 = 2131230755;
    public static final int accessibility_custom_action_5 = 2131230756;
    public static final int accessibility_custom_action_6 = 2131230757;
    public static final int accessibility_custom_action_7 = 2131230758;
    public static final int accessibility_custom_action_8 = 2131230759;
    public static final int accessibility_custom_action_9 = 2131230760;
    /**
     * action_bar_root is 2131230765, while the lower 2131230762 to 2131230764 go to action_bar,
     * action_bar_activity_content and action_bar_container. Those three are declared further down
     * and set in the static block, so declaration order does not track value order.
     */
    public static final int action_bar_root = 2131230765;
    public static final int action_bar_spinner = 2131230766;
    public static final int action_container = 2131230769;
    public static final int action_divider = 2131230771;
    public static final int action_image = 2131230772;
    public static final int action_menu_divider = 2131230773;
    public static final int action_mode_bar = 2131230775;
    public static final int action_text = 2131230778;
    public static final int actions = 2131230779;
    public static final int activity_chooser_view_content = 2131230780;
    /**
     * Its value 2131230791 is higher than those of the nine blank finals declared right after it,
     * which run from 2131230762 to 2131230777.
     */
    public static final int add = 2131230791;
    /**
     * Blank final: exactly one assignment in the static block gives it 2131230762. It is not a
     * constant expression, so unlike the inline fields it cannot be a switch case label, and
     * callers read it from this class at run time.
     */
    public static final int action_bar;
    public static final int action_bar_activity_content;
    public static final int action_bar_container;
    public static final int action_bar_subtitle;
    public static final int action_bar_title;
    public static final int action_context_bar;
    public static final int action_menu_presenter;
    public static final int action_mode_bar_stub;
    public static final int action_mode_close_button;
    public static final int alertTitle;
    public static final int async = 2131230801;
    public static final int blocking = 2131230806;
    public static final int buttonPanel;
    public static final int checkbox = 2131230823;
    public static final int checked = 2131230824;
    public static final int chronometer = 2131230825;
    public static final int content;
    public static final int contentPanel;
    public static final int custom;
    public static final int customPanel;
    public static final int decor_content_parent;
    public static final int default_activity_button = 2131230840;
    public static final int dialog_button = 2131230842;
    public static final int edit_query;
    public static final int expand_activities_button = 2131230852;
    public static final int expanded_menu = 2131230853;
    public static final int forever = 2131230860;
    public static final int group_divider;
    public static final int home = 2131230878;
    public static final int icon = 2131230880;
    public static final int icon_group = 2131230881;
    public static final int image = 2131230884;
    /**
     * After image at 2131230884, the next value is 2131230943, so no field here takes the 58
     * numbers in between. Values stay unique and rise in name order, but they are not contiguous.
     */
    public static final int info = 2131230943;
    public static final int italic = 2131230945;
    public static final int line1 = 2131231005;
    public static final int line3 = 2131231006;
    public static final int listMode = 2131231007;
    public static final int list_item = 2131231017;
    public static final int message;
    public static final int multiply = 2131231033;
    public static final int none = 2131231035;
    public static final int normal = 2131231036;
    public static final int notification_background = 2131231038;
    public static final int notification_main_column = 2131231039;
    public static final int notification_main_column_container = 2131231040;
    public static final int off = 2131231041;
    public static final int on = 2131231042;
    public static final int parentPanel;
    public static final int progress_circular = 2131231062;
    public static final int progress_horizontal = 2131231063;
    public static final int radio = 2131231065;
    public static final int right_icon = 2131231071;
    public static final int right_side = 2131231072;
    public static final int screen = 2131231077;
    public static final int scrollIndicatorDown;
    public static final int scrollIndicatorUp;
    public static final int scrollView;
    public static final int search_badge = 2131231081;
    public static final int search_bar = 2131231082;
    public static final int search_button;
    public static final int search_close_btn;
    public static final int search_edit_frame;
    public static final int search_go_btn;
    public static final int search_mag_icon;
    public static final int search_plate;
    public static final int search_src_text;
    public static final int search_voice_btn;
    public static final int select_dialog_listview = 2131231094;
    public static final int shortcut;
    public static final int spacer;
    public static final int split_action_bar;
    public static final int src_atop = 2131231107;
    public static final int src_in = 2131231108;
    public static final int src_over = 2131231109;
    public static final int submenuarrow;
    public static final int submit_area;
    public static final int tabMode = 2131231115;
    /**
     * The tag_ fields run unbroken from 2131231116 to 2131231123, right after tabMode at
     * 2131231115.
     */
    public static final int tag_accessibility_actions = 2131231116;
    public static final int tag_accessibility_clickable_spans = 2131231117;
    public static final int tag_accessibility_heading = 2131231118;
    public static final int tag_accessibility_pane_title = 2131231119;
    public static final int tag_screen_reader_focusable = 2131231120;
    public static final int tag_transition_group = 2131231121;
    public static final int tag_unhandled_key_event_manager = 2131231122;
    public static final int tag_unhandled_key_listeners = 2131231123;
    public static final int text = 2131231124;
    public static final int text2 = 2131231125;
    public static final int textSpacerNoButtons;
    public static final int textSpacerNoTitle;
    public static final int time = 2131231129;
    public static final int title;
    public static final int titleDividerNoCustom;
    public static final int title_template;
    public static final int topPanel;
    public static final int unchecked = 2131231144;
    public static final int uniform = 2131231145;
    public static final int up = 2131231146;
    /**
     * wrap_content, at 2131231152, holds the largest value in this class.
     */
    public static final int wrap_content = 2131231152;

    // Assigned here rather than inline so that the values are not compile-time constants.
    static {
        // Assignments here follow value order rather than the declaration order above. Each blank
        // final is assigned once and nothing reads them inside the block, so reordering these
        // lines changes nothing.
        action_bar = 2131230762;
        action_bar_activity_content = 2131230763;
        action_bar_container = 2131230764;
        action_bar_subtitle = 2131230767;
        action_bar_title = 2131230768;
        action_context_bar = 2131230770;
        action_menu_presenter = 2131230774;
        action_mode_bar_stub = 2131230776;
        action_mode_close_button = 2131230777;
        alertTitle = 2131230794;
        buttonPanel = 2131230817;
        content = 2131230833;
        contentPanel = 2131230834;
        custom = 2131230836;
        customPanel = 2131230837;
        decor_content_parent = 2131230839;
        edit_query = 2131230848;
        group_divider = 2131230876;
        message = 2131231031;
        parentPanel = 2131231045;
        scrollIndicatorDown = 2131231078;
        scrollIndicatorUp = 2131231079;
        scrollView = 2131231080;
        search_button = 2131231083;
        search_close_btn = 2131231084;
        search_edit_frame = 2131231085;
        search_go_btn = 2131231086;
        search_mag_icon = 2131231087;
        search_plate = 2131231088;
        search_src_text = 2131231089;
        search_voice_btn = 2131231090;
        shortcut = 2131231096;
        spacer = 2131231102;
        split_action_bar = 2131231103;
        submenuarrow = 2131231113;
        submit_area = 2131231114;
        textSpacerNoButtons = 2131231126;
        textSpacerNoTitle = 2131231127;
        title = 2131231130;
        titleDividerNoCustom = 2131231131;
        title_template = 2131231132;
        // topPanel, at 2131231135, is the last assignment. With it, every blank final declared
        // above holds its value before any caller's first read returns.
        topPanel = 2131231135;
    }
}
