/*
 * Gson-mapped options holder carrying one raw string under bundleDataString.
 */
package com.quarevel.lib.appsinfo.model;

import com.google.gson.annotations.SerializedName;

public class Options {
    @SerializedName("bundleDataString")
    public String bundleDataString;
}
