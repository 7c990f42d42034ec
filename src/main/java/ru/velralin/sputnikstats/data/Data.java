/*
 * Gson model of the top-level object, whose single stats field maps to the "stats" key.
 */
package ru.velralin.sputnikstats.data;

import com.google.gson.annotations.SerializedName;

/**
 * The outer object of an event file: {"stats": {...}}. FileService writes it without its two
 * closing braces so that the events array can be appended inside stats.
 */
public class Data {

    @SerializedName("stats")
    public Stats stats;

    public void setStats(Stats stats) {
        this.stats = stats;
    }

}
