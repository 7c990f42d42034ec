/*
 * Keeps bookmarks, folders, favourites and history in the app's ORMLite database, and remembers
 * the last opened folder in shared preferences under "folder_id". Each query or change fetches a
 * DAO from one shared DatabaseHelper. SQLExceptions are printed and turned into false, null or an
 * empty list, so callers see no exceptions. Order values of a folder's bookmarks are renumbered
 * 0..n-1 after each add. Deletes cascade by hand: a folder removes its bookmarks, which remove
 * their favourites, and then its subfolders. currentFolder is shared state: getCurrentFolder fills
 * it on first use, and getBookmarks and getSubfolders read it.
 */
package app.bookmarks.model;

import android.content.SharedPreferences;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.di.DaggerAppComponent;
import app.di.UserSettings;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.DatabaseHelper;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

import rx.schedulers.Schedulers;

public class BookmarkRepository implements BookmarkSource {
    public DatabaseHelper databaseHelper;
    public UserSettings dataStore;
    public BookmarkFolder currentFolder;
    public SharedPreferences prefs;

    public BookmarkRepository(UserSettings dataStore) {
        this.dataStore = dataStore;
        // Both collaborators are fetched once here and reused by every method; the DatabaseHelper
        // comes from OpenHelperManager for the application context.
        prefs = ((DaggerAppComponent) KMApplication.appComponent).preferencesProvider.get();
        databaseHelper = OpenHelperManager.getHelper(KMApplication.getAppContext(), DatabaseHelper.class);
    }

    public static Boolean isValidFolder(BookmarkFolder bookmarkFolder) {
        return bookmarkFolder != null;
    }

    public static Boolean hasFolder(BookmarkFolder bookmarkFolder) {
        return bookmarkFolder != null;
    }

    public void storeFolderId(BookmarkFolder folder) {
        // Uses the same "folder_id" key that getCurrentFolder reads back; commit() writes
        // synchronously before returning.
        prefs.edit().putLong("folder_id", folder.mId).commit();
    }

    /**
     * Renumbers a folder's bookmarks by their current ascending order into 0, 1, 2 and so on,
     * writing only rows whose value changed; e.g. orders 0, 1, 3 become 0, 1, 2 with a single
     * update, while 2, 5, 9 need three.
     */
    public final void reindexBookmarks(final BookmarkFolder bookmarkFolder) {
        try {
            Dao<Bookmark, ?> bookmarkDao = databaseHelper.getDao(Bookmark.class);
            List<Bookmark> folderBookmarks =
                    databaseHelper.getDao(Bookmark.class).queryBuilder().orderBy("order", true).where().eq("parent_folder", bookmarkFolder).query();
            for (int i = 0; i < folderBookmarks.size(); i++) {
                Bookmark bookmark = folderBookmarks.get(i);
                if (bookmark.mOrder != i) {
                    bookmark.mOrder = i;
                    bookmarkDao.update(bookmark);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final boolean deleteBookmark(long bookmarkId) {
        try {
            Bookmark bookmark = findBookmarkById(bookmarkId);
            if (bookmark == null) {
                return false;
            }
            // The favourite row is removed first, so none is left pointing at the deleted
            // bookmark.
            if (bookmark.favourite != null) {
                deleteFavourite(bookmark);
            }
            // True only when the DAO reports exactly one deleted row.
            return databaseHelper.getDao(Bookmark.class).delete(bookmark) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean deleteFavourite(Bookmark bookmark) {
        try {
            return databaseHelper.getDao(Favourite.class).delete(bookmark.favourite) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean deleteFolder(long folderId) {
        try {
            BookmarkFolder folder = findFolderById(folderId);
            if (folder == null) {
                return false;
            }
            // Children go before the folder itself: bookmarks first (each also dropping its
            // favourite), then subfolders recursively, depth first. Their individual results are
            // ignored; only the final delete of this folder decides the return value.
            List<Bookmark> folderBookmarks = getBookmarksInFolder(folder);

            for (Bookmark b : folderBookmarks) {
                deleteBookmark(b.mId);
            }

            List<BookmarkFolder> subfolders;
            try {
                subfolders = databaseHelper.getDao(BookmarkFolder.class).queryBuilder().where().eq("parent_folder", folder).query();
            } catch (SQLException e) {
                e.printStackTrace();
                // A failed subfolder query counts as no subfolders, so the folder itself is still
                // deleted.
                subfolders = new ArrayList<>();
            }

            for (BookmarkFolder f : subfolders) {
                deleteFolder(f.mId);
            }

            return databaseHelper.getDao(BookmarkFolder.class).delete(folder) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final Bookmark findBookmarkById(long id) {
        try {
            return databaseHelper.getDao(Bookmark.class).queryBuilder().where().eq("id", id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final List<Bookmark> getBookmarksLimited(BookmarkFolder bookmarkFolder, long limit) {
        try {
            // A limit of 0 becomes null, meaning no limit. Unlike getBookmarksInFolder, the order
            // is descending, so limit 3 returns the three highest order values.
            return databaseHelper.getDao(Bookmark.class).queryBuilder().limit(limit == 0 ? null : Long.valueOf(limit)).orderBy("order", false).where().eq("parent_folder", bookmarkFolder).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public final List<Bookmark> getBookmarksInFolder(BookmarkFolder bookmarkFolder) {
        try {
            return databaseHelper.getDao(Bookmark.class).queryBuilder().orderBy("order", true).where().eq("parent_folder", bookmarkFolder).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * The first call loads the folder saved in preferences, defaulting to id 1, on the io
     * scheduler, saves its id again and caches it; results arrive on AndroidSchedulers.mainThread().
     * Later calls emit the cached folder at once.
     */
    public Observable<BookmarkFolder> getCurrentFolder() {
        if (currentFolder == null) {
            return Observable.fromCallable(
                    () -> {
                        // A saved folder that no longer exists falls back to the root folder, id 1.
                        BookmarkFolder saved = findFolderById(prefs.getLong("folder_id", 1L));
                        return saved != null ? saved : findFolderById(1L);
                    }
            ).subscribeOn(Schedulers.io()).doOnNext(
                    this::persistFolderId
            ).doOnNext(
                    f -> {
                        // Both doOnNext steps sit before observeOn, so the id is saved and the
                        // cache is filled on the io thread before the value reaches the main
                        // thread.
                        currentFolder = f;
                    }
            ).observeOn(AndroidSchedulers.mainThread());
        }
        return Observable.just(currentFolder);
    }

    public final BookmarkFolder findFolderById(long id) {
        try {
            return databaseHelper.getDao(BookmarkFolder.class).queryBuilder().where().eq("id", id).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final List<HistoryItem> getHistory() {
        try {
            // Most visited first; entries with equal visits are ordered by newest date.
            return databaseHelper.getDao(HistoryItem.class).queryBuilder().orderBy("visits", false).orderBy("date", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public Boolean addBookmark(Bookmark bookmark) {
        try {
            int updated = databaseHelper.getDao(Bookmark.class).create(bookmark);
            // Renumbering right after create gives the new bookmark its position in the parent's
            // ascending order, so gaps or duplicates left by its initial order value are closed.
            reindexBookmarks(bookmark.mParentFolder);
            return updated != 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Boolean moveBookmark(long bookmarkId, long folderId) {
        try {
            Bookmark bookmark = findBookmarkById(bookmarkId);
            // Only the parent changes; neither the old nor the new folder is renumbered here.
            bookmark.mParentFolder = findFolderById(folderId);
            return databaseHelper.getDao(Bookmark.class).update(bookmark) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Boolean addFolder(BookmarkFolder bookmarkFolder) {
        try {
            return databaseHelper.getDao(BookmarkFolder.class).create(bookmarkFolder) != 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Boolean moveFolder(long folderId, long targetFolderId) {
        // Moving a folder into itself or into one of its descendants is refused.
        if (folderId != targetFolderId && !isDescendant(folderId, targetFolderId)) {
            try {
                BookmarkFolder folder = findFolderById(folderId);
                folder.mParentFolder = findFolderById(targetFolderId);
                return databaseHelper.getDao(BookmarkFolder.class).update(folder) == 1;
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Walks up from the target through its parents, reloading each parent by id, and reports
     * whether folderId is met on the way. E.g. folder 3 and target 7 with 7→5→3: the walk visits
     * 7, 5, 3 and returns true. The walk stops at a folder without a parent or an id not found.
     */
    private boolean isDescendant(long folderId, long targetFolderId) {
        BookmarkFolder f = findFolderById(targetFolderId);
        while (f != null) {
            if (f.mId == folderId) {
                return true;
            }
            f = f.mParentFolder == null ? null : findFolderById(f.mParentFolder.mId);
        }
        return false;
    }

    public Boolean renameFolder(long folderId, String name) {
        BookmarkFolder folder = findFolderById(folderId);
        if (folder != null) {
            folder.mTitle = name;
        }
        try {
            return databaseHelper.getDao(BookmarkFolder.class).update(folder) == 1;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Boolean removeBookmark(long bookmarkId) {
        return deleteBookmark(bookmarkId);
    }

    public Boolean removeFolder(long folderId) {
        return deleteFolder(folderId);
    }

    public Bookmark getBookmark(long bookmarkId) {
        return findBookmarkById(bookmarkId);
    }

    public List<Bookmark> getBookmarks() {
        // Reads currentFolder, so results depend on getCurrentFolder or setCurrentFolder having
        // run first.
        return getBookmarksLimited(currentFolder, 0);
    }

    public void setCurrentFolder(BookmarkFolder newFolder) {
        currentFolder = newFolder;
    }

    public void persistFolderId(BookmarkFolder folder) {
        prefs.edit().putLong("folder_id", folder.mId).commit();
    }

    /**
     * Lists the direct children of currentFolder only, not deeper levels.
     */
    public List<BookmarkFolder> getSubfolders() {
        List<BookmarkFolder> subfolders;
        BookmarkFolder folder = currentFolder;
        try {
            subfolders = databaseHelper.getDao(BookmarkFolder.class).queryBuilder().where().eq("parent_folder", folder).query();
        } catch (SQLException e) {
            e.printStackTrace();
            subfolders = new ArrayList<>();
        }
        return subfolders;
    }

    public Bookmark addFavourite(long bookmarkId) {
        try {
            Dao<Bookmark, ?> bookmarkDao = databaseHelper.getDao(Bookmark.class);
            Bookmark bookmark = findBookmarkById(bookmarkId);

            if (bookmark != null) {
                Favourite favourite;
                try {
                    Dao<Favourite, ?> favouriteDao = databaseHelper.getDao(Favourite.class);
                    favourite = Favourite.fromBookmark(bookmark);
                    if (favouriteDao.create(favourite) == 1) {
                        // Once create has filled in the generated id, it is copied into order and
                        // written with a second update, so a new favourite's order equals its id.
                        favourite.order = favourite.id;
                        favouriteDao.update(favourite);
                    } else {
                        favourite = null;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    favourite = null;
                }
                // If creating the favourite failed, the bookmark is saved with no favourite. The
                // bookmark comes back only if its own update touched one row.
                bookmark.favourite = favourite;

                if (bookmarkDao.update(bookmark) == 1) {
                    return bookmark;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Boolean updateBookmarkOrder(Map<Long, Integer> map) {
        try {
            Dao<Bookmark, ?> dao = databaseHelper.getDao(Bookmark.class);
            int affected = 0;
            // Keys map bookmark ids to new order values. Each found bookmark is updated on its
            // own, so earlier updates stay even if the result is false.
            for (Long bookmarkId : map.keySet()) {
                Bookmark bookmark = findBookmarkById(bookmarkId);
                if (bookmark != null) {
                    bookmark.mOrder = map.get(bookmarkId);
                    affected += dao.update(bookmark);
                }
            }
            // True only if every key matched a row updated once; e.g. {4→0, 9→1} with id 9 missing
            // gives affected 1 against size 2, so false, though bookmark 4 was changed.
            return map.size() == affected;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public Bookmark unfavouriteBookmark(long bookmarkId) {
        Bookmark bookmark = null;

        try {
            Dao<Bookmark, ?> bookmarkDao = databaseHelper.getDao(Bookmark.class);
            bookmark = findBookmarkById(bookmarkId);
            if (bookmark != null) {
                // The reference is cleared only when the favourite row was actually deleted; the
                // bookmark is updated in either case.
                if (deleteFavourite(bookmark)) {
                    bookmark.favourite = null;
                }
                if (bookmarkDao.update(bookmark) == 1) {
                    return bookmark;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public BookmarkFolder getFolder(long id) {
        return findFolderById(id);
    }
}
