/*
 * Holds a title and a url, and two models are equal when both match, with null equal to null
 * through TextUtils.equals. hashCode mixes the same two fields, 31 times the title hash plus the
 * url hash, so it agrees with equals.
 */
package app.bookmarks.model;

import android.text.TextUtils;

/**
 * A popular site from the browsing history: title and url.
 */
public class PopularModel {
    public String title;
    public String url;

    public PopularModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PopularModel.class != obj.getClass()) {
            return false;
        }
        PopularModel other = (PopularModel) obj;
        return TextUtils.equals(title, other.title) && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return 31 * (title != null ? title.hashCode() : 0) + (url != null ? url.hashCode() : 0);
    }
}
