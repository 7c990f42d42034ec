/*
 * Gson maps the "title" and "id" keys onto the public fields. Both stay null when their key is
 * absent.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.category;

import com.google.gson.annotations.SerializedName;

/**
 * One news category: its display title and its id.
 */
public class Theme {

    @SerializedName("title")
    public String title;

    @SerializedName("id")
    public String id;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
