/*
 * The clusters list starts empty, so when Gson finds no "clusters" key the entry has no news
 * instead of a null list.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.model.news;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One "newstop" entry; its news items are the "clusters" array.
 */
public class Newstop {

    @SerializedName("clusters")
    public List<Cluster> clusters = new ArrayList<>();

    public List<Cluster> getClusters() {
        return clusters;
    }
}
