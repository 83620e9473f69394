/*
 * Maps each dimension resource name to an int resource ID, so code can name a size or spacing by a
 * checked Java field instead of a raw number. Each field value is only an ID, and the actual size
 * is looked up at runtime from the packaged resource table, for example by passing one of these
 * constants to Resources.getDimension or getDimensionPixelSize. Each ID packs a package byte, a
 * type byte and a 16-bit entry index. Every field here starts with 0x7f09, so all of them point
 * into one resource type of one package. The class keeps no mutable state and needs no call order.
 */
package com.solroza.almondplus;

/**
 * Holds only static final int fields and an empty constructor, so it serves purely as a namespace
 * of constants that cannot be subclassed or changed at runtime. Each field is a primitive constant
 * initialised with a literal, so the Java compiler copies its value into any class that reads it.
 * A changed ID therefore reaches other classes only after they are recompiled.
 */
public final class R$dimen {
    /**
     * Worked example of the ID layout: 0x7f09004a splits into package byte 0x7f, type byte 0x09
     * and entry index 0x004a, which is 74, and the whole value is 2131296330 in decimal. Because
     * the high byte 0x7f is below 0x80, the value stays positive in a signed int and never equals
     * 0, which the platform treats as no resource.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f09004a;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f09004b;
    /**
     * Entry indices do not follow the alphabetical order of the names: this field is listed third
     * but has entry 0x0006, while the two above it have 0x004a and 0x004b. Code must never derive
     * one ID from another by adding an offset or by relying on field order. Read each ID by its
     * own name.
     */
    public static final int abc_action_bar_default_height_material = 0x7f090006;
    public static final int abc_action_bar_default_padding_end_material = 0x7f09004c;
    public static final int abc_action_bar_default_padding_start_material = 0x7f09004d;
    public static final int abc_action_bar_elevation_material = 0x7f09005c;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f09005d;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f09005e;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f09005f;
    public static final int abc_action_bar_progress_bar_size = 0x7f090007;
    public static final int abc_action_bar_stacked_max_height = 0x7f090060;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f090061;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f090062;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f090063;
    public static final int abc_action_button_min_height_material = 0x7f090064;
    public static final int abc_action_button_min_width_material = 0x7f090065;
    public static final int abc_action_button_min_width_overflow_material = 0x7f090066;
    /**
     * Entry 0x0005 sits between neighbours numbered 0x0066 and 0x0067. Sorting these constants by
     * value or scanning a numeric range would not give back the name order.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f090005;
    public static final int abc_alert_dialog_button_dimen = 0x7f090067;
    public static final int abc_button_inset_horizontal_material = 0x7f090068;
    public static final int abc_button_inset_vertical_material = 0x7f090069;
    public static final int abc_button_padding_horizontal_material = 0x7f09006a;
    public static final int abc_button_padding_vertical_material = 0x7f09006b;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f09006c;
    /**
     * The field name copies the resource name exactly as an identifier, mixed case included.
     * Renaming only the field leaves the resource unchanged, and every class that reads the old
     * name then fails to compile.
     */
    public static final int abc_config_prefDialogWidth = 0x7f09000a;
    public static final int abc_control_corner_material = 0x7f09006d;
    public static final int abc_control_inset_material = 0x7f09006e;
    public static final int abc_control_padding_material = 0x7f09006f;
    public static final int abc_dialog_fixed_height_major = 0x7f09000b;
    public static final int abc_dialog_fixed_height_minor = 0x7f09000c;
    public static final int abc_dialog_fixed_width_major = 0x7f09000d;
    public static final int abc_dialog_fixed_width_minor = 0x7f09000e;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f090070;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f090071;
    public static final int abc_dialog_min_width_major = 0x7f09000f;
    public static final int abc_dialog_min_width_minor = 0x7f090010;
    public static final int abc_dialog_padding_material = 0x7f090072;
    public static final int abc_dialog_padding_top_material = 0x7f090073;
    public static final int abc_dialog_title_divider_material = 0x7f090074;
    /**
     * This entry, 0x0075, and disabled_alpha_material_dark at entry 0x00e1 are two separate
     * resources despite their shared name ending. Editing the value behind one leaves the other
     * unchanged.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f090075;
    public static final int abc_disabled_alpha_material_light = 0x7f090076;
    public static final int abc_dropdownitem_icon_width = 0x7f090077;
    public static final int abc_dropdownitem_text_padding_left = 0x7f090078;
    public static final int abc_dropdownitem_text_padding_right = 0x7f090079;
    public static final int abc_edit_text_inset_bottom_material = 0x7f09007a;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f09007b;
    public static final int abc_edit_text_inset_top_material = 0x7f09007c;
    public static final int abc_floating_window_z = 0x7f09007d;
    public static final int abc_list_item_padding_horizontal_material = 0x7f09007e;
    public static final int abc_panel_menu_list_width = 0x7f09007f;
    public static final int abc_progress_bar_height_material = 0x7f090080;
    public static final int abc_search_view_preferred_height = 0x7f090081;
    public static final int abc_search_view_preferred_width = 0x7f090082;
    public static final int abc_seekbar_track_background_height_material = 0x7f090083;
    public static final int abc_seekbar_track_progress_height_material = 0x7f090084;
    public static final int abc_select_dialog_padding_start_material = 0x7f090085;
    public static final int abc_switch_padding = 0x7f090058;
    public static final int abc_text_size_body_1_material = 0x7f090086;
    public static final int abc_text_size_body_2_material = 0x7f090087;
    public static final int abc_text_size_button_material = 0x7f090088;
    public static final int abc_text_size_caption_material = 0x7f090089;
    public static final int abc_text_size_display_1_material = 0x7f09008a;
    public static final int abc_text_size_display_2_material = 0x7f09008b;
    public static final int abc_text_size_display_3_material = 0x7f09008c;
    public static final int abc_text_size_display_4_material = 0x7f09008d;
    public static final int abc_text_size_headline_material = 0x7f09008e;
    public static final int abc_text_size_large_material = 0x7f09008f;
    public static final int abc_text_size_medium_material = 0x7f090090;
    public static final int abc_text_size_menu_header_material = 0x7f090091;
    public static final int abc_text_size_menu_material = 0x7f090092;
    public static final int abc_text_size_small_material = 0x7f090093;
    public static final int abc_text_size_subhead_material = 0x7f090094;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f090008;
    public static final int abc_text_size_title_material = 0x7f090095;
    public static final int abc_text_size_title_material_toolbar = 0x7f090009;
    /**
     * Entry index 0x0000 is the lowest a resource can have. Even so, the full ID 0x7f090000
     * (decimal 2131296256) is far from zero, because the package and type bytes fill the high
     * half.
     */
    public static final int activate_account_bottom_margin = 0x7f090000;
    public static final int activate_account_suggestion = 0x7f090026;
    public static final int activation_msg_size = 0x7f090096;
    public static final int activity_horizontal_margin = 0x7f090056;
    public static final int activity_total_margin = 0x7f090097;
    public static final int activity_vertical_margin = 0x7f090098;
    public static final int add_address_vertical_margin = 0x7f090099;
    public static final int add_card_element_vertical_margin = 0x7f09009a;
    public static final int add_card_expiry_middle_margin = 0x7f09009b;
    public static final int add_card_total_margin = 0x7f09009c;
    public static final int add_payment_method_vertical_padding = 0x7f09009d;
    public static final int affiliation_menu_counter = 0x7f090011;
    public static final int affiliation_text_size = 0x7f090048;
    public static final int affiliation_wifi_details = 0x7f090027;
    public static final int alert_dialog_header = 0x7f090028;
    /**
     * Whatever the name suggests, the shared 0x09 type byte makes this a dimension entry like its
     * neighbours. It is read with a dimension getter such as getDimension, not with a getter meant
     * for another resource type.
     */
    public static final int almond_blue_green = 0x7f09009e;
    public static final int alpha_8 = 0x7f09009f;
    public static final int android_pay_button_layout_margin = 0x7f0900a0;
    public static final int android_pay_button_separation = 0x7f0900a1;
    public static final int android_pay_confirmation_margin = 0x7f0900a2;
    /**
     * getDimension returns pixels, but TextView.setTextSize(float) treats its argument as sp.
     * Passing such a result there without TypedValue.COMPLEX_UNIT_PX scales it a second time, so a
     * size that should be 30 px can be drawn larger on a dense screen.
     */
    public static final int badge_text_size = 0x7f0900a3;
    public static final int bar_length = 0x7f0900a4;
    public static final int bar_pointer_halo_radius = 0x7f0900a5;
    public static final int bar_pointer_radius = 0x7f0900a6;
    public static final int bar_thickness = 0x7f0900a7;
    public static final int button_account = 0x7f090029;
    public static final int button_alpha = 0x7f0900a8;
    public static final int button_height = 0x7f090012;
    public static final int button_text_size = 0x7f09002a;
    public static final int calendar_day_headers_paddingbottom = 0x7f0900a9;
    public static final int calendar_month_title_bottommargin = 0x7f0900aa;
    public static final int calendar_month_topmargin = 0x7f0900ab;
    public static final int calendar_text_medium = 0x7f0900ac;
    public static final int calendar_text_small = 0x7f0900ad;
    public static final int card_cvc_initial_margin = 0x7f0900ae;
    public static final int card_expiry_initial_margin = 0x7f0900af;
    public static final int card_icon_multiline_padding = 0x7f0900b0;
    public static final int card_icon_multiline_padding_bottom = 0x7f0900b1;
    public static final int card_icon_multiline_width = 0x7f0900b2;
    public static final int card_icon_padding = 0x7f0900b3;
    public static final int card_widget_min_width = 0x7f0900b4;
    /**
     * getDimension returns the scaled size as a float with its fraction kept, while the pixel
     * getters return an int. Layout code that needs whole pixels must pick one of the int getters,
     * and their rounding rules differ, as the dp_0_5 and outer_margin entries show.
     */
    public static final int circle_diameter = 0x7f0900b5;
    public static final int color_center_halo_radius = 0x7f0900b6;
    public static final int color_center_radius = 0x7f0900b7;
    public static final int color_pointer_halo_radius = 0x7f0900b8;
    public static final int color_pointer_radius = 0x7f0900b9;
    public static final int color_wheel_radius = 0x7f0900ba;
    public static final int color_wheel_thickness = 0x7f0900bb;
    public static final int compat_button_inset_horizontal_material = 0x7f0900bc;
    public static final int compat_button_inset_vertical_material = 0x7f0900bd;
    public static final int compat_button_padding_horizontal_material = 0x7f0900be;
    public static final int compat_button_padding_vertical_material = 0x7f0900bf;
    public static final int compat_control_corner_material = 0x7f0900c0;
    public static final int content_reduced_text = 0x7f09002b;
    public static final int content_text = 0x7f09002c;
    public static final int content_text_size = 0x7f09002d;
    public static final int design_appbar_elevation = 0x7f0900c1;
    public static final int design_bottom_navigation_active_item_max_width = 0x7f0900c2;
    public static final int design_bottom_navigation_active_text_size = 0x7f0900c3;
    public static final int design_bottom_navigation_elevation = 0x7f0900c4;
    public static final int design_bottom_navigation_height = 0x7f0900c5;
    public static final int design_bottom_navigation_item_max_width = 0x7f0900c6;
    public static final int design_bottom_navigation_item_min_width = 0x7f0900c7;
    public static final int design_bottom_navigation_margin = 0x7f0900c8;
    public static final int design_bottom_navigation_shadow_height = 0x7f0900c9;
    public static final int design_bottom_navigation_text_size = 0x7f0900ca;
    public static final int design_bottom_sheet_modal_elevation = 0x7f0900cb;
    public static final int design_bottom_sheet_peek_height_min = 0x7f0900cc;
    public static final int design_fab_border_width = 0x7f0900cd;
    public static final int design_fab_elevation = 0x7f0900ce;
    public static final int design_fab_image_size = 0x7f0900cf;
    public static final int design_fab_size_mini = 0x7f0900d0;
    public static final int design_fab_size_normal = 0x7f0900d1;
    public static final int design_fab_translation_z_pressed = 0x7f0900d2;
    public static final int design_navigation_elevation = 0x7f0900d3;
    public static final int design_navigation_icon_padding = 0x7f0900d4;
    public static final int design_navigation_icon_size = 0x7f0900d5;
    public static final int design_navigation_max_width = 0x7f09004e;
    public static final int design_navigation_padding_bottom = 0x7f0900d6;
    public static final int design_navigation_separator_vertical_padding = 0x7f0900d7;
    public static final int design_snackbar_action_inline_max_width = 0x7f09004f;
    public static final int design_snackbar_background_corner_radius = 0x7f090050;
    public static final int design_snackbar_elevation = 0x7f0900d8;
    public static final int design_snackbar_extra_spacing_horizontal = 0x7f090051;
    public static final int design_snackbar_max_width = 0x7f090052;
    public static final int design_snackbar_min_width = 0x7f090053;
    public static final int design_snackbar_padding_horizontal = 0x7f0900d9;
    public static final int design_snackbar_padding_vertical = 0x7f0900da;
    public static final int design_snackbar_padding_vertical_2lines = 0x7f090054;
    public static final int design_snackbar_text_size = 0x7f0900db;
    public static final int design_tab_max_width = 0x7f0900dc;
    public static final int design_tab_scrollable_min_width = 0x7f090055;
    public static final int design_tab_text_size = 0x7f0900dd;
    public static final int design_tab_text_size_2line = 0x7f0900de;
    /**
     * Mixed-case names such as deviceCount and run-together ones such as devicestype are valid
     * resource names and are used here exactly as stored. Java identifiers are case sensitive, so
     * every reference must match the case.
     */
    public static final int deviceCount = 0x7f0900df;
    public static final int devicestype = 0x7f0900e0;
    public static final int disabled_alpha_material_dark = 0x7f0900e1;
    public static final int disabled_alpha_material_light = 0x7f0900e2;
    public static final int divider_padding = 0x7f09002e;
    /**
     * For a size that converts to a fraction of a pixel, getDimensionPixelSize rounds to the
     * nearest pixel and returns at least 1 for any positive size, while getDimensionPixelOffset
     * truncates toward zero. For example, 0.4 px gives 1 from the first getter (0.4 plus 0.5
     * truncates to 0, then the positive-size rule returns 1) and 0 from the second. The getter
     * chosen can decide whether a thin line appears at all.
     */
    public static final int dp_0_5 = 0x7f0900e3;
    public static final int dp_1 = 0x7f0900e4;
    public static final int dp_10 = 0x7f0900e5;
    public static final int dp_110 = 0x7f0900e6;
    public static final int dp_115 = 0x7f0900e7;
    public static final int dp_12 = 0x7f0900e8;
    public static final int dp_13 = 0x7f0900e9;
    public static final int dp_14 = 0x7f0900ea;
    public static final int dp_140 = 0x7f0900eb;
    public static final int dp_15 = 0x7f0900ec;
    public static final int dp_150 = 0x7f0900ed;
    public static final int dp_18 = 0x7f0900ee;
    public static final int dp_20 = 0x7f0900ef;
    public static final int dp_25 = 0x7f0900f0;
    public static final int dp_3 = 0x7f0900f1;
    public static final int dp_30 = 0x7f0900f2;
    public static final int dp_35 = 0x7f0900f3;
    public static final int dp_40 = 0x7f0900f4;
    public static final int dp_45 = 0x7f0900f5;
    /**
     * Entry 0x00f6 here is 246 in decimal. The dp_ and sp_ prefixes set no unit or amount, because
     * both come from the stored resource. The size behind a field like this one can therefore
     * differ from what its name says without any compile error.
     */
    public static final int dp_5 = 0x7f0900f6;
    public static final int dp_50 = 0x7f0900f7;
    public static final int dp_55 = 0x7f0900f8;
    public static final int dp_60 = 0x7f0900f9;
    public static final int dp_70 = 0x7f0900fa;
    public static final int dp_75 = 0x7f0900fb;
    public static final int dp_8 = 0x7f0900fc;
    public static final int dp_80 = 0x7f0900fd;
    public static final int dp_90 = 0x7f0900fe;
    public static final int dp_DPwidth = 0x7f0900ff;
    public static final int dp_arrows = 0x7f090100;
    public static final int dp_lessThan0_95 = 0x7f090101;
    /**
     * Entries 0x0013 and 0x0014 are adjacent but belong to two independent resources. Each must be
     * read through its own field.
     */
    public static final int dp_mehsHelpImage = 0x7f090013;
    public static final int dp_meshImage = 0x7f090014;
    public static final int dp_propertiesWidth = 0x7f090102;
    public static final int explain_size = 0x7f09002f;
    public static final int fastscroll_default_thickness = 0x7f090103;
    public static final int fastscroll_margin = 0x7f090104;
    public static final int fastscroll_minimum_range = 0x7f090105;
    public static final int grid_cell_width = 0x7f090106;
    public static final int half_padding = 0x7f090030;
    public static final int header = 0x7f090031;
    public static final int header_text_size = 0x7f090032;
    public static final int help_description = 0x7f090107;
    public static final int highlight_alpha_material_colored = 0x7f090108;
    public static final int highlight_alpha_material_dark = 0x7f090109;
    public static final int highlight_alpha_material_light = 0x7f09010a;
    public static final int hint_alpha_material_dark = 0x7f09010b;
    public static final int hint_alpha_material_light = 0x7f09010c;
    public static final int hint_pressed_alpha_material_dark = 0x7f09010d;
    public static final int hint_pressed_alpha_material_light = 0x7f09010e;
    public static final int hint_text = 0x7f090033;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f09010f;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f090110;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f090111;
    public static final int line_alpha = 0x7f090034;
    public static final int login_button_margin_top = 0x7f090015;
    public static final int margin30 = 0x7f090016;
    public static final int masked_card_icon_width = 0x7f090112;
    public static final int masked_card_list_top_margin = 0x7f090113;
    public static final int masked_card_row_end_padding = 0x7f090114;
    public static final int masked_card_row_height = 0x7f090115;
    public static final int masked_card_row_start_padding = 0x7f090116;
    public static final int masked_card_vertical_padding = 0x7f090117;
    /**
     * Although the name reads like a count, this constant is a dimension ID. When the stored unit
     * is density or scale dependent, the number a dimension getter returns is scaled by the
     * display metrics, so it can differ between devices.
     */
    public static final int max_string_length = 0x7f090017;
    public static final int medium_button_height = 0x7f090118;
    public static final int menu_counter = 0x7f090018;
    public static final int menu_header_text = 0x7f090035;
    public static final int menu_item_text = 0x7f090036;
    public static final int mesh_padding = 0x7f090119;
    public static final int noRouterImgHeight = 0x7f090037;
    public static final int noRouterImgWidth = 0x7f090038;
    public static final int noSensorImgHeight = 0x7f090039;
    public static final int noSensorImgWidth = 0x7f09003a;
    public static final int no_data_header = 0x7f09003b;
    public static final int no_data_image_top_margin = 0x7f090001;
    public static final int no_data_message = 0x7f09003c;
    public static final int no_data_top_margin = 0x7f090002;
    public static final int not_height = 0x7f09011a;
    public static final int not_icon = 0x7f09011b;
    public static final int not_line_height = 0x7f09011c;
    public static final int not_small_icon = 0x7f09011d;
    public static final int notification_action_icon_size = 0x7f09011e;
    public static final int notification_action_text_size = 0x7f09011f;
    public static final int notification_big_circle_margin = 0x7f090120;
    public static final int notification_content_margin_start = 0x7f090059;
    public static final int notification_height = 0x7f090019;
    public static final int notification_large_icon_height = 0x7f090121;
    public static final int notification_large_icon_width = 0x7f090122;
    public static final int notification_main_column_padding_top = 0x7f09005a;
    public static final int notification_media_narrow_margin = 0x7f09005b;
    public static final int notification_msg = 0x7f090123;
    public static final int notification_right_icon_size = 0x7f090124;
    public static final int notification_right_side_padding_top = 0x7f090057;
    public static final int notification_small_icon_background_padding = 0x7f090125;
    public static final int notification_small_icon_size_as_large = 0x7f090126;
    public static final int notification_subtext_size = 0x7f090127;
    public static final int notification_text_size = 0x7f090128;
    public static final int notification_top_pad = 0x7f090129;
    public static final int notification_top_pad_large_text = 0x7f09012a;
    /**
     * getDimensionPixelOffset truncates toward zero and getDimensionPixelSize rounds, so for
     * margins the two can differ by one pixel. For example, 10.6 px gives 10 from the offset
     * getter and 11 from the size getter, because 10.6 plus 0.5 truncates to 11.
     */
    public static final int outer_margin = 0x7f09001a;
    public static final int padding_account_row = 0x7f09012b;
    public static final int padding_arrow = 0x7f09003d;
    public static final int padding_more_tab = 0x7f09012c;
    public static final int propertiesText = 0x7f09012d;
    public static final int rightPaddingAccount = 0x7f09001b;
    public static final int rightPaddingUser = 0x7f09001c;
    public static final int row_padding = 0x7f09003e;
    public static final int sensor_edit_text = 0x7f09003f;
    public static final int sensor_icon_height = 0x7f09001d;
    public static final int sensor_icon_width = 0x7f09001e;
    public static final int sensor_log_button_text = 0x7f09012e;
    public static final int sensor_name_text = 0x7f090040;
    public static final int sensor_tab_icon_height = 0x7f09001f;
    public static final int sensor_value_text = 0x7f090041;
    public static final int settings_icon = 0x7f090042;
    public static final int settings_layout = 0x7f090020;
    public static final int shipping_check_icon_width = 0x7f09012f;
    public static final int shipping_widget_horizontal_margin = 0x7f090130;
    public static final int shipping_widget_outer_margin = 0x7f090131;
    public static final int shipping_widget_vertical_margin = 0x7f090132;
    public static final int signup_bottom_margin = 0x7f090003;
    public static final int signup_failure_bottom_margin = 0x7f090004;
    public static final int size_meshSubtitle = 0x7f090021;
    public static final int small_button_border = 0x7f090133;
    public static final int small_button_height = 0x7f090134;
    public static final int software_avail_msg_size = 0x7f090135;
    /**
     * A size stored in sp scales with both the user's font scale and the screen density, while a
     * dp size scales with density only. The stored resource decides the unit, so a field named sp_
     * gets font scaling only if its resource actually uses sp.
     */
    public static final int sp_10 = 0x7f090136;
    public static final int sp_13 = 0x7f090137;
    public static final int sp_15 = 0x7f090138;
    public static final int sp_16 = 0x7f090139;
    public static final int sp_17 = 0x7f09013a;
    public static final int sp_18 = 0x7f09013b;
    public static final int sp_19 = 0x7f09013c;
    public static final int sp_20 = 0x7f09013d;
    public static final int sp_21 = 0x7f09013e;
    public static final int sp_22 = 0x7f09013f;
    public static final int sp_23 = 0x7f090140;
    public static final int sp_25 = 0x7f090141;
    public static final int sp_28 = 0x7f090142;
    public static final int sp_30 = 0x7f090143;
    public static final int sp_nextSize = 0x7f090022;
    public static final int standard_padding = 0x7f090043;
    public static final int switchConn = 0x7f090049;
    public static final int tab_icon_height = 0x7f090023;
    public static final int tab_text_size = 0x7f090044;
    public static final int time_icon_diameter = 0x7f090144;
    public static final int time_line_height = 0x7f090145;
    public static final int time_side_line = 0x7f090146;
    public static final int time_text_width = 0x7f090147;
    public static final int time_txt = 0x7f090148;
    public static final int title_padding = 0x7f090024;
    public static final int title_top_margin = 0x7f090025;
    public static final int toolbar_elevation = 0x7f090149;
    /**
     * The tooltip fields run through entries 0x014a to 0x0151 in the same order as their names.
     * Nothing in this class guarantees that match, so code must not step from one of these IDs to
     * the next.
     */
    public static final int tooltip_corner_radius = 0x7f09014a;
    public static final int tooltip_horizontal_padding = 0x7f09014b;
    public static final int tooltip_margin = 0x7f09014c;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f09014d;
    public static final int tooltip_precise_anchor_threshold = 0x7f09014e;
    public static final int tooltip_vertical_padding = 0x7f09014f;
    public static final int tooltip_y_offset_non_touch = 0x7f090150;
    public static final int tooltip_y_offset_touch = 0x7f090151;
    public static final int value_alpha = 0x7f090045;
    public static final int wifi_help_shape_height = 0x7f090152;
    public static final int wifi_help_shape_width = 0x7f090153;
    public static final int wireless_header = 0x7f090046;
    /**
     * wireless_header and this field carry low entries, 0x0046 and 0x0047, at the end of the
     * name-sorted list. The last field is therefore not the highest ID.
     */
    public static final int wireless_settings_icon = 0x7f090047;

    /**
     * Public empty no-argument constructor. An instance has no fields of its own, so creating one
     * adds nothing beyond the static constants.
     */
    public R$dimen() {
    }
}
