/*
 * Gson model of the app block. The SerializedName keys equal the field names, so the JSON uses id,
 * name and version as written.
 */
package ru.velralin.sputnikstats.data;

import com.google.gson.annotations.SerializedName;

/**
 * The app in the header of an event file: package name, label and version name.
 */
public class App {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("version")
    public String version;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
