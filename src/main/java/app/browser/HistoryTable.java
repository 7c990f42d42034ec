/*
 * Describes the saved-page history table and maps HistoryEntry objects to and from database rows.
 * A single lazily created instance supplies the table name, id column, column list and create
 * statement. It converts an entry to ContentValues for writing and builds entries back from cursor
 * rows; readAll walks a whole cursor through fromCursor.
 */
package app.browser;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.Record;
import app.db.RecordTable;

public class HistoryTable implements RecordTable {

    public static HistoryTable instance;
    /**
     * Order matters because fromCursor reads by position: a cursor must follow this order, with id
     * at 0 and timestamp at 6.
     */
    public static final String[] columns = new String[] {"id", "url", "title", "filename", "filename_r", "filename_tts", "timestamp"};
    public static final String createTableSql = String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT NOT NULL, %s TEXT, %s TEXT, %s INTEGER);",
    "spdata", "id", "url", "title", "filename", "filename_r", "filename_tts", "timestamp");


    public static HistoryTable getInstance() {
        if (instance == null) {
            instance = new HistoryTable();
        }
        return instance;
    }

    @Override
    public String getTableName() {
        return "spdata";
    }

    @Override
    public String getIdColumn() {
        return "id";
    }

    @Override
    public String[] getColumnNames() {
        return columns;
    }

    @Override
    public String getCreateSql() {
        return createTableSql;
    }

    @Override
    public ContentValues toContentValues(Record record) {
        // Any record that is not a HistoryEntry throws ClassCastException here.
        HistoryEntryBase item = (HistoryEntry)record;

        // The id is left out so the database assigns the AUTOINCREMENT key; a null filename breaks
        // the NOT NULL constraint when the row is written.
        ContentValues values = new ContentValues();
        values.put("url", item.url);
        values.put("title", item.title);
        values.put("filename", item.filename);
        values.put("filename_r", item.reversedFilename);
        values.put("filename_tts", item.ttsFilename);
        values.put("timestamp", item.timestamp);

        return values;
    }

    @Override
    public Record fromCursor(Cursor cursor) {
        int id = cursor.getInt(0);
        String url = cursor.getString(1);
        String title = cursor.getString(2);
        String filename = cursor.getString(3);
        String reversedFilename = cursor.getString(4);
        String ttsFilename = cursor.getString(5);
        long timestamp = cursor.getLong(6);

        HistoryEntryBase item = new HistoryEntry();
        item.rowId = id;
        item.url = url;
        item.title = title;
        item.filename = filename;
        item.reversedFilename = reversedFilename;
        item.ttsFilename = ttsFilename;
        item.timestamp = timestamp;

        return item;
    }

    public List<? extends Record> readAll(Cursor cursor) {
        List<Record> items = new ArrayList<Record>();

        // An empty cursor gives an empty list; the cursor is left past its last row and is not
        // closed here.
        if (cursor.moveToFirst()) {
            do {
                items.add(fromCursor(cursor));
            } while (cursor.moveToNext());
        }

        return items;
    }

}
