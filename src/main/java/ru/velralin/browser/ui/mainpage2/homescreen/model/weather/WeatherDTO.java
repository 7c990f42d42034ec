/*
 * Top-level Gson wrapper for the weather response; with no import, Kmdata here resolves to the
 * class in this weather package, not the news Kmdata of the same name.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

public class WeatherDTO {

    @SerializedName("kmdata")
    public Kmdata kmdata;

    /**
     * No args constructor for use in serialization
     * 
     */
    public WeatherDTO() {
    }

    public WeatherDTO(Kmdata kmdata) {
        this.kmdata = kmdata;
    }

    public Kmdata getKmdata() {
        return kmdata;
    }

    public void setKmdata(Kmdata kmdata) {
        this.kmdata = kmdata;
    }

}
