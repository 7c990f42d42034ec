/*
 * Gson maps "currency" to currency. It stays null when the key is absent.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.currency;

import com.google.gson.annotations.SerializedName;

/**
 * The "kmdata" object of the currency response.
 */
public class Kmdata {

    @SerializedName("currency")
    public Currency currency;

    public Currency getCurrency() {
        return currency;
    }
}
