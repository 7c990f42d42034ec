/*
 * Opens the history database at schema version 6 and migrates older copies in onUpgrade. Each step
 * is guarded by the old and new version numbers, so one upgrade can run several steps in order.
 * For example, an upgrade from 1 to 6 adds a title-modified flag and rewrites default favorites.
 * It then adds and backfills a readable-URL column when that column is not yet present, and
 * finally removes duplicates and adds a unique index. Tables are changed with raw SQL built from
 * HistoryColumn names.
 */
package app.history.importer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger;
import app.database.HistoryColumn;
import app.rate.LocaleHelper;
import app.util2.WebUtils;

import ru.velralin.browser.R;

public final class HistoryDbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this value makes Android call onUpgrade on existing databases; the duplicate step
	 * keys on it and skips only upgrades from one below it.
	 */
	private static final int DATABASE_VERSION = 6;
	
	public HistoryDbHelper(Context context) {
		super(context, "history_db_name", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		String.format("Upgrading database from version " + oldVersion + " to " + newVersion);
		Logger.callerLocation();
		// Runs only for an upgrade from exactly version 1. The new column defaults to 0, and each
		// rewritten row, two matched by URL and three retitled from localized strings, gets the
		// flag set to 1.
		if (oldVersion == 1 && newVersion >= 2) {
			database.execSQL(new StringBuilder("ALTER TABLE History ADD COLUMN ").append(HistoryColumn.TITLE_MODIFIED.getColumnDefinition()).append(" DEFAULT ").append(0).toString());

			database.execSQL("UPDATE History SET " + HistoryColumn.URL.columnName + " = 'https://play.google.com/store/apps/details?id=ru.velralin.myhome', " + HistoryColumn.TITLE_MODIFIED.columnName + " = 1 WHERE " + HistoryColumn.URL.columnName + " = 'http://ad.apps.fm/1_etWhegWhrGb0EEc7HfoqCcgK6gRL0HcUKyn_P6o1UnQ1-LYaKSs1jDBFi4Xb6lFHLnnXYlug7FPsSaQENFhrtiHnW7-QGjcZllDJTx9KY'");
			database.execSQL("UPDATE History SET " + HistoryColumn.URL.columnName + " = 'https://play.google.com/store/apps/details?id=ru.velralin.health', " + HistoryColumn.TITLE_MODIFIED.columnName + " = 1 WHERE " + HistoryColumn.URL.columnName + " = 'http://ad.apps.fm/LEeum5gpNAAacPWuUmU-c6CcgK6gRL0HcUKyn_P6o1XykgpElG_KN4oqttvNZ04bQOIRdIYX9PXRLT6B5g7bBMDeIydqkFQIXcxWd--yxgw'");

			LocaleHelper helper = LocaleHelper.getInstance();
			String title = helper.getString(R.string.default_favorite_sputnik);
			database.execSQL(new StringBuilder("UPDATE History SET ").append(HistoryColumn.TITLE.columnName).append(" = '").append(title).append("', ").append(HistoryColumn.TITLE_MODIFIED.columnName).append(" = ").append(1).append(" WHERE ").append(HistoryColumn.URL.columnName).append(" = '").append("http://www.velralin.ru/?mode=1") .append("'").toString());

			title = helper.getString(R.string.default_favorite_tv_program);
			database.execSQL("UPDATE History SET " + HistoryColumn.TITLE.columnName + " = '" + title + "', " + HistoryColumn.TITLE_MODIFIED.columnName + " = 1 WHERE " + HistoryColumn.URL.columnName + " = 'http://tv.velralin.ru/?mode=1'");
			title = helper.getString(R.string.default_favorite_gosuslugi);
			database.execSQL("UPDATE History SET " + HistoryColumn.TITLE.columnName + " = '" + title + "', " + HistoryColumn.TITLE_MODIFIED.columnName + " = 1 WHERE " + HistoryColumn.URL.columnName + " = 'https://play.google.com/store/apps/details?id=ru.rostel'");
		}
		
		if (oldVersion <= 3 && newVersion >= 4) {
			String columnName = HistoryColumn.URL_READABLE.columnName;
			Cursor c = null;
			boolean isHaveColumn = false;
			try {
				// LIMIT 0 fetches no rows but still exposes the table's column names, so
				// getColumnIndex tells whether the readable-URL column already exists.
				c = database.rawQuery("SELECT * FROM History LIMIT 0", null);
				if (c != null) {
					int i = c.getColumnIndex(columnName);
					isHaveColumn = i != -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
			// Колонка уже есть: дальнейшее обновление не выполняется
			if (isHaveColumn) {
				// Returning here ends onUpgrade, so the duplicate-removal and unique-index step
				// below does not run either.
				return;
			}
			database.execSQL(new StringBuilder("ALTER TABLE History ADD COLUMN ").append(HistoryColumn.URL_READABLE.getColumnDefinition()).toString());
			String whereClause = HistoryColumn.URL.columnName + " = ?";
			String updateColumn = HistoryColumn.URL_READABLE.columnName;
			String[] columns = new String[] { HistoryColumn.URL.columnName };
			Cursor cursor = database.query("History", columns, null, null, null, null, null, null);
			ContentValues cv = new ContentValues();
			int columnIndex = cursor.getColumnIndex(HistoryColumn.URL.columnName);
			// All backfill updates run in one transaction that is committed only if the loop
			// finishes. Each update matches by URL, so rows sharing a URL all receive the same
			// decoded value, and the ContentValues object is reused and cleared after every row.
			database.beginTransaction();
			try {
				while (cursor.moveToNext()) {
					String url = cursor.getString(columnIndex);
					String urlReadable = WebUtils.decodeUrl(url);
					String[] arr = new String[] { url };
					cv.put(updateColumn, urlReadable);
					database.update("History", cv, whereClause, arr);
					cv.clear();
				}
				database.setTransactionSuccessful();
			} finally {
				cursor.close();
				database.endTransaction();
			}
		}

		// Every upgrade that does not start at version 5 runs this step. The delete keeps the
		// lowest _id for each URL, item type and tile type so that creating the unique index on
		// those columns cannot fail on existing duplicates.
		if (oldVersion != DATABASE_VERSION - 1) {
			String sql = String.format("delete from %1$s where %2$s not in (select min(%2$s) from %1$s group by %3$s, %4$s, %5$s);", "History", HistoryColumn._ID, HistoryColumn.URL, HistoryColumn.ITEM_TYPE, HistoryColumn.TILE_TYPE);
			String.format("DELETE DUPLICATE SQL:%s", sql);
			Logger.callerLocation();
			database.execSQL(sql);
			// Once created, the index makes SQLite reject any later insert or update that repeats
			// an existing URL, item type and tile type triple.
			sql = String.format("CREATE UNIQUE INDEX %s ON %s(%s, %s, %s);", "unique_bookmark", "History", HistoryColumn.URL, HistoryColumn.ITEM_TYPE, HistoryColumn.TILE_TYPE);
			
			String.format("CREATE UNIQUE INDEX SQL SQL:%s", sql);
			Logger.callerLocation();
			database.execSQL(sql);
		}
	}
}
