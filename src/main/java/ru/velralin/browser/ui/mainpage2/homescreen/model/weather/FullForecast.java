package ru.velralin.browser.ui.mainpage2.homescreen.model.weather;

import d.b.c.b0.b_2;

/**
 * One forecast entry pairing a temperature with a condition; either may be null if its key is
 * absent.
 */
public class FullForecast {

    @b_2("temperature")
    public Temperature temperature;
    @b_2("condition")
    public Condition condition;

    /**
     * No args constructor for use in serialization
     * 
     */
    public FullForecast() {
    }

    /**
     * Takes condition first, although fields are declared temperature first; keep argument order
     * in mind.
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
