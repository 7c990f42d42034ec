/*
 * Opens the ORMLite database helper for the given context and keeps DAOs for bookmarks, favourites
 * and folders, each keyed by an Integer id.
 */
package app.ui.dialog;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.velralin.browser.db.DatabaseHelper;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.bookmarks.Favourite;

public class DaoProvider {

    public Dao<Bookmark, Integer> bookmarkDao;
    public Dao<Favourite, Integer> favouriteDao;
    public Dao<BookmarkFolder, Integer> folderDao;

    public DaoProvider(final Context context) {
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            bookmarkDao = helper.getDao(Bookmark.class);
            favouriteDao = helper.getDao(Favourite.class);
            folderDao = helper.getDao(BookmarkFolder.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
