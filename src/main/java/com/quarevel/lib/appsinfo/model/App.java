/*
 * Gson-mapped record for one app entry in Config's list; each field is filled from the JSON key in
 * its annotation, and an absent key leaves the Java default of null, 0 or false. Localized texts
 * sit in nested Name, Desc and Company objects holding rus and eng strings.
 */
package com.quarevel.lib.appsinfo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class App {
    @SerializedName("appId")
    public String appId;
    @SerializedName("latestVersionCode")
    public int latestVersionCode;
    @SerializedName("latestVersionName")
    public String latestVersionName;
    @SerializedName("latestVersionDate")
    public String latestVersionDate;
    @SerializedName("name")
    public Name name;
    @SerializedName("desc")
    public Desc desc;
    @SerializedName("company")
    public Company company;
    @SerializedName("iconUrl")
    public String iconUrl;
    @SerializedName("appUrl")
    public String appUrl;
    @SerializedName("agreementUrl")
    public String agreementUrl;
    @SerializedName("feedbackUrl")
    public String feedbackUrl;
    @SerializedName("visibleInMoreApps")
    public boolean visibleInMoreApps;
    /**
     * Held as an int rather than a boolean; its values are not interpreted here.
     */
    @SerializedName("linkWithWidget")
    public int linkWithWidget;
    @SerializedName("searchEngines")
    public List<SearchEngine> searchEngines;
    @SerializedName("options")
    public Options options;
}
