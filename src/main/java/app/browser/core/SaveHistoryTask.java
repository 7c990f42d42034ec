/*
 * In the background, records a visit to a URL. It creates a history entry on the first visit; on
 * later visits it refreshes the title and time and adds one to the count.
 */
package app.browser.core;

import android.os.AsyncTask;

import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class SaveHistoryTask extends AsyncTask<Void, Void, Void> {

    public final HistoryDatabase database;
    public final String url;
    public final String title;
    public final byte[] favicon;

    public SaveHistoryTask(HistoryDatabase database, String url, String title, byte[] favicon) {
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
        // The given favicon is stored only when a new entry is created.
        byte[] img = favicon;
        // check if the item already exists in the history
        HistoryItem item = db.findByUrl(newUrl);
        if (item == null) {
            // new entry
            db.addEntry(newUrl, newTitle, img);
        } else {
            // update the existing entry
            item.mTitle = newTitle;
            // Milliseconds since the epoch. With the visit count raised by one, a third visit
            // leaves mVisits at 3.
            item.mDate = System.currentTimeMillis();
            item.mVisits++;
            db.updateEntry(item);
        }
        return null;
    }
}
