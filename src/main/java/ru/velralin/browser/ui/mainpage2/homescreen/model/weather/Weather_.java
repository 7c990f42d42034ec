/*
 * Gson-bound weather body pairing a city with the FullForecast entries read from the full_forecast
 * key.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Weather_ {

    @SerializedName("city")
    public City city;
    /**
     * The list starts empty, so a missing key gives an empty list, but the constructor and the
     * setter store the caller's list reference as is: a null argument makes getFullForecast return
     * null, and later changes to that list show here.
     */
    @SerializedName("full_forecast")
    public List<FullForecast> fullForecast = new ArrayList<FullForecast>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public Weather_() {
    }

    public Weather_(City city, List<FullForecast> fullForecast) {
        this.city = city;
        this.fullForecast = fullForecast;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public List<FullForecast> getFullForecast() {
        return fullForecast;
    }

    public void setFullForecast(List<FullForecast> fullForecast) {
        this.fullForecast = fullForecast;
    }

}
