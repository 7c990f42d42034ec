/*
 * Gson root object: two integer version numbers and the App list, which stays null if the apps key
 * is absent.
 */
package com.quarevel.lib.appsinfo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Config {
    @SerializedName("configStructureVersion")
    public int configStructureVersion;

    @SerializedName("fileVersion")
    public int fileVersion;

    @SerializedName("apps")
    public List<App> apps;
}
