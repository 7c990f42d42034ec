/*
 * Holds a bookmark's data. equals compares only id and requires the exact class, so a subclass
 * never equals it. hashCode folds the 64-bit id the way Long.hashCode does, so equal models always
 * share a hash.
 */
package app.bookmarks.model;

/**
 * A bookmark as the start page shows it. Identity is the bookmark id alone, so a copy with a new
 * title or pin state stands for the same bookmark.
 */
public class BookmarkModel {
    public String title;
    public String url;
    public long id;
    public boolean pinned;

    public BookmarkModel(String title, String url, long id, boolean pinned) {
        this.title = title;
        this.url = url;
        this.id = id;
        this.pinned = pinned;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BookmarkModel.class != obj.getClass()) {
            return false;
        }
        return id == ((BookmarkModel) obj).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
