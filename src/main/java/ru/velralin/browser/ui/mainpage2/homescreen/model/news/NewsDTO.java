/*
 * Top-level Gson wrapper for the news response; the kmdata key fills the news Kmdata, which stays
 * null when that key is absent.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news;

import com.google.gson.annotations.SerializedName;

public  class NewsDTO {

    @SerializedName("kmdata")
    public Kmdata kmdata;

    public Kmdata getKmdata() {
        return kmdata;
    }

    public void setKmdata(Kmdata kmdata) {
        this.kmdata = kmdata;
    }

}
