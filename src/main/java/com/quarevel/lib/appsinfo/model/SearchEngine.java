/*
 * Gson-mapped search engine entry inside an App: numeric id, localized Name, lists of search URLs
 * and parameters, and one suggestion URL.
 */
package com.quarevel.lib.appsinfo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchEngine {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public Name name;
    @SerializedName("searchUrls")
    public List<String> searchUrls;
    @SerializedName("searchParams")
    public List<String> searchParams;
    @SerializedName("suggestUrl")
    public String suggestUrl;
}
