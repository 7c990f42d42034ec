/*
 * Gson fills the theme list. The initializer gives an empty list when the "theme" key is absent.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.category;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "themes" object; its categories sit in the "theme" array.
 */
public class Themes {

    @SerializedName("theme")
    public List<Theme> theme = new ArrayList<>();

    public List<Theme> getTheme() {
        return theme;
    }
}
