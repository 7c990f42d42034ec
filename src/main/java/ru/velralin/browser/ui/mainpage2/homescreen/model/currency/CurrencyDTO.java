package ru.velralin.browser.ui.mainpage2.homescreen.model.currency;

import d.b.c.b0.b_2;

/**
 * Top-level JSON wrapper whose data sits under the "kmdata" key.
 */
public class CurrencyDTO {

    @b_2("kmdata")
    public Kmdata kmdata;

    public Kmdata getKmdata() {
        return kmdata;
    }

    public void setKmdata(Kmdata kmdata) {
        this.kmdata = kmdata;
    }
}
