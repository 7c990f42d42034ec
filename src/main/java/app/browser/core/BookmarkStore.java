/*
 * Keeps bookmarks, favourites and bookmark folders in an ORMLite database through three DAOs taken
 * from one helper. Adding a bookmark first checks the target folder for the same url. It then
 * inserts the bookmark last and renumbers the folder so orders stay 0..n-1, and logs an analytics
 * event. Updating a bookmark that is linked to a favourite first copies its title into the
 * favourite row. Database errors are printed and turned into null, false or empty lists rather
 * than thrown.
 */
package app.browser.core;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.util2.WebUtils;

import ru.velralin.browser.db.DatabaseHelper;
import ru.velralin.browser.ui.bookmarks.Bookmark;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.bookmarks.Favourite;

public class BookmarkStore {

	public Executor dbExecutor;

	public Dao<Bookmark, Integer> bookmarkDao;
	public Dao<Favourite, Integer> favouriteDao;
	public Dao<BookmarkFolder, Integer> folderDao;

	/**
	 * If getting the helper or a DAO throws, the DAO fields not yet assigned stay null, but the
	 * executor is still created.
	 */
	public BookmarkStore(Context ctx) {
		try {
			DatabaseHelper databaseHelper = OpenHelperManager.getHelper(ctx, DatabaseHelper.class);
			bookmarkDao = databaseHelper.getDao(Bookmark.class);
			favouriteDao = databaseHelper.getDao(Favourite.class);
			folderDao = databaseHelper.getDao(BookmarkFolder.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		dbExecutor = Executors.newSingleThreadExecutor();
	}

	public Bookmark addBookmark(final String url, final String title, final byte[] favicon, final boolean userTitle,
	                           final BookmarkFolder f) {
		// Returns null without writing when url or title is null or the folder already holds this
		// url; a null folder never counts as a duplicate.
		if (url == null || title == null || hasBookmark(f, url)) {
			return null;
		}

		final Bookmark bookmark = new Bookmark();
		bookmark.mUrl = url;
		bookmark.mUrlReadable = WebUtils.decodeUrl(url);
		bookmark.mTitle = title;
		bookmark.mFavIcon = favicon;
		bookmark.mTitleModified = userTitle;
		bookmark.mUser = 0;
		// Integer.MAX_VALUE sorts the new row after every existing one, and the renumbering below
		// rewrites it to its index. Example: a folder with orders 0, 1, 2 gets the new bookmark at
		// MAX_VALUE, which then becomes 3.
		bookmark.mOrder = Integer.MAX_VALUE;
		bookmark.mParentFolder = f;

		try {
			bookmarkDao.create(bookmark);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

		// For a null folder listBookmarks returns an empty list, so nothing is renumbered.
		renumberBookmarks(listBookmarks(f));

		final String bookmarkUrl = bookmark.mUrl;

		HashMap<String, String> params = new HashMap<>();
		// Logged as a plain bookmark add, not a favourite, with the url as stored.
		params.put("url", bookmarkUrl);
		params.put("isFavorite", "no");
		Analytics.logEventWithParams(AnalyticsEvent.ADD_BOOKMARK, params);

		return bookmark;
	}

	/**
	 * Matches on both parent_folder and url; a query error reads as "not present", so addBookmark
	 * goes ahead and inserts.
	 */
	public final boolean hasBookmark(final BookmarkFolder f, String url) {
		if (f == null) return false;

		try {
			Bookmark result = bookmarkDao.queryBuilder().where()
					.eq("parent_folder", f).and()
					.eq("url", url).queryForFirst();
			return result != null;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Searches only rows with user 0, across all folders; a null or empty url gives an empty list
	 * without querying.
	 */
	public final List<Bookmark> findBookmarksByUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return new ArrayList<>();
		}

		try {
			return bookmarkDao.queryBuilder().where()
					.eq("user", 0).and()
					.eq("url", url).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	public final List<Bookmark> listBookmarks(BookmarkFolder f) {
		if (f == null) return new ArrayList<>();
		try {
			// Ascending by order, which renumberBookmarks keeps dense from 0.
			return bookmarkDao.queryBuilder().orderBy("order", true)
					.where().eq("parent_folder", f).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	public BookmarkFolder getFolderById(long id) {
		try {
			return folderDao.queryBuilder().where().eq("id", id).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Catches any Exception, not only SQLException, and returns null both on error and when no
	 * user 0 folder of that type exists.
	 */
	public BookmarkFolder getFolderByType(BookmarkFolder.BookmarkFolderType type) {
		try {
			return folderDao.queryBuilder().where().eq("user", 0).and().eq("type", type)
					.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void updateBookmark(Bookmark bookmark) {
		try {
			// The linked favourite's title, if any, is saved before the bookmark row. A failure there
			// skips the bookmark update too.
			if (bookmark.favourite != null) {
				Favourite savedFavourite = saveFavourite(bookmark);
				if (savedFavourite == null) {
					return;
				}
				bookmark.favourite = savedFavourite;
			}
			bookmarkDao.update(bookmark);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives each item its list index as its order and writes only the items whose order changed,
	 * so a list already numbered 0..n-1 causes no database updates.
	 */
	public final void renumberBookmarks(List<Bookmark> items) {
		int bookmarkCount = items.size();
		for (int i = 0; i < bookmarkCount; i++) {
			Bookmark bookmark = items.get(i);
			if (bookmark.mOrder != i) {
				bookmark.mOrder = i;
				updateBookmark(bookmark);
			}
		}
	}

	/**
	 * Save favourite via blocking interface
	 */
	public final Favourite saveFavourite(Bookmark bookmark) {
		try {
			// bookmark.favourite must be non-null here; updateBookmark checks this before calling.
			long id = bookmark.favourite.id;
			Favourite localFavourite = null;
			try {
				localFavourite = favouriteDao.queryBuilder().where().eq("id", id).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (localFavourite != null) {
				localFavourite.title = bookmark.mTitle;
			}

			// Success means exactly one row changed; updateBookmark then stores the returned
			// object back on the bookmark, and any other result gives null.
			if (favouriteDao.update(localFavourite) == 1) {
				return localFavourite;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
}
