/*
 * Maps a fixed set of names to int values through public static final fields, so other code can
 * use each value by name rather than by number. There are no methods and no instance state;
 * callers only read the fields. Most fields get their value in the declaration and are
 * compile-time constants. Twelve blank finals get theirs in the static block during class
 * initialization, which changes how reads of them are compiled and when a changed value reaches
 * the code that reads them.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed; with no declared constructor it keeps the implicit
 * public one, but an instance carries nothing, since every member is static.
 */
public final class Dimen {

    /**
     * Every value in this class has the upper half 0x7f07, and the lower half rises with the
     * alphabetical order of the names across both groups, so a name's place in that order fixes
     * its value; this field holds 0x7f070294, and abc_action_bar_content_inset_with_nav, next
     * alphabetically but declared in the second group, holds 0x7f070295.
     */
    public static final int abc_action_bar_content_inset_material        = 0x7f070294;
    public static final int abc_action_bar_default_height_material       = 0x7f070296;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070298;
    public static final int abc_action_bar_elevation_material            = 0x7f070299;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07029a;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07029f;
    public static final int abc_action_bar_subtitle_top_margin_material  = 0x7f0702a0;
    public static final int abc_action_button_min_height_material        = 0x7f0702a1;
    public static final int abc_alert_dialog_button_bar_height           = 0x7f0702a4;
    public static final int abc_list_item_padding_horizontal_material    = 0x7f0702c7;
    public static final int abc_progress_bar_height_material             = 0x7f0702c9;
    public static final int abc_seekbar_track_background_height_material = 0x7f0702cc;
    public static final int abc_seekbar_track_progress_height_material   = 0x7f0702cd;
    public static final int abc_select_dialog_padding_start_material     = 0x7f0702ce;
    public static final int abc_switch_padding                           = 0x7f0702cf;
    public static final int abc_text_size_display_1_material             = 0x7f0702d4;
    public static final int abc_text_size_display_2_material             = 0x7f0702d5;
    public static final int abc_text_size_display_3_material             = 0x7f0702d6;
    public static final int abc_text_size_large_material                 = 0x7f0702d9;
    public static final int abc_text_size_medium_material                = 0x7f0702da;
    public static final int abc_text_size_subtitle_material_toolbar      = 0x7f0702df;
    public static final int abc_text_size_title_material                 = 0x7f0702e0;
    public static final int abc_text_size_title_material_toolbar         = 0x7f0702e1;
    /**
     * The first group jumps here from 0x7f0702e1 to 0x7f07032e; the compat_ fields of the second
     * group take 0x7f0702f7 through 0x7f0702fd in between, and the other values between those runs
     * belong to no field of this class.
     */
    public static final int disabled_alpha_material_dark                 = 0x7f07032e;
    public static final int disabled_alpha_material_light                = 0x7f07032f;
    public static final int highlight_alpha_material_colored             = 0x7f070333;
    public static final int highlight_alpha_material_dark                = 0x7f070334;
    public static final int highlight_alpha_material_light               = 0x7f070335;
    public static final int hint_alpha_material_dark                     = 0x7f070336;
    public static final int hint_alpha_material_light                    = 0x7f070337;
    public static final int hint_pressed_alpha_material_dark             = 0x7f070338;
    public static final int hint_pressed_alpha_material_light            = 0x7f070339;
    /**
     * The fourteen notification_ fields from here on take the unbroken run 0x7f0703d4 through
     * 0x7f0703e1, and notification_top_pad_large_text in the second group continues it at
     * 0x7f0703e2.
     */
    public static final int notification_action_icon_size                = 0x7f0703d4;
    public static final int notification_action_text_size                = 0x7f0703d5;
    public static final int notification_big_circle_margin               = 0x7f0703d6;
    public static final int notification_content_margin_start            = 0x7f0703d7;
    public static final int notification_large_icon_height               = 0x7f0703d8;
    public static final int notification_large_icon_width                = 0x7f0703d9;
    public static final int notification_main_column_padding_top         = 0x7f0703da;
    public static final int notification_media_narrow_margin             = 0x7f0703db;
    public static final int notification_right_icon_size                 = 0x7f0703dc;
    public static final int notification_right_side_padding_top          = 0x7f0703dd;
    public static final int notification_small_icon_background_padding   = 0x7f0703de;
    public static final int notification_small_icon_size_as_large        = 0x7f0703df;
    public static final int notification_subtext_size                    = 0x7f0703e0;
    public static final int notification_top_pad                         = 0x7f0703e1;

    /**
     * Together with the first group, these fields, blank finals included, cover each value from
     * 0x7f070294 through 0x7f0702e1 exactly once, so a new field placed in that range would repeat
     * a value already taken; for example 0x7f07029d and 0x7f07029e go to the two blank finals
     * below, between 0x7f07029c here and 0x7f07029f in the first group.
     */
    public static final int abc_action_bar_content_inset_with_nav                        = 0x7f070295;
    public static final int abc_action_bar_default_padding_end_material                  = 0x7f070297;
    public static final int abc_action_bar_overflow_padding_end_material                 = 0x7f07029b;
    public static final int abc_action_bar_overflow_padding_start_material               = 0x7f07029c;
    /**
     * Blank final: Java rejects the class unless the static block assigns it exactly once, and a
     * read from another class is compiled as a field access rather than as a copied number.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_button_min_width_material                         = 0x7f0702a2;
    public static final int abc_action_button_min_width_overflow_material                = 0x7f0702a3;
    public static final int abc_alert_dialog_button_dimen                                = 0x7f0702a5;
    public static final int abc_button_inset_horizontal_material                         = 0x7f0702a6;
    public static final int abc_button_inset_vertical_material                           = 0x7f0702a7;
    public static final int abc_button_padding_horizontal_material                       = 0x7f0702a8;
    public static final int abc_button_padding_vertical_material                         = 0x7f0702a9;
    /**
     * Because reads of blank finals go through the field, a reader compiled against one build of
     * Dimen sees the value held by the Dimen loaded at run time, and the first such read starts
     * Dimen's initialization; reads of the inline constants instead use the number copied into the
     * reader when it was compiled.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material                                  = 0x7f0702ac;
    public static final int abc_control_inset_material                                   = 0x7f0702ad;
    public static final int abc_control_padding_material                                 = 0x7f0702ae;
    public static final int abc_dialog_corner_radius_material                            = 0x7f0702af;
    public static final int abc_dialog_fixed_height_major                                = 0x7f0702b0;
    public static final int abc_dialog_fixed_height_minor                                = 0x7f0702b1;
    public static final int abc_dialog_fixed_width_major                                 = 0x7f0702b2;
    public static final int abc_dialog_fixed_width_minor                                 = 0x7f0702b3;
    public static final int abc_dialog_list_padding_bottom_no_buttons                    = 0x7f0702b4;
    public static final int abc_dialog_list_padding_top_no_title                         = 0x7f0702b5;
    public static final int abc_dialog_min_width_major                                   = 0x7f0702b6;
    public static final int abc_dialog_min_width_minor                                   = 0x7f0702b7;
    public static final int abc_dialog_padding_material                                  = 0x7f0702b8;
    public static final int abc_dialog_padding_top_material                              = 0x7f0702b9;
    public static final int abc_dialog_title_divider_material                            = 0x7f0702ba;
    public static final int abc_disabled_alpha_material_dark                             = 0x7f0702bb;
    public static final int abc_disabled_alpha_material_light                            = 0x7f0702bc;
    /**
     * Not a compile-time constant, so neither this field nor the other blank finals can appear as
     * a switch case label or as an annotation element value; the inline fields can.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right                          = 0x7f0702bf;
    public static final int abc_edit_text_inset_bottom_material                          = 0x7f0702c0;
    public static final int abc_edit_text_inset_horizontal_material                      = 0x7f0702c1;
    public static final int abc_edit_text_inset_top_material                             = 0x7f0702c2;
    public static final int abc_floating_window_z                                        = 0x7f0702c3;
    public static final int abc_list_item_height_large_material                          = 0x7f0702c4;
    public static final int abc_list_item_height_material                                = 0x7f0702c5;
    public static final int abc_list_item_height_small_material                          = 0x7f0702c6;
    public static final int abc_panel_menu_list_width                                    = 0x7f0702c8;
    /**
     * This pair takes 0x7f0702ca and 0x7f0702cb, filling the space between
     * abc_progress_bar_height_material at 0x7f0702c9 and
     * abc_seekbar_track_background_height_material at 0x7f0702cc in the first group.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_text_size_body_1_material                                = 0x7f0702d0;
    public static final int abc_text_size_body_2_material                                = 0x7f0702d1;
    public static final int abc_text_size_button_material                                = 0x7f0702d2;
    public static final int abc_text_size_caption_material                               = 0x7f0702d3;
    public static final int abc_text_size_display_4_material                             = 0x7f0702d7;
    public static final int abc_text_size_headline_material                              = 0x7f0702d8;
    public static final int abc_text_size_menu_header_material                           = 0x7f0702db;
    public static final int abc_text_size_menu_material                                  = 0x7f0702dc;
    public static final int abc_text_size_small_material                                 = 0x7f0702dd;
    public static final int abc_text_size_subhead_material                               = 0x7f0702de;
    /**
     * The seven compat_ fields take 0x7f0702f7 through 0x7f0702fd in name order.
     */
    public static final int compat_button_inset_horizontal_material                       = 0x7f0702f7;
    public static final int compat_button_inset_vertical_material                        = 0x7f0702f8;
    public static final int compat_button_padding_horizontal_material                    = 0x7f0702f9;
    public static final int compat_button_padding_vertical_material                      = 0x7f0702fa;
    public static final int compat_control_corner_material                               = 0x7f0702fb;
    public static final int compat_notification_large_icon_max_height                     = 0x7f0702fc;
    public static final int compat_notification_large_icon_max_width                      = 0x7f0702fd;
    /**
     * Declared apart from notification_top_pad, yet its value 0x7f0703e2 directly follows that
     * field's 0x7f0703e1, so the group a field sits in says nothing about its value.
     */
    public static final int notification_top_pad_large_text                             = 0x7f0703e2;
    public static final int tooltip_corner_radius                                       = 0x7f0703ef;
    public static final int tooltip_horizontal_padding                                  = 0x7f0703f0;
    public static final int tooltip_margin                                              = 0x7f0703f1;
    /**
     * The four tooltip blank finals take 0x7f0703f2, 0x7f0703f3, 0x7f0703f5 and 0x7f0703f6,
     * interleaved by name order with the inline tooltip_vertical_padding at 0x7f0703f4.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding                                    = 0x7f0703f4;
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // Runs once, when Dimen is initialized; each line must target a different blank final
        // above, and leaving one out or assigning one twice stops compilation. The order of these
        // lines does not matter, since none reads another field.
        abc_action_bar_stacked_max_height = 0x7f07029d;
        abc_action_bar_stacked_tab_max_width = 0x7f07029e;
        abc_cascading_menus_min_smallest_width = 0x7f0702aa;
        abc_config_prefDialogWidth = 0x7f0702ab;
        abc_dropdownitem_icon_width = 0x7f0702bd;
        abc_dropdownitem_text_padding_left = 0x7f0702be;
        abc_search_view_preferred_height = 0x7f0702ca;
        abc_search_view_preferred_width = 0x7f0702cb;
        tooltip_precise_anchor_extra_offset = 0x7f0703f2;
        tooltip_precise_anchor_threshold = 0x7f0703f3;
        tooltip_y_offset_non_touch = 0x7f0703f5;
        // After this twelfth assignment every blank final holds its value.
        tooltip_y_offset_touch = 0x7f0703f6;
    }
}
