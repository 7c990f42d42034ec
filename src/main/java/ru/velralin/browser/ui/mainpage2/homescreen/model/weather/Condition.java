/*
 * Gson maps "id" and "name". The id is kept as a String, so any numeric use needs parsing, and a
 * missing key leaves null.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Weather condition of a forecast: its numeric id kept as received, and its description.
 */
public class Condition {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
