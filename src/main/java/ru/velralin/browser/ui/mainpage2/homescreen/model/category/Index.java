/*
 * Middle layer of the category response; Gson fills themes from the JSON key themes.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.category;

import com.google.gson.annotations.SerializedName;

public class Index {

    @SerializedName("themes")
    public Themes themes;

    public Themes getThemes() {
        return themes;
    }

    public void setThemes(Themes themes) {
        this.themes = themes;
    }
}
