/*
 * In the background, encodes the favicon as PNG bytes and stores it on the history entry for the
 * URL. If the URL has no entry yet, it creates one with the title and icon.
 */
package app.browser.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.util2.WebUtils;

import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class SaveHistoryFaviconTask extends AsyncTask<Void, Void, Void> {

    public final HistoryDatabase database;
    public final String url;
    public final String title;
    public final Bitmap favicon;

    public SaveHistoryFaviconTask(HistoryDatabase database, String url, String title, Bitmap favicon) {
        this.database = database;
        this.url = url;
        this.title = title;
        this.favicon = favicon;
    }

    @Override
    public Void doInBackground(Void... voids) {
        HistoryDatabase db = database;
        String newUrl = url;
        String newTitle = title;
        byte[] img;
        // These bytes go into a new entry even when null, but an existing entry is updated only
        // when they are not null.
        img = WebUtils.toPngBytes(favicon);
        // check if the item already exists in the history
        HistoryItem item = db.findByUrl(newUrl);
        // A new row gets one visit and user 0 from addEntry.
        if (item == null) {
            // new entry
            db.addEntry(newUrl, newTitle, img);
        } else if (img != null){
            // update the favicon of the existing entry
            item.mFavIcon = img;
            // Only the icon changes; the stored title, date and visit count stay as they were.
            db.updateEntry(item);
        }
        return null;
    }
}
