/*
 * Gson-bound forecast entry pairing a temperature with a condition; Gson creates it through the
 * no-args constructor, while code builds it directly through the two-argument one.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import com.google.gson.annotations.SerializedName;

public class FullForecast {

    @SerializedName("temperature")
    public Temperature temperature;
    @SerializedName("condition")
    public Condition condition;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FullForecast() {
    }

    /**
     * Condition comes first and temperature second, the reverse of the field order; the two
     * parameter types differ, so swapped arguments fail to compile.
     */
    public FullForecast(Condition condition, Temperature temperature) {
        this.condition = condition;
        this.temperature = temperature;
    }

    public Temperature getTemperature() {
        return temperature;
    }

    public void setTemperature(Temperature temperature) {
        this.temperature = temperature;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

}
