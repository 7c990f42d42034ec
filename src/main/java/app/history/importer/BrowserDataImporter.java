/*
 * Copies bookmarks and history from the browser content providers into the app's own bookmark and
 * history stores. Each run reads the providers one by one and takes only rows dated after the
 * stored import time. Bookmark rows go to the root bookmark folder, and history rows are merged
 * into existing entries by URL. The import time is kept both in a field and in shared preferences:
 * the constructor loads it, and importBrowserData filters with it and then overwrites it.
 * runImport wraps a single run for an Rx subscriber.
 */
package app.history.importer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import app.database.HistoryColumn;
import app.browser.core.HistoryDatabase;
import app.browser.core.BookmarkStore;
import app.util2.WebUtils;

import rx.Subscriber;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;
import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class BrowserDataImporter {
	public static String[] HISTORY_PROVIDERS = new String[] { "content://browser/bookmarks", "content://com.android.chrome.browser/bookmarks", "content://com.yandex.browser/bookmarks" };
	public long lastImportTime;
	public SharedPreferences prefs;
	public ContentResolver resolver;
	public BookmarkStore bookmarks;
	public HistoryDatabase history;
	
	public BrowserDataImporter(BookmarkStore bookmarks, HistoryDatabase history) {
		prefs = KMApplication.instance.getSharedPreferences("TheSettings", Context.MODE_PRIVATE);
		lastImportTime = prefs.getLong("TIME_LAST_IMPORT_HISTORY", 0);
		resolver = KMApplication.instance.getContentResolver();
		this.bookmarks = bookmarks;
		this.history = history;
	}

	public final void importBrowserData() {
		
		String selection = null;
		String[] selectionArgs = null;
		
		// Zero means no import has run since history was last cleared, so every row is read. Later
		// runs only take rows whose date is after the previous import.
		if (lastImportTime != 0) {
			selection = "date > ?";
			selectionArgs = new String[] { String.valueOf(lastImportTime) };
		}
		
		for (String provider : HISTORY_PROVIDERS) {
			// The first provider is skipped on Android 6.0 (API level 23) and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && provider.equals("content://browser/bookmarks")) {
				continue;
			}
			
			Cursor cursor = resolver.query(Uri.parse(provider), null, selection, selectionArgs, "_id ASC");
			// A null or empty result skips the provider, closing the cursor when one was returned.
			if (cursor == null) {
				continue;
			}
			if (cursor.getCount() == 0) {
				cursor.close();
				continue;
			}
			
			while (cursor.moveToNext()) {
				int idColumnIndex = cursor.getColumnIndex("_id");
				int createdColumnIndex = cursor.getColumnIndex("created");
				int isBookmarkColumnIndex = cursor.getColumnIndex("bookmark");
				int dateColumnIndex = cursor.getColumnIndex("date");
				int titleColumnIndex = cursor.getColumnIndex("title");
				int urlColumnIndex = cursor.getColumnIndex("url");
				int visitsColumnIndex = cursor.getColumnIndex("visits");
				int faviconColumnIndex = cursor.getColumnIndex("favicon");
				int itemTypeColumnIndex = cursor.getColumnIndex(HistoryColumn.ITEM_TYPE.columnName);
				
				// Без колонок _id и url запись пропускаем
				if (idColumnIndex == -1 || urlColumnIndex == -1) {
					continue;
				}
				
				// A row counts as a bookmark if either the bookmark flag or the item type column
				// is present and non-zero; a row with neither column is treated as history.
				boolean isBookmark = (isBookmarkColumnIndex != -1 && cursor.getInt(isBookmarkColumnIndex) != 0) || (itemTypeColumnIndex != -1 && cursor.getInt(itemTypeColumnIndex) != 0);
				String url = cursor.getString(urlColumnIndex);
				// если заголовока нет, то ставим url
				String title = (titleColumnIndex != -1 ? cursor.getString(titleColumnIndex) : url);
				byte[] icon = (faviconColumnIndex != -1 ? cursor.getBlob(faviconColumnIndex) : null);
				
				if (isBookmark) {
					// Закладки
					BookmarkFolder folder = bookmarks.getFolderByType(BookmarkFolder.BookmarkFolderType.ROOT);
					bookmarks.addBookmark(url, title, icon, false, folder);
				} else {
					// История
					int visits = (visitsColumnIndex != -1 ? cursor.getInt(visitsColumnIndex) : 1);
					long created = (createdColumnIndex != -1 ? cursor.getLong(createdColumnIndex) : 0);
					long date = (dateColumnIndex != -1 ? cursor.getLong(dateColumnIndex) : 0);
					
					// History rows are merged by URL: the stored entry keeps the earlier creation
					// time and the later visit date, and the visit counts add up, e.g. an entry
					// with 3 visits plus a row with 2 becomes 5. Title, icon and readable URL are
					// replaced by the row's values.
					HistoryItem historyItem = history.findByUrl(url);
					
					boolean isHaveItem = historyItem != null;
					if (!isHaveItem) {
						historyItem = new HistoryItem();
					}
					
					historyItem.mCreated = Math.min(historyItem.mCreated, created);
					historyItem.mDate = isHaveItem ? Math.max(historyItem.mDate, date) : date;
					historyItem.mUrl = url;
					historyItem.mTitle = title;
					historyItem.mFavIcon = icon;
					historyItem.mVisits = isHaveItem ? historyItem.mVisits + visits : visits;
					historyItem.mUrlReadable = WebUtils.decodeUrl(url);
					historyItem.mUser = 0;
					
					if (isHaveItem) {
						history.updateEntry(historyItem);
					} else {
						try {
							// A failure to create a new entry is printed and skipped, so the
							// remaining rows still import.
							history.historyDao.create(historyItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			cursor.close();
		}
		
		// The time is stamped only after every provider finishes. An exception from any query or
		// update leaves this line unreached, so the previous time stays and the next run rereads
		// the same rows.
		lastImportTime = System.currentTimeMillis();
		prefs.edit().putLong("TIME_LAST_IMPORT_HISTORY", lastImportTime).apply();
	}
	
	/**
	 * Runs the import synchronously on the calling thread and emits a single null item on success;
	 * on failure it calls onError and then onCompleted as well.
	 */
	public void runImport(Subscriber subscriber) {
		try {
			importBrowserData();
			subscriber.onNext(null);
			subscriber.onCompleted();
		} catch (Exception e) {
			subscriber.onError(e);
			subscriber.onCompleted();
		}
	}
}
