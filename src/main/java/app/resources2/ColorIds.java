/*
 * Gives color names fixed integer ids as public static final int fields, which other code reads by
 * name. Most fields get their value where declared, making them compile-time constants that javac
 * copies into each class that uses them. The eight abc_ decor and tint fields are blank finals,
 * filled once by the static block when the class is first initialized, so readers load those at
 * run time instead.
 */
package app.resources2;

/**
 * Entries follow no sort order by name or by value, so finding one means searching by name.
 */
public final class ColorIds {
    public static final int notification_action_color_filter = 2131034396;
    public static final int notification_icon_bg_color = 2131034397;
    public static final int ripple_material_light = 2131034410;
    public static final int secondary_text_default_material_light = 2131034413;
    public static final int material_grey_300 = 2131034322;
    public static final int switch_thumb_normal_material_light = 2131034439;
    public static final int background_floating_material_light = 2131034148;
    public static final int secondary_text_default_material_dark = 2131034412;
    public static final int switch_thumb_normal_material_dark = 2131034438;
    public static final int bright_foreground_disabled_material_light = 2131034163;
    public static final int bright_foreground_material_light = 2131034167;
    public static final int primary_text_default_material_light = 2131034404;

    /**
     * A blank final: Java requires exactly one assignment to it in the static block below, so
     * dropping or repeating that assignment fails to compile. Not being a constant variable, it
     * cannot serve as a switch case label or an annotation element.
     */
    public static final int abc_decor_view_status_guard;
    public static final int abc_decor_view_status_guard_light;
    /**
     * A constant variable: classes that use it hold a copy of the number, so a change here reaches
     * them only once they are recompiled.
     */
    public static final int abc_hint_foreground_material_dark = 2131034119;
    public static final int abc_primary_text_disable_only_material_dark = 2131034121;

    public static final int abc_primary_text_material_light = 2131034124;
    public static final int abc_search_url_text = 2131034125;

    public static final int abc_secondary_text_material_light = 2131034130;
    /**
     * These two blank finals get 2131034131 and 2131034136 from the static block.
     */
    public static final int abc_tint_btn_checkable;
    public static final int abc_tint_switch_track;

    public static final int foreground_material_light = 2131034258;
    public static final int primary_text_disabled_material_light = 2131034406;
    public static final int androidx_core_ripple_material_light = 2131034144;
    public static final int material_deep_teal_200 = 2131034319;
    public static final int material_grey_800 = 2131034325;
    public static final int material_grey_900 = 2131034327;
    public static final int material_grey_100 = 2131034321;
    public static final int material_grey_50 = 2131034323;
    public static final int material_grey_850 = 2131034326;
    public static final int material_deep_teal_500 = 2131034320;
    public static final int material_grey_600 = 2131034324;
    public static final int tooltip_background_dark = 2131034442;
    public static final int secondary_text_disabled_material_dark = 2131034414;
    public static final int tooltip_background_light = 2131034443;
    public static final int dim_foreground_disabled_material_dark = 2131034238;
    public static final int bright_foreground_disabled_material_dark = 2131034162;

    /**
     * The three blue-grey entries hold the consecutive values 2131034316 to 2131034318, in the
     * order listed.
     */
    public static final int material_blue_grey_800 = 2131034316;
    public static final int material_blue_grey_900 = 2131034317;
    public static final int material_blue_grey_950 = 2131034318;

    public static final int abc_btn_colored_text_material = 2131034115;
    public static final int abc_hint_foreground_material_light = 2131034120;
    /**
     * Set to 2131034132 in the static block, between abc_tint_btn_checkable at 2131034131 and
     * abc_tint_edittext at 2131034133.
     */
    public static final int abc_tint_default;

    public static final int abc_background_cache_hint_selector_material_dark = 2131034112;
    public static final int abc_background_cache_hint_selector_material_light = 2131034113;
    public static final int abc_btn_colored_borderless_text_material = 2131034114;
    public static final int abc_color_highlight_material = 2131034116;
    public static final int abc_primary_text_disable_only_material_light = 2131034122;
    public static final int abc_primary_text_material_dark = 2131034123;
    public static final int abc_search_url_text_normal = 2131034126;
    public static final int abc_search_url_text_pressed = 2131034127;
    public static final int abc_search_url_text_selected = 2131034128;
    public static final int abc_secondary_text_material_dark = 2131034129;
    /**
     * The edittext, seek_thumb and spinner tints get 2131034133, 2131034134 and 2131034135 in the
     * static block.
     */
    public static final int abc_tint_edittext;
    public static final int abc_tint_seek_thumb;
    public static final int abc_tint_spinner;
    /**
     * In every dark and light pair in this class the dark value is one below the light one; for
     * example accent_material_dark is 2131034137 and accent_material_light is 2131034138.
     */
    public static final int accent_material_dark = 2131034137;
    public static final int accent_material_light = 2131034138;
    public static final int androidx_core_secondary_text_default_material_light = 2131034145;
    public static final int background_floating_material_dark = 2131034147;
    public static final int background_material_dark = 2131034149;
    public static final int background_material_light = 2131034150;
    public static final int bright_foreground_inverse_material_dark = 2131034164;
    public static final int bright_foreground_inverse_material_light = 2131034165;
    public static final int bright_foreground_material_dark = 2131034166;
    public static final int button_material_dark = 2131034168;
    public static final int button_material_light = 2131034169;
    public static final int dim_foreground_disabled_material_light = 2131034239;
    public static final int dim_foreground_material_dark = 2131034240;
    public static final int dim_foreground_material_light = 2131034241;
    public static final int error_color_material_dark = 2131034255;
    public static final int error_color_material_light = 2131034256;
    public static final int foreground_material_dark = 2131034257;
    public static final int highlighted_text_material_dark = 2131034267;
    public static final int highlighted_text_material_light = 2131034268;
    public static final int primary_dark_material_dark = 2131034399;
    public static final int primary_dark_material_light = 2131034400;
    public static final int primary_material_dark = 2131034401;
    public static final int primary_material_light = 2131034402;
    public static final int primary_text_default_material_dark = 2131034403;
    public static final int primary_text_disabled_material_dark = 2131034405;
    public static final int ripple_material_dark = 2131034409;
    public static final int secondary_text_disabled_material_light = 2131034415;
    public static final int switch_thumb_disabled_material_dark = 2131034434;
    public static final int switch_thumb_disabled_material_light = 2131034435;
    public static final int switch_thumb_material_dark = 2131034436;
    public static final int switch_thumb_material_light = 2131034437;

    static {
        // Runs once during class initialization, which the first read of any blank final here
        // triggers, so no caller sees these eight fields unset.
        abc_decor_view_status_guard = 2131034117;
        abc_decor_view_status_guard_light = 2131034118;
        abc_tint_btn_checkable = 2131034131;
        abc_tint_switch_track = 2131034136;
        // Assignments need not follow declaration order: abc_tint_default is declared after
        // abc_tint_switch_track yet set after it here, and since no field reads another the order
        // changes no value.
        abc_tint_default = 2131034132;
        abc_tint_edittext = 2131034133;
        abc_tint_seek_thumb = 2131034134;
        abc_tint_spinner = 2131034135;
    }
}
