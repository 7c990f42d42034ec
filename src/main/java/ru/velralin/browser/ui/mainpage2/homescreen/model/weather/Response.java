/*
 * Gson-bound wrapper whose one field maps the weather key to a Weather_ object, left null when the
 * key is absent; either constructor can create it.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("weather")
    public Weather_ weather;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Response() {
    }

    public Response(Weather_ weather) {
        this.weather = weather;
    }

    public Weather_ getWeather() {
        return weather;
    }

    public void setWeather(Weather_ weather) {
        this.weather = weather;
    }

}
