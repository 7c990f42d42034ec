/*
 * Holds the current weather for display. Two instances are equal only when every field matches, so
 * a refresh that brings identical data can be told apart from a real change.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo;

import android.text.TextUtils;

/**
 * Current weather of the home screen: city, condition text, temperature, condition id (picks the
 * icon) and the city's coordinates (used in the forecast link).
 */
public class Weather {
    public String city;
    public String description;
    public String temperature;
    public int weatherId;
    public Double latitude;
    public Double longitude;

    public Weather(String city, String description, String temperature, int weatherId, Double latitude, Double longitude) {
        this.city = city;
        this.description = description;
        this.temperature = temperature;
        this.weatherId = weatherId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDescription() {
        return description;
    }

    public String getTemperature() {
        return temperature;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // weatherId is compared first because it is a primitive. The text fields use
        // TextUtils.equals, so two nulls match.
        Weather that = (Weather) o;
        return weatherId == that.weatherId && TextUtils.equals(city, that.city)
                && TextUtils.equals(description, that.description) && TextUtils.equals(temperature, that.temperature)
                && (latitude != null ? latitude.equals(that.latitude) : that.latitude == null)
                && (longitude != null ? longitude.equals(that.longitude) : that.longitude == null);
    }

    @Override
    public int hashCode() {
        // The hash uses only city, temperature and weatherId, which equal objects always share.
        // For example, two readings that differ only in description or coordinates get the same
        // hash but are not equal.
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + (temperature != null ? temperature.hashCode() : 0);
        return 31 * result + weatherId;
    }
}
