/*
 * Copies rows from the system browser's bookmarks and history provider into the app's own history
 * provider on a new background thread. The time of the last import is read from shared preferences
 * to limit the query. Each remaining row is mapped to ContentValues, with defaults filled in for
 * columns the system cursor lacks. All rows are then inserted in one bulkInsert. After the insert,
 * the current time is written back to preferences so that the next run reads only newer rows.
 */
package ru.velralin.browser.db.history;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Browser;

import com.quarevel.lib.module.SharedModule;

import java.util.ArrayList;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.CfgSql;
import app.database.HistoryColumn;

/**
 * Imports entries from the system browser history into the local history table.
 */
public class HistoryImporter {
    /**
     * The value Cursor.getColumnIndex returns when the named column is absent.
     */
    private static final int NOT_FOUND_COLUMN = -1;

    public static void doImportFromExternalHistory(final SharedModule pSharedModule) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // A stored value of 0 means no earlier import. In that case the selection stays
                // null and every system row is read.
                long lLastImportTime = pSharedModule.getPrefs().getLong("TIME_LAST_IMPORT_HISTORY", 0);
                String lSelection = null;
                String[] lSelectionArgs = null;

                if (lLastImportTime != 0) {
                    // Limits the query to rows whose date is later than the last import. For
                    // example, with a last import at 5000 ms, a row dated 4999 is skipped and a
                    // row dated 5001 is read.
                    lSelection = "date > ?";
                    lSelectionArgs = new String[]{String.valueOf(lLastImportTime)};
                }

                ContentResolver cr = KMApplication.getAppContext().getContentResolver();
                Cursor cursor = cr.query(Browser.BOOKMARKS_URI, null, lSelection, lSelectionArgs, "_id ASC");
                if (cursor == null) {
                    return;
                }
                // An empty result returns before the preference update, so the stored import time
                // stays unchanged.
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return;
                }

                // Presizes the list to 1.8 times the row count, truncated. For example, 10 rows
                // give a capacity of 18.
                ArrayList<ContentValues> lTempHistoryData = new ArrayList<ContentValues>((int) (cursor.getCount() * 1.8));

                // Column indexes are resolved once for the whole cursor. Each is then checked
                // against NOT_FOUND_COLUMN before use.
                int lNumId = cursor.getColumnIndex("_id");
                int lNumCreated = cursor.getColumnIndex("created");
                int lNumBookmark = cursor.getColumnIndex("bookmark");
                int lNumDate = cursor.getColumnIndex("date");
                int lNumTitle = cursor.getColumnIndex("title");
                int lNumUrl = cursor.getColumnIndex("url");
                int lNumVisits = cursor.getColumnIndex("visits");
                int lNumFavicon = cursor.getColumnIndex("favicon");

                while (cursor.moveToNext()) {

                    // The id and url columns are required. Their indexes do not change between
                    // rows, so either every row is skipped or none is. If every row is skipped, an
                    // empty array is bulk inserted and the import time is still updated.
                    if (lNumId == NOT_FOUND_COLUMN || lNumUrl == NOT_FOUND_COLUMN) {
                        continue;
                    }

                    ContentValues lNewValues = new ContentValues();

                    lNewValues.put(HistoryColumn.SYSTEM_ID.toString(), cursor.getLong(lNumId));

                    // A missing creation column is replaced by the time of import, not by any time
                    // taken from the source row.
                    if (lNumCreated != NOT_FOUND_COLUMN) {
                        lNewValues.put(HistoryColumn.CREATED.toString(), cursor.getLong(lNumCreated));
                    } else {
                        lNewValues.put(HistoryColumn.CREATED.toString(), System.currentTimeMillis());
                    }

                    if (lNumBookmark != NOT_FOUND_COLUMN) {
                        lNewValues.put(HistoryColumn.ITEM_TYPE.toString(), cursor.getInt(lNumBookmark));
                    } else {
                        lNewValues.put(HistoryColumn.ITEM_TYPE.toString(), 0);
                    }

                    if (lNumDate != NOT_FOUND_COLUMN) {
                        lNewValues.put(HistoryColumn.DATE.toString(), cursor.getLong(lNumDate));
                    } else {
                        lNewValues.put(HistoryColumn.DATE.toString(), System.currentTimeMillis());
                    }

                    if (lNumTitle != NOT_FOUND_COLUMN) {
                        lNewValues.put(HistoryColumn.TITLE.toString(), cursor.getString(lNumTitle));
                    } else {
                        // With no title column, the URL is used as the title.
                        lNewValues.put(HistoryColumn.TITLE.toString(), cursor.getString(lNumUrl));
                    }

                    lNewValues.put(HistoryColumn.URL.toString(), cursor.getString(lNumUrl));

                    if (lNumVisits != NOT_FOUND_COLUMN) {
                        lNewValues.put(HistoryColumn.VISITS.toString(), cursor.getInt(lNumVisits));
                    } else {
                        // With no visits column, each row counts as visited once.
                        lNewValues.put(HistoryColumn.VISITS.toString(), 1);
                    }

                    // When the favicon column is absent, no FAVICON key is put, so the inserted
                    // row gets whatever the table supplies for that column.
                    if (lNumFavicon != NOT_FOUND_COLUMN) {
                        lNewValues.put(HistoryColumn.FAVICON.toString(), cursor.getBlob(lNumFavicon));
                    }

                    // Imported rows get tile fields of order number -1, the table's default tile
                    // type, a background color of 0 and tile id 0.
                    lNewValues.put(HistoryColumn.ORDER_NUMBER.toString(), -1L);
                    lNewValues.put(HistoryColumn.TILE_TYPE.toString(),  CfgSql.Tables.HISTORY.TILE_TYPE_DEFAULT_VALUE);
                    lNewValues.put(HistoryColumn.BG_COLOR.toString(), 0);
                    lNewValues.put(HistoryColumn.TILE_ID.toString(), 0);

                    lTempHistoryData.add(lNewValues);

                }

                cursor.close();

                // bulkInsert takes an array, so the list is copied into one of the same size in
                // order.
                final ContentValues[] lArrayValues = new ContentValues[lTempHistoryData.size()];

                int i = 0;

                for (final ContentValues lItem : lTempHistoryData) {
                    lArrayValues[i] = lItem;
                    i++;
                }

                (cr).bulkInsert(DataHistoryProvider.CONTENT_URI, lArrayValues);

                // The stored time is the moment of this write, taken after the insert.
                SharedPreferences.Editor lEditor = pSharedModule.getPrefs().edit();
                lEditor.putLong("TIME_LAST_IMPORT_HISTORY", System.currentTimeMillis());

                // commit writes the preferences synchronously. That is acceptable here because the
                // code already runs on the background thread.
                lEditor.commit();

            }
        })).start();
    }
}
