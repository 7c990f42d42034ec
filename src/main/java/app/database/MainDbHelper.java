/*
 * SQLite helper for the "acme_db" database, at schema version 4, built on BaseDbHelper. An upgrade
 * reruns the base creation step and then applies the version steps cumulatively. From version 2 or
 * earlier, saved-page entries are imported from a binary "spinf" file as records. From version 3
 * or earlier, a timestamp column is added to spdata. insertAll writes a list of records into the
 * table named by the first record.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.browser.HistoryEntry;
import app.browser.HistoryEntryBase;
import app.browser.SavedPageManager;
import app.storage.sqlite.db.BaseDbHelper;
import app.db.Record;
import app.db.RecordTable;
import app.log.Logger;

public class MainDbHelper extends BaseDbHelper {

    private static final int VERSION = 4;

    public Context context;

    public MainDbHelper(Context context) {
        super(context, "acme_db", null, VERSION);
        this.context = context;
    }

    /**
     * The list must be non-empty, because the table comes from element 0, and every record is
     * written to that same table. Items are inserted from the last to the first.
     */
    public static void insertAll(SQLiteDatabase db, List<Record> list) {
        RecordTable table = list.get(0).getTable();
        for (int i=list.size()-1; i >= 0; i--) {
            Record newItem = list.get(i);
            ContentValues values = table.toContentValues(newItem);
            long result = db.insert(table.getTableName(), null, values);
            String.format("Insert result:[%d] entity:[%s]", result, newItem);
            Logger.callerLocation();
        }
    }

    @Override public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String.format("onUpgrade db:%s oldVersion:%d newVersion:%d", db, oldVersion, newVersion);
        Logger.callerLocation();
        // The base creation step runs before the version steps, the same call onCreate makes.
        super.onCreate(db);
        // The steps are cumulative: upgrading from version 2 runs both this import and the
        // timestamp step below.
        if (oldVersion <= 2) {
            // migrate from old scheme to new
            List<Record> recordsToAdd = new ArrayList<>();
            File f = new File (SavedPageManager.getSaveDirectory(context) + File.separator + "spinf");
            List<HistoryEntryBase> savedPages = new ArrayList<>();
            if (f.exists()) {
                try {
                    FileInputStream fis = new FileInputStream (f);
                    DataInputStream dis = new DataInputStream (fis);
                    // The file holds an int count followed by that many entries, each made of
                    // three DataInputStream UTF strings in the order filename, title, url.
                    int size = dis.readInt();
                    for (int i = 0; i < size; i++) {
                        String filename = dis.readUTF();
                        String title = dis.readUTF();
                        String url = dis.readUTF();
                        HistoryEntryBase hb = new HistoryEntry();
                        hb.title = title;
                        hb.url = url;
                        hb.filename = filename;
                        savedPages.add(hb);
                    }
                    dis.close();
                    fis.close();
                } catch (IOException e) {
                    Log.e ("Browser", "failed loading saved pages info from disk: " + e);
                    e.printStackTrace();
                }
            }
            recordsToAdd.addAll(savedPages);
            if (!recordsToAdd.isEmpty()) {
                insertAll(db, recordsToAdd);
            }
            // The file is deleted whether or not reading succeeded.
            f.delete();
        }
        if (oldVersion <= 3) {
            long now = System.currentTimeMillis();
            db.beginTransaction();
            try {
                // SQLite stores the DEFAULT as a constant, so existing rows, and any later row
                // inserted without a timestamp, get the time of this upgrade.
                db.execSQL("ALTER TABLE spdata ADD COLUMN timestamp INTEGER DEFAULT " + now);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

}
