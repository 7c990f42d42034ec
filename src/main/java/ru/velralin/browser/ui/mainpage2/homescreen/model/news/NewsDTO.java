package ru.velralin.browser.ui.mainpage2.homescreen.model.news;

import d.b.c.b0.b_2;

/**
 * Root of the news response; kmdata is null when the key is missing.
 */
public  class NewsDTO {

    @b_2("kmdata")
    public Kmdata kmdata;

    public Kmdata getKmdata() {
        return kmdata;
    }

    public void setKmdata(Kmdata kmdata) {
        this.kmdata = kmdata;
    }

}
