/*
 * Holds one news item as display strings. Equality compares every field, so a list can tell an
 * item that has only been reordered from one whose contents changed.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo;

import android.text.TextUtils;

/**
 * One news item as the list shows it; the date is already formatted for display.
 */
public class NewsData implements INewsData {
    public String title;
    public String description;
    public String imageUrl;
    public String date;
    public String link;
    public String id;

    public NewsData(String title, String description, String imageUrl, String date, String link, String id) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.date = date;
        this.link = link;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewsData that = (NewsData) o;
        // All six fields must match, and null equals null. An item with the same id but a new
        // description or date counts as different.
        return TextUtils.equals(id, that.id) && TextUtils.equals(title, that.title)
                && TextUtils.equals(description, that.description) && TextUtils.equals(imageUrl, that.imageUrl)
                && TextUtils.equals(date, that.date) && TextUtils.equals(link, that.link);
    }

    @Override
    public int hashCode() {
        // Only id, title and link are hashed. Items that are equal always share these three
        // values, so the hash is consistent with equals. Items that differ only in description,
        // image or date get the same hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return 31 * result + (link != null ? link.hashCode() : 0);
    }
}
