/*
 * In the background, puts the page's current title on each bookmark stored under the URL whose
 * mTitleModified flag is false.
 */
package app.browser.core;

import android.os.AsyncTask;

import java.util.List;

import ru.velralin.browser.ui.bookmarks.Bookmark;

public class SaveBookmarkTitleTask extends AsyncTask<Void, Void, Void> {

    public final BookmarkStore database;
    public final String url;
    public final String title;

    public SaveBookmarkTitleTask(BookmarkStore database, String url, String title) {
        this.database = database;
        this.url = url;
        this.title = title;
    }

    @Override
    public Void doInBackground(Void... voids) {
        BookmarkStore db = database;
        String newUrl = url;
        String newTitle = title;
        // find the bookmarks with this url
        List<Bookmark> items = db.findBookmarksByUrl(newUrl);
        if (!items.isEmpty()) {
            for (Bookmark item : items) {
                // Bookmarks with the flag set are not written at all.
                if (!item.mTitleModified) {
                    item.mTitle = newTitle;
                    db.updateBookmark(item);
                }
            }
        }
        return null;
    }
}
