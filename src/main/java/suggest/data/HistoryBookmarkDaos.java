/*
 * Opens the app's ORMLite database helper and keeps DAOs for history items and bookmarks, both
 * keyed by integer ids.
 */
package suggest.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.velralin.browser.db.DatabaseHelper;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class HistoryBookmarkDaos {

    public Dao<HistoryItem, Integer> historyDao;
    public Dao<Bookmark, Integer> bookmarkDao;

    public HistoryBookmarkDaos(Context context) {
        try {
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            historyDao = dbHelper.getDao(HistoryItem.class);
            bookmarkDao = dbHelper.getDao(Bookmark.class);

        } catch (SQLException ex) {
            // A SQLException is only printed, so any DAO not yet assigned stays null.
            ex.printStackTrace();
        }
    }

}
