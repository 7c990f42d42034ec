/*
 * In the background, stores a page's title on the URL's history entry, creating the entry without
 * an icon if none exists.
 */
package app.browser.core;

import android.os.AsyncTask;

import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class SaveHistoryTitleTask extends AsyncTask<Void, Void, Void> {

    public final HistoryDatabase database;
    public final String url;
    public final String title;

    public SaveHistoryTitleTask(HistoryDatabase database, String url, String title) {
        this.database = database;
        this.url = url;
        this.title = title;
    }

    @Override
    public Void doInBackground(Void... voids) {
        HistoryDatabase db = database;
        String newUrl = url;
        String newTitle = title;
        // check if the item already exists in the history
        HistoryItem item = db.findByUrl(newUrl);
        // A null favicon, because only a title is known at this point.
        if (item == null) {
            // new entry
            db.addEntry(newUrl, newTitle, null);
        } else {
            // update the title of the existing entry
            item.mTitle = newTitle;
            // Date and visit count are left unchanged, so a title update does not count as a
            // visit.
            db.updateEntry(item);
        }
        return null;
    }
}
