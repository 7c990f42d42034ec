/*
 * Reads the system download manager's records into LoadFileData objects and prunes old ones in the
 * same pass. getListLoads first tries to force the query's ordering by writing its private fields
 * through reflection, then walks the cursor. Rows whose last-modified time is more than 30 days
 * old only have their ids collected; the rest are copied field by field and classified by file
 * type. Expired records are removed only after the cursor is closed, and callers get null when
 * nothing survives.
 */
package ru.velralin.browser.downloader;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.util.Files;

/**
 * Вспомогательный класс для работы со списком загруженных файлов.
 * В этом помощнике мы получаем список всех файлов.
 *
 */
public class DownloaderDataFilesHelper {

	/**
	 * Месяц (30 суток) в миллисекундах
	 */
	public static final long MILLISEC_PER_MONTH = 30l * 24l * 60l * 60l * 1000l;

	/**
	 * Определить, когда приложение работает в режиме разработчика
	 */
	public static final boolean IS_DEBUG_MODE = false;


	/**
	 * Извлечь список загруженных файлов
	 * Также удаляет записи старше месяца
	 * @return список загруженых файлов или null
	 */
	public static ArrayList<LoadFileData> getListLoads() {
		// Both lists stay null until a row needs them, which is why the method can return null.
		ArrayList<LoadFileData> lResult = null;
		ArrayList<Long> lArrayIdForDelete = null;
		DownloadManager lDownloadManager = (DownloadManager) KMApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);

		Query lQuery = new DownloadManager.Query();
		// The private sort fields are found by name and set to direction 2 and the ID column; if
		// the fields are absent nothing is set, and the listed exceptions are only printed, so the
		// query then runs with its default ordering.
		try {
			// Через рефлексию задаём порядок и столбец сортировки запроса
			Field[] fs = lQuery.getClass().getDeclaredFields();

			for (Field field : fs) {
				if (field.getName().equalsIgnoreCase("mOrderDirection")) {
					field.setAccessible(true);
					field.setInt(lQuery, 2);
				}
				if (field.getName().equalsIgnoreCase("mOrderByColumn")) {
					field.setAccessible(true);
					field.set(lQuery, DownloadManager.COLUMN_ID);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		Cursor lCursor = null;
		try {
			lCursor = lDownloadManager.query(lQuery);

			// An empty or null cursor skips the loop entirely; the column indexes are looked up
			// once, not per row.
			if (lCursor != null && lCursor.getCount() != 0) {
				int lIndexTitle = lCursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
				int lIndexUri = lCursor.getColumnIndex(DownloadManager.COLUMN_URI);
				int lIndexLocalUri = lCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
				int lIndexDescription = lCursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
				int lIndexMediaproviderUri = lCursor.getColumnIndex(DownloadManager.COLUMN_MEDIAPROVIDER_URI);
				int lIndexId = lCursor.getColumnIndex(DownloadManager.COLUMN_ID);
				int lIndexReason = lCursor.getColumnIndex(DownloadManager.COLUMN_REASON);
				int lIndexStatus = lCursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int lIndexSizeBytes = lCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
				int lIndexFilename = lCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
				int lIndexTimeStamp = lCursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);

				// Метод moveToNext() производит переход к следующей строке.
				// При попытке встать на следующую строку, если следующей нет,
				// то мы выпрыгиваем из цикла.
				while (lCursor.moveToNext()) {
					// Записи старше 30 суток удаляем
					if (!IS_DEBUG_MODE && (lCursor.getLong(lIndexTimeStamp) + MILLISEC_PER_MONTH < System.currentTimeMillis())) {
						// A row is expired when timestamp + 2,592,000,000 ms (30 days) is earlier
						// than now; for example, a row modified 31 days ago lands here and is not
						// returned.
						if (lArrayIdForDelete == null) {
							lArrayIdForDelete = new ArrayList<Long>(lCursor.getCount());
						}
						lArrayIdForDelete.add(lCursor.getLong(lIndexId));
					} else {
						// Each kept row starts as UNDEFINED; its type comes from this constructor,
						// not from the cursor.
						LoadFileData lLoadFileData = new LoadFileData(TypesLoadedFile.UNDEFINED);

						// Извлечём значение поля title текущей строки.
						lLoadFileData.setTitle(lCursor.getString(lIndexTitle));
						lLoadFileData.setLink(lCursor.getString(lIndexUri));

						lLoadFileData.setPlaceStorage(lCursor.getString(lIndexLocalUri));
						lLoadFileData.setDescription(lCursor.getString(lIndexDescription));
						lLoadFileData.setMediaProviderUri(lCursor.getString(lIndexMediaproviderUri));
						lLoadFileData.setId(lCursor.getLong(lIndexId));
						lLoadFileData.setReason(lCursor.getInt(lIndexReason));
						lLoadFileData.setStatus(lCursor.getInt(lIndexStatus));
						lLoadFileData.setTotalSizeBytes(lCursor.getLong(lIndexSizeBytes));
						lLoadFileData.setNameFile(lCursor.getString(lIndexFilename));
						lLoadFileData.setTimeStamp(lCursor.getLong(lIndexTimeStamp));

						// The file type is derived from the local URI when there is one; rows not
						// yet stored locally get OTHER.
						if (lLoadFileData.getPlaceStorage() != null && lLoadFileData.getPlaceStorage().length() != 0) {
							lLoadFileData.setTypeFile(Files.getTypeFile(Uri.parse(lLoadFileData.getPlaceStorage())));
						} else {
							lLoadFileData.setTypeFile(TypesFiles.OTHER);
						}

						// Capacity is the cursor count plus 70 percent plus one: 10 rows give 7 +
						// 10 + 1 = 18.
						if (lResult == null) {
							// Берём ещё 70 процентов запаса к количеству записей в курсоре.
							lResult = new ArrayList<LoadFileData>((int)(lCursor.getCount() * 0.7) + lCursor.getCount() + 1);
						}

						lResult.add(lLoadFileData);
					}
				}
			}
		} finally {
			if (lCursor != null) {
				lCursor.close();
			}
		}

		// Each expired id is removed with its own call, after the cursor is closed.
		if (lArrayIdForDelete != null) {
			for (Long lItemId : lArrayIdForDelete) {
				lDownloadManager.remove(lItemId);
			}
		}

		// The result is null when the cursor was empty or every row had expired.
		return lResult;
	}

}
