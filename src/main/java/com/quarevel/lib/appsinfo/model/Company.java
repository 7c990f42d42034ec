/*
 * Gson-mapped company name with one string for each of the rus and eng keys.
 */
package com.quarevel.lib.appsinfo.model;

import com.google.gson.annotations.SerializedName;

public class Company {
    @SerializedName("rus")
    public String rus;
    @SerializedName("eng")
    public String eng;
}
