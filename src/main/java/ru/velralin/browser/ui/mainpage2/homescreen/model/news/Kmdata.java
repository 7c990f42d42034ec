/*
 * Gson-bound container for the news payload, holding the newstop and admitad lists read from one
 * JSON object.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.ui.mainpage2.homescreen.model.ads.Admitad;

public class Kmdata {

    /**
     * Both lists start empty, so a missing key gives an empty list, but each setter stores the
     * given reference as is, so passing null makes the matching getter return null.
     */
    @SerializedName("newstop")
    public List<Newstop> newstop = new ArrayList<>();
    @SerializedName("admitad")
    public List<Admitad> admitad = new ArrayList<>();

    public List<Admitad> getAdmitad() {
        return this.admitad;
    }

    public void setAdmitad(List<Admitad> admitad) {
        this.admitad = admitad;
    }

    public List<Newstop> getNewstop() {
        return newstop;
    }

    public void setNewstop(List<Newstop> newstop) {
        this.newstop = newstop;
    }

}
