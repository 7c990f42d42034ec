/*
 * Copies data from a legacy SQLite history database into ORMLite-managed tables. Rows with
 * item_type 0 become HistoryItem records; every other row becomes a Bookmark placed into a folder
 * rebuilt from a list of FolderNode entries, and bookmarks that land in the favourites folder are
 * also saved as Favourite records. migrate drives the order: history first, then folder loading,
 * then bookmarks. Each step's failure is logged to analytics without stopping the later steps, and
 * finally the legacy database is closed and deleted. The DAOs are obtained once in the constructor
 * and shared by every step.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import app.analytics.Analytics;
import app.history.importer.BookmarkFolderLoader;
import app.history.importer.BookmarkFolderLoader.FolderNode;
import app.history.importer.HistoryDbHelper;
import app.util2.WebUtils;
import app.util.BrowserUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.db.DatabaseHelper;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder.BookmarkFolderType;
import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

@SuppressWarnings("unchecked")
public class LegacyDataMigrator {

    public Context context;
    public Dao<HistoryItem, Integer> historyDao;
    public Dao<Bookmark, Integer> bookmarkDao;
    public Dao<BookmarkFolder, Integer> bookmarkFolderDao;
    public Dao<Favourite, Integer> favouriteDao;
    // dummy analog of favourites folder
    // we will copy parent field from the root folder loaded from db.
    public BookmarkFolder favouritesFolder;

    /**
     * If fetching a DAO throws, the error is only printed, and that DAO and any after it stay
     * null. A later call through them then fails inside migrate's catch blocks.
     */
    public LegacyDataMigrator(Context context) {
        this.context = context;
        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            historyDao = helper.getDao(HistoryItem.class);
            bookmarkDao = helper.getDao(Bookmark.class);
            bookmarkFolderDao = helper.getDao(BookmarkFolder.class);
            favouriteDao = helper.getDao(Favourite.class);
        } catch (SQLException e) {
            // guard
            e.printStackTrace();
        }
        favouritesFolder = new BookmarkFolder();
        favouritesFolder.mType = BookmarkFolderType.USER;
        favouritesFolder.mTitle = BrowserUtils.getStringById(R.string.main_page_folder_favourites);
    }

    /**
     * Reads from the cursor's current position to its end and does not close it; the caller owns
     * the cursor. A null cursor yields an empty list. Column indices are looked up by name on each
     * row, and the URL is stored both raw and decoded.
     */
    public final List<HistoryItem> readHistoryItems(Cursor cursor, int user) {
        List<HistoryItem> items = new ArrayList<>();
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            HistoryItem item = new HistoryItem();
            item.mUser = user;
            String url = cursor.getString(cursor.getColumnIndex(HistoryColumn.URL.columnName));
            item.mUrl = url;
            String decodedUrl = WebUtils.decodeUrl(url);
            item.mUrlReadable = decodedUrl;
            String title = cursor.getString(cursor.getColumnIndex(HistoryColumn.TITLE.columnName));
            item.mTitle = title;
            int visits = cursor.getInt(cursor.getColumnIndex(HistoryColumn.VISITS.columnName));
            item.mVisits = visits;
            long date = cursor.getLong(cursor.getColumnIndex(HistoryColumn.DATE.columnName));
            item.mDate = date;
            byte[] favIcon = cursor.getBlob(cursor.getColumnIndex(HistoryColumn.FAVICON.columnName));
            item.mFavIcon = favIcon;
            items.add(item);
        }
        return items;
    }

    /**
     * Builds a map from legacy folder node id to folder object, inserts the new folders, then
     * links parents. It then reads the non-history rows, skips rows whose folder is unknown or
     * that already exist, restores ordering and saves bookmarks and favourites. rootBookmarks may
     * be null when the user has no ROOT folder.
     */
    public final void migrateBookmarks(List<FolderNode> allFolders, SQLiteDatabase sqLiteDatabase, int user) throws SQLException {
        SparseArray<BookmarkFolder> importFoldersMap = new SparseArray<>();
        BookmarkFolderType type = BookmarkFolderType.ROOT;
        BookmarkFolder rootBookmarks = bookmarkFolderDao.queryBuilder()
                .where()
                .eq("user", user)
                .and()
                .eq("type", type)
                .queryForFirst();
        favouritesFolder.mUser = user;
        // The favourites folder hangs under the user's existing root, so it needs no parent update
        // in the later loop.
        favouritesFolder.mParentFolder = rootBookmarks;
        // Root and favourites nodes map to already-known objects; every other node gets a fresh
        // folder. A repeated node id overwrites the earlier entry.
        for (FolderNode node : allFolders) {
            BookmarkFolder folder;
            if(node.isRoot()) {
                folder = rootBookmarks;
            } else if (node.isFavorites()) {
                folder = favouritesFolder;
            } else {
                folder = new BookmarkFolder();
                folder.mTitle = node.name;
                folder.mUser = user;
            }
            importFoldersMap.put(node.id, folder);
        }
        List<BookmarkFolder> newFolders = new ArrayList<>();
        for (int i = 0, size = importFoldersMap.size(); i < size; i++) {
            BookmarkFolder folder = importFoldersMap.valueAt(i);
            // Only USER folders are created. The ROOT folder already exists in the database, and
            // favouritesFolder is USER, so it is created here too.
            if (folder != null && folder.mType == BookmarkFolderType.USER) {
                newFolders.add(folder);
            }
        }
        // create new bookmark folders
        bookmarkFolderDao.create(newFolders);
        // update parent folder structure
        for (FolderNode node : allFolders) {
            // Parents are set only after all folders are inserted, so each parent already has its
            // database id when the child is updated. Root and favourites keep the parents they
            // already have.
            if(node.isRoot() || node.isFavorites()) {
                continue;
            }
            BookmarkFolder toUpdate = importFoldersMap.get(node.id);
            // If parentId matches no node, SparseArray.get returns null and the folder is saved
            // without a parent.
            BookmarkFolder parent = importFoldersMap.get(node.parentId);
            toUpdate.mParentFolder = parent;
            bookmarkFolderDao.update(toUpdate);
        }
        // start to read bookmarks
        String sortOrder = HistoryColumn._ID + " DESC";
        // Selects everything that is not a history entry; in the legacy table, item_type holds the
        // id of the bookmark's folder node.
        String selection = new StringBuilder()
                .append(HistoryColumn.ITEM_TYPE.columnName).append(" != ? ").toString();
        // item type 0 marks a history entry
        String[] selectionArgs = { String.valueOf(0) };
        Cursor cursor = sqLiteDatabase.query("History", BrowserUtils.getHistoryColumnNames(), selection,
                selectionArgs, null, null, sortOrder);
        List<Bookmark> bookmarks = new ArrayList<>();
        while (cursor.moveToNext()) {
            // For example, a row with item_type 5 belongs to the folder built from the node whose
            // id is 5.
            int folderId = cursor.getInt(cursor.getColumnIndex(HistoryColumn.ITEM_TYPE.columnName));
            if (importFoldersMap.indexOfKey(folderId) < 0) {
                // folder is not configured
                continue;
            }
            BookmarkFolder bookmarks_folder = importFoldersMap.get(folderId);
            String url = cursor.getString(cursor.getColumnIndex(HistoryColumn.URL.columnName));
            // check for duplicate bookmarks
            boolean duplicate = false;
            // If rootBookmarks is null, the folder is null too.
            if(bookmarks_folder != null) {
                // Only bookmarks already stored in the new database are checked. Rows gathered
                // earlier in this loop are not saved yet, so they are not compared.
                Bookmark alreadyExistsEntity = bookmarkDao.queryBuilder().where()
                        .eq("parent_folder", bookmarks_folder)
                        .and().eq("url", url)
                        .queryForFirst();
                duplicate = alreadyExistsEntity != null;
            }
            if (duplicate) {
                // duplicate!
                continue;
            }
            Bookmark bookmark = new Bookmark();
            bookmark.mUser = user;
            url = cursor.getString(cursor.getColumnIndex(HistoryColumn.URL.columnName));
            bookmark.mUrl = url;
            bookmark.mUrlReadable = WebUtils.decodeUrl(url);
            String title = cursor.getString(cursor.getColumnIndex(HistoryColumn.TITLE.columnName));
            bookmark.mTitle = title;
            bookmark.mParentFolder = bookmarks_folder;
            byte[] icon = cursor.getBlob(cursor.getColumnIndex(HistoryColumn.FAVICON.columnName));
            bookmark.mFavIcon = icon;
            // String.valueOf on the constant gives its column name through toString. Older legacy
            // schemas may lack the column, in which case getColumnIndex returns -1 and the
            // bookmark's default order is kept.
            int orderNumberIndex = cursor.getColumnIndex(String.valueOf(HistoryColumn.ORDER_NUMBER));
            if (orderNumberIndex != -1) {
                bookmark.mOrder = cursor.getInt(orderNumberIndex);
            }
            int titleModifiedIndex = cursor.getColumnIndex(String.valueOf(HistoryColumn.TITLE_MODIFIED));
            if (titleModifiedIndex != -1) {
                bookmark.mTitleModified = cursor.getInt(titleModifiedIndex) == 1;
            }
            bookmarks.add(bookmark);
        }
        // restore order from legacy format
        int currentOrder = 0;
        // A stored legacy order is inverted: for example, order 3 becomes Integer.MAX_VALUE - 3 =
        // 2147483644. Rows holding Integer.MAX_VALUE instead get 0, 1, 2 and so on, in cursor
        // order, which is _id descending.
        for (Bookmark b : bookmarks) {
            int order = b.mOrder;
            if(order != Integer.MAX_VALUE) {
                b.mOrder = Integer.MAX_VALUE - order;
            } else {
                b.mOrder = currentOrder;
                currentOrder++;
            }
        }
        List<Favourite> favourites = new ArrayList<>();
        for(Bookmark b : bookmarks) {
            // The check uses reference identity, so only bookmarks whose folder is the shared
            // favouritesFolder instance qualify.
            if(b.mParentFolder == favouritesFolder) {
                Favourite favourite = Favourite.fromBookmark(b);
                favourites.add(favourite);
            }
        }
        try {
            // save bookmarks to database
            bookmarkDao.create(bookmarks);
            favouriteDao.create(favourites);
        } finally {
            cursor.close();
        }
    }

    /**
     * Copies only rows with item_type 0, newest date first, into the history table for the given
     * user. The cursor is closed even if the insert throws.
     */
    public final void migrateHistory(SQLiteDatabase sqLiteDatabase, int user) throws SQLException {
        // copy history
        String sortOrder =  HistoryColumn.DATE + " DESC";
        String selection = new StringBuilder()
                .append(HistoryColumn.ITEM_TYPE.columnName).append(" = ? ").toString();
        String[] selectionArgs = { String.valueOf(0) };
        Cursor cursor = sqLiteDatabase.query("History", BrowserUtils.getHistoryColumnNames(), selection,
                selectionArgs, null, null, sortOrder);
        //move cursor to new database
        try {
            // save to db
            List<HistoryItem> historyItems = readHistoryItems(cursor, user);
            historyDao.create(historyItems);
        } finally {
            if (cursor != null) {
                // close cursor
                cursor.close();
            }
        }
    }

    /**
     * Does nothing when the legacy file is absent. Data is imported for user 0. The legacy
     * database is deleted even after a step has logged an error, so a failed step is not retried
     * on a later run.
     */
    public void migrate() {
        File databasePath = context.getDatabasePath("history_db_name");
        if (!databasePath.exists()) {
            // history db doesn't exist. do nothing
            return;
        }
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(context);
        SQLiteDatabase sqLiteDatabase = historyDbHelper.getReadableDatabase();
        try {
            migrateHistory(sqLiteDatabase, 0);
        } catch (Exception sqlx) {
            // guard
            Analytics.logOrmMigrationError("history_adult", sqlx.toString());
            sqlx.printStackTrace();
        }
        // Stays null when folder loading fails, which skips the bookmark step entirely.
        List<FolderNode> folderNodes = null;
        try {
            folderNodes = BookmarkFolderLoader.loadFolders(context);
        } catch (Exception exception) {
            Analytics.logOrmMigrationError("creating_folders", exception.toString());
            exception.printStackTrace();
        }
        try {
            if (folderNodes != null) {
                migrateBookmarks(folderNodes, sqLiteDatabase, 0);
            }
        } catch (Exception sqlx) {
            // guard
            Analytics.logOrmMigrationError("bookmarks_adult", sqlx.toString());
            sqlx.printStackTrace();
        }
        // The connection is closed before the file is removed.
        sqLiteDatabase.close();
        File dbFile = context.getDatabasePath("history_db_name");
        if (dbFile.exists()) {
            context.deleteDatabase("history_db_name");
            dbFile.delete();
        }
    }

}
