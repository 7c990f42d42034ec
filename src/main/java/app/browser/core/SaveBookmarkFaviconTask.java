/*
 * In the background, encodes the favicon as PNG bytes and writes them to every bookmark stored
 * under the URL. The new title is also written to each of these bookmarks whose mTitleModified
 * flag is false.
 */
package app.browser.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.List;

import app.util2.WebUtils;

import ru.velralin.browser.ui.bookmarks.Bookmark;

public class SaveBookmarkFaviconTask extends AsyncTask<Void, Void, Void> {

    public final BookmarkStore database;
    public final String url;
    public final String title;
    public final Bitmap favicon;

    public SaveBookmarkFaviconTask(BookmarkStore database, String url, String title, Bitmap favicon) {
        this.database = database;
        this.url = url;
        this.title = title;
        this.favicon = favicon;
    }

    @Override
    public Void doInBackground(Void... voids) {
        BookmarkStore db = database;
        String newUrl = url;
        String newTitle = title;
        byte[] img;
        img = WebUtils.toPngBytes(favicon);
        // find the bookmarks with this url
        List<Bookmark> items = db.findBookmarksByUrl(newUrl);
        // findBookmarksByUrl must return a list, not null; an empty list means nothing is written.
        if (!items.isEmpty()) {
            for (Bookmark item : items) {
                if (!item.mTitleModified)
                    item.mTitle = newTitle;
                // The favicon is replaced even when the title is kept, so every matching bookmark
                // is written.
                item.mFavIcon = img;
                db.updateBookmark(item);
            }
        }
        return null;
    }
}
