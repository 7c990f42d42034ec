/*
 * Gson maps "response" to response. It stays null when the key is absent.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * The outer "weather" object; the forecast sits under its "response".
 */
public class Weather {

    @SerializedName("response")
    public Response response;

    public Response getResponse() {
        return response;
    }
}
