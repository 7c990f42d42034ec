/*
 * Gson maps "weather" to weather. It stays null when the key is absent.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * The "kmdata" object of the weather response.
 */
public class Kmdata {

    @SerializedName("weather")
    public Weather weather;

    public Weather getWeather() {
        return weather;
    }
}
