/*
 * Holds a favourite tile that equals another only when name, url and id all match.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo;

import android.text.TextUtils;

/**
 * Favourite site tile of the home screen: its title, address and database id.
 */
public class FavouriteData {
    public String name;
    public String url;
    public long id;

    public FavouriteData(String name, String url, long id) {
        this.name = name;
        this.url = url;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FavouriteData that = (FavouriteData) o;
        // TextUtils.equals treats two nulls as equal, so tiles with no name can still match.
        return id == that.id && TextUtils.equals(name, that.name) && TextUtils.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        // The long id is folded into an int by XORing its high and low halves. For example, id 5
        // contributes 5, and the sum is multiplied by 31 at each step.
        return 31 * result + (int) (id ^ (id >>> 32));
    }
}
