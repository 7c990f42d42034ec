/*
 * Opens the SQLite database holding history items, bookmark folders, bookmarks and favourites
 * through ORMLite at schema version 2. A fresh install goes through onCreate, which builds all
 * four tables and inserts a root bookmark folder for user 0. A device still on version 1 goes
 * through onUpgrade, which adds the favourites table and a favorite column on bookmarks, then
 * calls migrateFavourites to move the start-page folder's bookmarks into favourites.
 * migrateFavourites needs the bookmark, folder and favourite tables to exist before it runs.
 */
package ru.velralin.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.util.BrowserUtils;

import java.sql.SQLException;
import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public DatabaseHelper(Context context) {
        // onUpgrade only acts when oldVersion is 1, so raising this number again runs no migration
        // unless a matching branch is added there.
        super(context, "history_and_bookmarks.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        try {
            TableUtils.createTable(source, HistoryItem.class);
            TableUtils.createTable(source, BookmarkFolder.class);
            TableUtils.createTable(source, Bookmark.class);
            TableUtils.createTable(source, Favourite.class);
            // Seeds one ROOT folder owned by user 0 as soon as the tables exist.
            BookmarkFolder rootFolder = new BookmarkFolder();
            rootFolder.mType = BookmarkFolder.BookmarkFolderType.ROOT;
            rootFolder.mUser = 0;
            // A failure inserting the root folder is printed and not rethrown;
            // setTransactionSuccessful is then skipped, so endTransaction in finally ends this
            // transaction as unsuccessful.
            try {
                database.beginTransaction();
                getDao(BookmarkFolder.class).create(rootFolder);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            // A failed table creation is logged and rethrown, so the open fails and the
            // database is not marked as created.
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // v2 tables
        if (oldVersion == 1) {
            try {
                TableUtils.createTable(connectionSource, Favourite.class);

                getDao(Bookmark.class).executeRaw("ALTER TABLE 'bookmarks' ADD COLUMN favorite INTEGER");

                // Only user 0 is migrated here.
                migrateFavourites(0);
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Turns the user's START_PAGE folder into an ordinary USER folder titled from the favourites
     * string resource, then gives each of its bookmarks a Favourite row. orderBy with false reads
     * bookmarks by order descending and renumbers them from 0. Example: bookmarks with orders 7, 4
     * and 2 become 0, 1 and 2 in that sequence, in both the favourites and the bookmarks.
     */
    public final void migrateFavourites(int user) throws SQLException {
        Dao<BookmarkFolder, Integer> bookmarkFolderDao = getDao(BookmarkFolder.class);
        Dao<Bookmark, Integer> bookmarkDao = getDao(Bookmark.class);
        Dao<Favourite, Integer> favouriteDao = getDao(Favourite.class);

        // queryForFirst converts only one folder even if several START_PAGE folders match this
        // user.
        BookmarkFolder favouritesFolder = bookmarkFolderDao.queryBuilder().where().
                eq("type", BookmarkFolder.BookmarkFolderType.START_PAGE)
                .and()
                .eq("user", user)
                .queryForFirst();

        favouritesFolder.mType = BookmarkFolder.BookmarkFolderType.USER;
        favouritesFolder.mTitle = BrowserUtils.getStringById(R.string.main_page_folder_favourites);

        bookmarkFolderDao.update(favouritesFolder);

        List<Bookmark> favouriteBookmarks = bookmarkDao.queryBuilder()
                .orderBy("order", false)
                .where()
                .eq("parent_folder", favouritesFolder)
                .query();

        int size = favouriteBookmarks.size();

        for (int i = 0; i < size; i++) {
            Bookmark bookmark = favouriteBookmarks.get(i);

            Favourite fav = Favourite.fromBookmark(bookmark);
            fav.order = i;

            // The favourite row is created before the bookmark is updated to point at it.
            favouriteDao.create(fav);

            bookmark.mOrder = i;
            bookmark.favourite = fav;

            bookmarkDao.update(bookmark);
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
