/*
 * Removes every record the system download manager reports and then rebuilds the shared download
 * list. run() queries all downloads with an unfiltered query, collects their ids while the cursor
 * is open, and closes the cursor before removing anything. It then removes the ids in a single
 * remove call and finally calls reinit on StorageLoadFileData, so the stored list matches the
 * emptied manager.
 */
package ru.velralin.browser.downloader;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ru.velralin.browser.app.KMApplication;

/**
 * Очищаем список загрузок: удаляем все записи менеджера загрузок.
 *
 */
public class ClearDownloads implements Runnable {

	@Override
	public void run() {
		ArrayList<Long> lArrayIdForDelete = null;
		DownloadManager lDownloadManager = (DownloadManager) KMApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);

		Query lQuery = new DownloadManager.Query();

		Cursor lCursor = null;
		try {
			lCursor = lDownloadManager.query(lQuery);

			if (lCursor != null && lCursor.getCount() != 0) {
				int lIndexId = lCursor.getColumnIndex(DownloadManager.COLUMN_ID);

				while (lCursor.moveToNext()) {
					if (lArrayIdForDelete == null) {
						// The list is allocated lazily on the first row, with spare room: 10 rows
						// give (int)(10 * 1.7) + 2 = 19 slots.
						lArrayIdForDelete = new ArrayList<Long>((int)(lCursor.getCount() * 1.7) + 2);
					}
					lArrayIdForDelete.add(lCursor.getLong(lIndexId));
				}
			}
		} finally {
			if (lCursor != null) {
				lCursor.close();
			}
		}

		// Removal is skipped when the query returned nothing, but reinit below still runs in every
		// case.
		if (lArrayIdForDelete != null && lArrayIdForDelete.size() > 0) {
			long[] ids = new long[lArrayIdForDelete.size()];
			int i = 0;
			for (Long item : lArrayIdForDelete) {
				ids[i] = item;
				i++;
			}
			lDownloadManager.remove(ids);
		}

		// пересоздать список загрузок
		StorageLoadFileData.getInstance().reinit();
	}

}
