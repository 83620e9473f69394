/*
 * Maps integer resource names to int resource IDs that all share the 0x7f0c prefix, so each value
 * is an ID to pass to Resources.getInteger, not the integer itself.
 */
package com.solroza.almondplus;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 0x7f0c0001;
    public static final int abc_config_activityShortDur = 0x7f0c0002;
    public static final int app_bar_elevation_anim_duration = 0x7f0c0003;
    public static final int bottom_sheet_slide_duration = 0x7f0c0004;
    public static final int cancel_button_image_alpha = 0x7f0c0005;
    public static final int config_tooltipAnimTime = 0x7f0c0006;
    public static final int date_length = 0x7f0c0007;
    /**
     * Holds entry 0x0000 yet is listed after higher entries, so field order says nothing about ID
     * order here either.
     */
    public static final int design_snackbar_text_max_lines = 0x7f0c0000;
    public static final int google_play_services_version = 0x7f0c0008;
    public static final int hide_password_duration = 0x7f0c0009;
    public static final int light_text_alpha_hex = 0x7f0c000a;
    public static final int show_password_duration = 0x7f0c000b;
    public static final int status_bar_notification_info_maxnum = 0x7f0c000c;

    public R$integer() {
    }
}
