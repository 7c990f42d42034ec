/*
 * Gson-mapped name text with rus and eng variants, used by both App and SearchEngine.
 */
package com.quarevel.lib.appsinfo.model;

import com.google.gson.annotations.SerializedName;

public class Name {
    @SerializedName("rus")
    public String rus;
    @SerializedName("eng")
    public String eng;
}
