/*
 * Gson maps "value" to value. It stays null when the key is absent.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Temperature of a forecast, kept as the text received.
 */
public class Temperature {

    @SerializedName("value")
    public String value;

    public String getValue() {
        return value;
    }
}
