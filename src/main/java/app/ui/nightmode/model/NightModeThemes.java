/*
 * Builds the fixed list of four night mode themes once, in a static block, with ids 101 to 104.
 * Index 0 is the day theme, whose filter colour is 0 and which the presenter treats as
 * transparent.
 */
package app.ui.nightmode.model;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.R;

public class NightModeThemes {

    public static List<NightModeTheme> themes;
    static {
        themes = new ArrayList<>();
        // A filter colour of 0 means no colour resource, and applyTheme turns it into the
        // transparent colour 0.
        themes.add(new NightModeTheme(101, R.drawable.night_mode_day, R.string.night_mode_day_mode, 0));
        themes.add(new NightModeTheme(102, R.drawable.night_mode_dark, R.string.night_mode_dark, R.color.dark_filter));
        themes.add(new NightModeTheme(103, R.drawable.night_mode_light, R.string.night_mode_light, R.color.light_filter));
        themes.add(new NightModeTheme(104, R.drawable.night_mode_ultra_light, R.string.night_mode_ulta_light, R.color.ultra_light_filter));
    }
}
