/*
 * Stores download records in an SQLite table through an ORMLite DAO and keeps them in step with
 * the system DownloadManager. Only rows whose user column is 0 count as the app's downloads.
 * Removal, update and saved-page deletion each finish by sending a Subscriber one null item and
 * then completion, even when the database call fails. mergeDownloads folds a fresh DownloadManager
 * listing into the stored rows. Each SQLException is printed and swallowed.
 */
package app.download.db;

import android.app.DownloadManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.browser.HistoryEntryBase;
import app.browser.SavedPageManager;
import app.db.RecordTable;
import app.log.Logger;
import app.util.BrowserUtils;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.downloads.DownloadsDatabaseHelper;
import ru.velralin.browser.downloader.model.Download;

import rx.Observable;
import rx.Subscriber;
import rx.internal.util.ScalarSynchronousObservable;

/**
 * Implementation of the {@link DownloadRepository} interface that keeps
 * download records in an SQLite database next to the system downloads manager.
 */
public class DatabaseDownloadRepository implements DownloadRepository {

	/**
	 * Set by the constructor; stays null if the DAO lookup throws.
	 */
	@Nullable public Dao<Download, Integer> downloadDao;

	/**
	 * Opens the downloads database helper on the application context and fetches the DAO for
	 * Download; a failure only prints the stack trace.
	 */
	public DatabaseDownloadRepository() {
		try {
			DownloadsDatabaseHelper databaseHelper = new DownloadsDatabaseHelper(KMApplication.getAppContext());
			this.downloadDao = databaseHelper.getDao(Download.class);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the query at once on the calling thread and returns the first row with user 0 whose
	 * DM_id equals downloadId; the observable emits null when no row matches or the query fails.
	 */
	public Observable<Download> findDownload(long downloadId) {
		Download download = null;

		try {
			download = this.downloadDao.queryBuilder()
							.where()
							.eq("user", 0)
							.and()
							.eq("DM_id", downloadId)
							.queryForFirst();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		return ScalarSynchronousObservable.create(download);
	}

	/**
	 * Lists every row with user 0; a query failure yields an empty list.
	 */
	public final List<Download> loadUserDownloads() {
		try {
			return this.downloadDao.queryBuilder()
					.where()
					.eq("user", 0)
					.query();

		} catch (SQLException ex) {
			ex.printStackTrace();
			return new ArrayList<>();
		}
	}

	/**
	 * Deletes the stored rows whose dmId is in downloadIds, then asks DownloadManager to remove
	 * all the given ids, even ids with no stored row. For ids {5, 9} and stored rows 5 and 7, only
	 * row 5 is deleted, while DownloadManager gets both 5 and 9. A null or empty array skips both
	 * steps but still signals the subscriber.
	 */
	public void removeDownloads(long[] downloadIds, Subscriber subscriber) {
		if (downloadIds != null && downloadIds.length > 0) {
			List<Download> userDownloads = this.loadUserDownloads();
			List<Download> downloadsToBeRemoved = new ArrayList<>();
			boolean found;
			for (Download ud : userDownloads) {
				found = false;
				for (long downloadId : downloadIds) {
					if (downloadId == ud.dmId) {
						found = true;
						break;
					}
				}

				if (found) downloadsToBeRemoved.add(ud);
			}

			try {
				this.downloadDao.delete(downloadsToBeRemoved);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			DownloadManager downloadManager = (DownloadManager) KMApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
			downloadManager.remove(downloadIds);
		}
		subscriber.onNext(null);
		subscriber.onCompleted();
	}

	/**
	 * The removal runs only when the returned observable is subscribed, on the subscribing thread.
	 */
	public Observable<Void> removeDownloadsAsync(long... downloadIds) {
		return Observable.create(subscriber -> removeDownloads(downloadIds, subscriber));
	}

	/**
	 * Writes the record's fields back to its row, then signals the subscriber whether or not the
	 * write succeeded.
	 */
	public void updateDownload(Download download, Subscriber subscriber) {
		try {
			this.downloadDao.update(download);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		subscriber.onNext(null);
		subscriber.onCompleted();
	}

	/**
	 * For each saved page whose rowId is listed, deletes its three files, its database row and its
	 * entry in the shared pages list. The array must not be null, since its length is read
	 * directly.
	 */
	public static void deleteSavedPages(int[] downloadIds, Subscriber subscriber) {
		if (downloadIds.length > 0) {
			SavedPageManager savedPageManager = SavedPageManager.getInstance();

			HistoryEntryBase page;
			// Walks backwards so that removing a page does not shift the indexes still to be
			// visited.
			for (int i = savedPageManager.pages.size() - 1; i >= 0; i--) {
				page = savedPageManager.pages.get(i);
				if (inArray(page.rowId, downloadIds)) {
					BrowserUtils.deleteFile(page.filename);
					BrowserUtils.deleteFile(page.reversedFilename);
					BrowserUtils.deleteFile(page.ttsFilename);

					SQLiteDatabase database = savedPageManager.dbHelper.getWritableDatabase();
					RecordTable table = page.getTable();
					String whereClause = table.getIdColumn() + " = ?";
					String[] whereArgs = {String.valueOf(page.getId())};
					int result = database.delete(table.getTableName(), whereClause, whereArgs);
					database.close();
					Logger.logFormatted(Logger.TAG, "Deleted result:[%d] entity:[%s]", result, page);

					savedPageManager.pages.remove(page);
				}
			}
		}
		subscriber.onNext(null);
		subscriber.onCompleted();
	}

	/**
	 * Copies field values of each download manager entry to the matching
	 * user download and stores the entries that have no match.
	 *
	 * @return the user downloads with the new entries appended
	 */
	public final List<Download> mergeDownloads(List<Download> userDownloads,
										  List<Download> downloadManagerList) {

		boolean found;
		List<Download> downloadsToInsert = new ArrayList<>();
		for (Download downloadItem : downloadManagerList) {
			found = false;
			long dmId = downloadItem.dmId;
			Download userItem = null;
			// Linear search, so the total cost grows with the product of both list sizes.
			for(Download ud : userDownloads) {
				if (ud.dmId == dmId) {
					found = true;
					userItem = ud;
					break;
				}
			}

			if (!found) {
				downloadsToInsert.add(downloadItem);
				continue;
			}

			// userItem was matched by equal dmId, so the first term is false and allDiffer is
			// always false; every matched entry is therefore copied and written.
			boolean allDiffer = userItem.dmId != downloadItem.dmId &&
							userItem.getDownloadStatus() != downloadItem.getDownloadStatus() &&
							userItem.reason != downloadItem.reason &&
							userItem.totalSizeBytes != downloadItem.totalSizeBytes &&
							userItem.downloadedBytesCount != downloadItem.downloadedBytesCount &&
							userItem.timeStamp != downloadItem.timeStamp;

			if (!allDiffer) {
				// Update fields values.
				userItem.dmId = downloadItem.dmId;
				userItem.user = 0;
				userItem.title = downloadItem.title;
				userItem.url = downloadItem.url;
				userItem.path = downloadItem.path;
				userItem.description = downloadItem.description;
				userItem.reason = downloadItem.reason;
				userItem.totalSizeBytes = downloadItem.totalSizeBytes;
				userItem.downloadedBytesCount = downloadItem.downloadedBytesCount;
				userItem.fileName = downloadItem.fileName;
				userItem.timeStamp = downloadItem.timeStamp;

				// A row already marked ABSENT keeps that status; any other status follows the
				// manager entry.
				if (userItem.getDownloadStatus() != DownloadState.ABSENT) {
					userItem.status = downloadItem.getDownloadStatus().code;
				}

				try {
					this.downloadDao.update(userItem);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}

		try {
			// All unmatched entries are inserted in one call; the caller's list is then extended
			// in place and returned.
			this.downloadDao.create(downloadsToInsert);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		userDownloads.addAll(downloadsToInsert);
		return userDownloads;
	}

	/**
	 * Linear scan; an empty array gives false.
	 */
	public static boolean inArray(final int value, final int[] array) {
		for (final int i : array) {
			if (i == value) return true;
		}
		return false;
	}
}
