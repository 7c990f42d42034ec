/*
 * Gson maps the name and coordinate keys onto the public fields. The coordinates are boxed
 * Doubles, so a missing key leaves null, not 0.0, and callers must check before unboxing.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * The city the forecast is for, with its coordinates.
 */
public class City {

    @SerializedName("name")
    public String name;
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;

    public String getName() {
        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
