/*
 * Maps named dimension entries to fixed int identifiers, each held in a public static final field
 * of one final class. Most fields are initialized where they are declared, so javac treats them as
 * compile-time constants and copies their values into every class that reads them. The rest are
 * blank finals that get their values in the static block at the end and are read from this class
 * at run time. Across both kinds the values climb in declaration order within the 0x7f06xxxx
 * range, with some stretches skipped. There are no methods or instance state; callers only read
 * fields.
 */
package b.a;

/**
 * Declared final so no subclass can add or hide fields; since every member is static, callers use
 * the class name directly and never need an instance.
 */
public final class Dimen {
    /**
     * Values step by one from here: 0x7f060006, 0x7f060007, 0x7f060008. The sequence carries on
     * through the blank finals below, whose values the static block supplies.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f060006;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f060007;
    public static final int abc_action_bar_default_height_material = 0x7f060008;
    public static final int abc_action_bar_default_padding_end_material = 0x7f060009;
    public static final int abc_action_bar_default_padding_start_material = 0x7f06000a;
    public static final int abc_action_bar_elevation_material = 0x7f06000b;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f06000c;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f06000d;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f06000e;
    /**
     * No initializer, so this field and the next are blank finals. The static block gives them
     * 0x7f06000f and 0x7f060010, which sit between 0x7f06000e above and 0x7f060011 below, keeping
     * the run unbroken.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f060011;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f060012;
    public static final int abc_action_button_min_height_material = 0x7f060013;
    public static final int abc_action_button_min_width_material = 0x7f060014;
    public static final int abc_action_button_min_width_overflow_material = 0x7f060015;
    public static final int abc_alert_dialog_button_bar_height = 0x7f060016;
    public static final int abc_alert_dialog_button_dimen = 0x7f060017;
    public static final int abc_button_inset_horizontal_material = 0x7f060018;
    public static final int abc_button_inset_vertical_material = 0x7f060019;
    public static final int abc_button_padding_horizontal_material = 0x7f06001a;
    public static final int abc_button_padding_vertical_material = 0x7f06001b;
    /**
     * Blank finals again, filling 0x7f06001c and 0x7f06001d between 0x7f06001b and 0x7f06001e.
     * Unlike the constant fields, their values can't serve as switch case labels or annotation
     * arguments, because those need constant expressions.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = 0x7f06001e;
    public static final int abc_control_inset_material = 0x7f06001f;
    public static final int abc_control_padding_material = 0x7f060020;
    public static final int abc_dialog_corner_radius_material = 0x7f060021;
    public static final int abc_dialog_fixed_height_major = 0x7f060022;
    public static final int abc_dialog_fixed_height_minor = 0x7f060023;
    public static final int abc_dialog_fixed_width_major = 0x7f060024;
    public static final int abc_dialog_fixed_width_minor = 0x7f060025;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f060026;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f060027;
    public static final int abc_dialog_min_width_major = 0x7f060028;
    public static final int abc_dialog_min_width_minor = 0x7f060029;
    public static final int abc_dialog_padding_material = 0x7f06002a;
    public static final int abc_dialog_padding_top_material = 0x7f06002b;
    public static final int abc_dialog_title_divider_material = 0x7f06002c;
    public static final int abc_disabled_alpha_material_dark = 0x7f06002d;

    public static final int abc_disabled_alpha_material_light = 0x7f06002e;
    /**
     * Blank final pair that takes 0x7f06002f and 0x7f060030 from the static block, between
     * 0x7f06002e and 0x7f060031.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 0x7f060031;
    public static final int abc_edit_text_inset_bottom_material = 0x7f060032;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f060033;
    public static final int abc_edit_text_inset_top_material = 0x7f060034;
    public static final int abc_floating_window_z = 0x7f060035;
    public static final int abc_list_item_height_large_material = 0x7f060036;
    public static final int abc_list_item_height_material = 0x7f060037;
    public static final int abc_list_item_height_small_material = 0x7f060038;
    public static final int abc_list_item_padding_horizontal_material = 0x7f060039;
    public static final int abc_panel_menu_list_width = 0x7f06003a;
    public static final int abc_progress_bar_height_material = 0x7f06003b;
    /**
     * Blank finals for 0x7f06003c and 0x7f06003d, set in the static block. A read from another
     * class first loads and initializes this class if that has not yet happened.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 0x7f06003e;
    public static final int abc_seekbar_track_progress_height_material = 0x7f06003f;
    public static final int abc_select_dialog_padding_start_material = 0x7f060040;
    public static final int abc_switch_padding = 0x7f060041;
    public static final int abc_text_size_body_1_material = 0x7f060042;
    public static final int abc_text_size_body_2_material = 0x7f060043;
    public static final int abc_text_size_button_material = 0x7f060044;
    public static final int abc_text_size_caption_material = 0x7f060045;
    public static final int abc_text_size_display_1_material = 0x7f060046;
    public static final int abc_text_size_display_2_material = 0x7f060047;
    public static final int abc_text_size_display_3_material = 0x7f060048;
    public static final int abc_text_size_display_4_material = 0x7f060049;
    public static final int abc_text_size_headline_material = 0x7f06004a;
    public static final int abc_text_size_large_material = 0x7f06004b;
    public static final int abc_text_size_medium_material = 0x7f06004c;
    public static final int abc_text_size_menu_header_material = 0x7f06004d;
    public static final int abc_text_size_menu_material = 0x7f06004e;
    public static final int abc_text_size_small_material = 0x7f06004f;
    public static final int abc_text_size_subhead_material = 0x7f060050;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f060051;
    public static final int abc_text_size_title_material = 0x7f060052;
    public static final int abc_text_size_title_material_toolbar = 0x7f060053;

    /**
     * The values jump here from 0x7f060053 to 0x7f06006a, so no field in this class holds anything
     * from 0x7f060054 to 0x7f060069. A lookup by value in that span finds no name here.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f06006a;
    public static final int compat_button_inset_vertical_material = 0x7f06006b;
    public static final int compat_button_padding_horizontal_material = 0x7f06006c;
    public static final int compat_button_padding_vertical_material = 0x7f06006d;
    public static final int compat_control_corner_material = 0x7f06006e;
    public static final int compat_notification_large_icon_max_height = 0x7f06006f;
    public static final int compat_notification_large_icon_max_width = 0x7f060070;
    /**
     * Another jump: after 0x7f060072 the next value is 0x7f060078.
     */
    public static final int disabled_alpha_material_dark = 0x7f060071;
    public static final int disabled_alpha_material_light = 0x7f060072;
    public static final int highlight_alpha_material_colored = 0x7f060078;
    public static final int highlight_alpha_material_dark = 0x7f060079;
    public static final int highlight_alpha_material_light = 0x7f06007a;
    public static final int hint_alpha_material_dark = 0x7f06007b;
    public static final int hint_alpha_material_light = 0x7f06007c;
    public static final int hint_pressed_alpha_material_dark = 0x7f06007d;
    public static final int hint_pressed_alpha_material_light = 0x7f06007e;
    /**
     * Values resume at 0x7f060095 after 0x7f06007e, then run by one through 0x7f0600a3.
     */
    public static final int notification_action_icon_size = 0x7f060095;
    public static final int notification_action_text_size = 0x7f060096;
    public static final int notification_big_circle_margin = 0x7f060097;
    public static final int notification_content_margin_start = 0x7f060098;
    public static final int notification_large_icon_height = 0x7f060099;
    public static final int notification_large_icon_width = 0x7f06009a;
    public static final int notification_main_column_padding_top = 0x7f06009b;
    public static final int notification_media_narrow_margin = 0x7f06009c;
    public static final int notification_right_icon_size = 0x7f06009d;
    public static final int notification_right_side_padding_top = 0x7f06009e;
    public static final int notification_small_icon_background_padding = 0x7f06009f;
    public static final int notification_small_icon_size_as_large = 0x7f0600a0;
    public static final int notification_subtext_size = 0x7f0600a1;
    public static final int notification_top_pad = 0x7f0600a2;
    public static final int notification_top_pad_large_text = 0x7f0600a3;
    /**
     * The last group starts at 0x7f0600aa; four of its eight fields are blank finals assigned
     * below, and the others are constants.
     */
    public static final int tooltip_corner_radius = 0x7f0600aa;
    public static final int tooltip_horizontal_padding = 0x7f0600ab;
    public static final int tooltip_margin = 0x7f0600ac;
    /**
     * Blank finals for 0x7f0600ad and 0x7f0600ae, between 0x7f0600ac and 0x7f0600af.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 0x7f0600af;
    /**
     * The static block gives these two blank finals 0x7f0600b0 and 0x7f0600b1, the highest values
     * in the class.
     */
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Java requires each blank final to be assigned exactly once before this block ends, so
        // dropping or repeating a line here is a compile error. The order of the assignments has
        // no effect, since no line reads another field.
        abc_action_bar_stacked_max_height = 0x7f06000f;
        abc_action_bar_stacked_tab_max_width = 0x7f060010;
        abc_cascading_menus_min_smallest_width = 0x7f06001c;
        abc_config_prefDialogWidth = 0x7f06001d;
        abc_dropdownitem_icon_width = 0x7f06002f;
        abc_dropdownitem_text_padding_left = 0x7f060030;
        abc_search_view_preferred_height = 0x7f06003c;
        abc_search_view_preferred_width = 0x7f06003d;
        // These values live only in this class's bytecode, so editing one here changes what
        // callers see without recompiling them. The constant fields above differ: their copies
        // stay in callers that were already compiled.
        tooltip_precise_anchor_extra_offset = 0x7f0600ad;
        tooltip_precise_anchor_threshold = 0x7f0600ae;
        tooltip_y_offset_non_touch = 0x7f0600b0;
        tooltip_y_offset_touch = 0x7f0600b1;
    }
}
