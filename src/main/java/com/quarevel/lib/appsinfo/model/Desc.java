/*
 * Gson-mapped app description held as rus and eng strings.
 */
package com.quarevel.lib.appsinfo.model;

import com.google.gson.annotations.SerializedName;

public class Desc {
    @SerializedName("rus")
    public String rus;
    @SerializedName("eng")
    public String eng;
}
