/*
 * Declares one int constant per name, with values that rise strictly in declaration order and
 * never repeat. Most are assigned inline with a literal, which makes them constant variables. The
 * Java language binds their values into other classes when those classes are compiled, so changing
 * a value here needs those classes recompiled. Nine others are blank finals set in the static
 * initializer. They are not constant expressions, so they are read at run time once the class is
 * initialized, and they cannot serve as switch case labels or annotation values.
 */
package app.res;

public final class ResIds {
    /**
     * The first run climbs by one per name, from 2131100308 here to 2131100324 at
     * abc_alert_dialog_button_bar_height. A value therefore sits close to its neighbours, but gaps
     * further on mean it cannot always be computed from them.
     */
    public static final int abc_action_bar_content_inset_material = 2131100308;
    public static final int abc_action_bar_content_inset_with_nav = 2131100309;
    public static final int abc_action_bar_default_height_material = 2131100310;
    public static final int abc_action_bar_default_padding_end_material = 2131100311;
    public static final int abc_action_bar_default_padding_start_material = 2131100312;
    public static final int abc_action_bar_elevation_material = 2131100313;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131100314;
    public static final int abc_action_bar_overflow_padding_end_material = 2131100315;
    public static final int abc_action_bar_overflow_padding_start_material = 2131100316;
    public static final int abc_action_bar_stacked_max_height = 2131100317;
    public static final int abc_action_bar_stacked_tab_max_width = 2131100318;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100319;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131100320;
    public static final int abc_action_button_min_height_material = 2131100321;
    public static final int abc_action_button_min_width_material = 2131100322;
    public static final int abc_action_button_min_width_overflow_material = 2131100323;
    public static final int abc_alert_dialog_button_bar_height = 2131100324;
    /**
     * Jumps from 2131100324 to 2131100326, skipping one value. Similar skips come before
     * abc_dialog_fixed_height_major (2131100336) and abc_list_item_padding_horizontal_material
     * (2131100359).
     */
    public static final int abc_button_inset_horizontal_material = 2131100326;
    public static final int abc_button_inset_vertical_material = 2131100327;
    public static final int abc_button_padding_horizontal_material = 2131100328;
    public static final int abc_button_padding_vertical_material = 2131100329;
    public static final int abc_cascading_menus_min_smallest_width = 2131100330;
    public static final int abc_config_prefDialogWidth = 2131100331;
    public static final int abc_control_corner_material = 2131100332;
    public static final int abc_control_inset_material = 2131100333;
    public static final int abc_control_padding_material = 2131100334;
    public static final int abc_dialog_fixed_height_major = 2131100336;
    public static final int abc_dialog_fixed_height_minor = 2131100337;
    public static final int abc_dialog_fixed_width_major = 2131100338;
    public static final int abc_dialog_fixed_width_minor = 2131100339;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100340;
    public static final int abc_dialog_list_padding_top_no_title = 2131100341;
    public static final int abc_dialog_min_width_major = 2131100342;
    public static final int abc_dialog_min_width_minor = 2131100343;
    public static final int abc_dialog_padding_material = 2131100344;
    public static final int abc_dialog_padding_top_material = 2131100345;
    public static final int abc_dialog_title_divider_material = 2131100346;
    public static final int abc_disabled_alpha_material_dark = 2131100347;
    public static final int abc_disabled_alpha_material_light = 2131100348;
    public static final int abc_dropdownitem_icon_width = 2131100349;
    public static final int abc_dropdownitem_text_padding_left = 2131100350;
    public static final int abc_dropdownitem_text_padding_right = 2131100351;
    public static final int abc_edit_text_inset_bottom_material = 2131100352;
    public static final int abc_edit_text_inset_horizontal_material = 2131100353;
    public static final int abc_edit_text_inset_top_material = 2131100354;
    public static final int abc_floating_window_z = 2131100355;
    public static final int abc_list_item_padding_horizontal_material = 2131100359;
    public static final int abc_panel_menu_list_width = 2131100360;
    public static final int abc_progress_bar_height_material = 2131100361;
    public static final int abc_search_view_preferred_height = 2131100362;
    public static final int abc_search_view_preferred_width = 2131100363;
    public static final int abc_seekbar_track_background_height_material = 2131100364;
    public static final int abc_seekbar_track_progress_height_material = 2131100365;
    public static final int abc_select_dialog_padding_start_material = 2131100366;
    public static final int abc_switch_padding = 2131100367;
    public static final int abc_text_size_body_1_material = 2131100368;
    public static final int abc_text_size_body_2_material = 2131100369;
    public static final int abc_text_size_button_material = 2131100370;
    public static final int abc_text_size_caption_material = 2131100371;
    public static final int abc_text_size_display_1_material = 2131100372;
    public static final int abc_text_size_display_2_material = 2131100373;
    public static final int abc_text_size_display_3_material = 2131100374;
    public static final int abc_text_size_display_4_material = 2131100375;
    public static final int abc_text_size_headline_material = 2131100376;
    public static final int abc_text_size_large_material = 2131100377;
    public static final int abc_text_size_medium_material = 2131100378;
    public static final int abc_text_size_menu_header_material = 2131100379;
    public static final int abc_text_size_menu_material = 2131100380;
    public static final int abc_text_size_small_material = 2131100381;
    public static final int abc_text_size_subhead_material = 2131100382;
    public static final int abc_text_size_subtitle_material_toolbar = 2131100383;
    public static final int abc_text_size_title_material = 2131100384;
    public static final int abc_text_size_title_material_toolbar = 2131100385;
    /**
     * The sequence resumes much higher at 2131100479, 94 past the last abc_text_size value of
     * 2131100385. It then continues in short blocks: 2131100499 to 2131100505, and 2131100561 to
     * 2131100575.
     */
    public static final int disabled_alpha_material_dark = 2131100479;
    public static final int disabled_alpha_material_light = 2131100480;
    public static final int highlight_alpha_material_colored = 2131100499;
    public static final int highlight_alpha_material_dark = 2131100500;
    public static final int highlight_alpha_material_light = 2131100501;
    public static final int hint_alpha_material_dark = 2131100502;
    public static final int hint_alpha_material_light = 2131100503;
    public static final int hint_pressed_alpha_material_dark = 2131100504;
    public static final int hint_pressed_alpha_material_light = 2131100505;
    public static final int notification_action_icon_size = 2131100561;
    public static final int notification_action_text_size = 2131100562;
    public static final int notification_big_circle_margin = 2131100563;
    public static final int notification_content_margin_start = 2131100564;
    public static final int notification_large_icon_height = 2131100565;
    public static final int notification_large_icon_width = 2131100566;
    public static final int notification_main_column_padding_top = 2131100567;
    public static final int notification_media_narrow_margin = 2131100568;
    public static final int notification_right_icon_size = 2131100569;
    public static final int notification_right_side_padding_top = 2131100570;
    public static final int notification_small_icon_background_padding = 2131100571;
    public static final int notification_small_icon_size_as_large = 2131100572;
    public static final int notification_subtext_size = 2131100573;
    public static final int notification_top_pad = 2131100574;
    public static final int notification_top_pad_large_text = 2131100575;
    /**
     * Blank final: it has no initializer here and gets 2131100590 in the static block. The
     * language requires that block to assign it exactly once, or the class does not compile.
     */
    public static final int ucrop_default_crop_frame_stoke_width;
    public static final int ucrop_default_crop_grid_stoke_width;
    public static final int ucrop_default_crop_rect_corner_touch_area_line_length;
    public static final int ucrop_default_crop_rect_corner_touch_threshold;
    public static final int ucrop_default_crop_rect_min_size;
    /**
     * An inline literal between blank finals. 2131100595 fits the unbroken run from 2131100590 to
     * 2131100607 that the inline and static-block values form together, so mixing the two styles
     * does not disturb the numbering.
     */
    public static final int ucrop_height_crop_aspect_ratio_text = 2131100595;
    public static final int ucrop_height_divider_shadow = 2131100596;
    /**
     * Assigned 2131100597 in the static block, filling the slot between
     * ucrop_height_divider_shadow at 2131100596 and ucrop_height_wrapper_controls at 2131100598.
     */
    public static final int ucrop_height_horizontal_wheel_progress_line;
    public static final int ucrop_height_wrapper_controls = 2131100598;
    public static final int ucrop_height_wrapper_states = 2131100599;
    public static final int ucrop_margin_horizontal_wheel_progress_line;
    public static final int ucrop_margit_top_widget_text = 2131100601;
    public static final int ucrop_padding_crop_frame = 2131100602;
    public static final int ucrop_progress_size = 2131100603;
    public static final int ucrop_size_dot_scale_text_view;
    public static final int ucrop_size_wrapper_rotate_button = 2131100605;
    public static final int ucrop_text_size_widget_text = 2131100606;
    /**
     * The last constant. It gets 2131100607 in the static block, the largest value in the class.
     */
    public static final int ucrop_width_horizontal_wheel_progress_line;

    static {
        // Runs once, when the class is first initialized. Its assignments follow the declaration
        // order of the blank finals, and each takes the number that keeps the overall sequence
        // ascending.
        ucrop_default_crop_frame_stoke_width = 2131100590;
        ucrop_default_crop_grid_stoke_width = 2131100591;
        ucrop_default_crop_rect_corner_touch_area_line_length = 2131100592;
        ucrop_default_crop_rect_corner_touch_threshold = 2131100593;
        ucrop_default_crop_rect_min_size = 2131100594;
        ucrop_height_horizontal_wheel_progress_line = 2131100597;
        ucrop_margin_horizontal_wheel_progress_line = 2131100600;
        ucrop_size_dot_scale_text_view = 2131100604;
        ucrop_width_horizontal_wheel_progress_line = 2131100607;
    }
}
