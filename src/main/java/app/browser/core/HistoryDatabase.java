/*
 * Wraps the ORMLite DAO for HistoryItem rows and gives the save tasks three operations: add a row,
 * look a row up by URL and update a row. Every operation catches and prints its own exceptions
 * instead of passing them on.
 */
package app.browser.core;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.util2.WebUtils;

import ru.velralin.browser.db.DatabaseHelper;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class HistoryDatabase {

    public Dao<HistoryItem, Integer> historyDao;
    public Executor executor;

    public HistoryDatabase(Context context) {
        try {
            // When this throws, historyDao stays null, and each later call fails inside its own
            // try block, where the catch prints the error.
            historyDao =
                    OpenHelperManager.getHelper(context, DatabaseHelper.class)
                            .getDao(HistoryItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        executor = Executors.newSingleThreadExecutor();
    }

    public final void addEntry(String url, String title, byte[] favicon) {
        HistoryItem item = new HistoryItem();
        // Every entry is written as user 0, which is the value findByUrl filters on.
        item.mUser = 0;
        item.mUrl = url;
        item.mUrlReadable = WebUtils.decodeUrl(url);
        item.mTitle = title;
        item.mFavIcon = favicon;
        // A new row counts as one visit, and SaveHistoryTask raises the count on later visits.
        item.mVisits = 1;
        try {
            historyDao.create(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HistoryItem findByUrl(String url) {
        try {
            // The column names "user" and "url" must match HistoryItem's mapping. Returns the
            // first match, or null when there is no match or the query fails, and callers treat
            // null as a URL not yet in history.
            return historyDao.queryBuilder()
                    .where()
                    .eq("user", 0)
                    .and()
                    .eq("url", url)
                    .queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void updateEntry(HistoryItem item) {
        try {
            // Writes the whole item back by its id, including fields the caller did not change.
            historyDao.update(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
