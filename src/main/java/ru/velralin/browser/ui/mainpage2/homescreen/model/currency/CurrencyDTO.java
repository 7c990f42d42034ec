/*
 * Top-level currency response from getCurrencyData; Gson maps the JSON key kmdata to a Kmdata
 * object.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.currency;

import com.google.gson.annotations.SerializedName;

public class CurrencyDTO {

    @SerializedName("kmdata")
    public Kmdata kmdata;

    public Kmdata getKmdata() {
        return kmdata;
    }

    public void setKmdata(Kmdata kmdata) {
        this.kmdata = kmdata;
    }
}
