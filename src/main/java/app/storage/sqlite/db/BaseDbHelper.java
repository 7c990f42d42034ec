/*
 * Base SQLiteOpenHelper for Record types. Each Record names its RecordTable, which supplies the
 * table name, id column, columns and the conversions to ContentValues and from a Cursor, so
 * insert, update and the lookups work for any table. onCreate creates both tables only when the
 * database file is first made. Concrete subclasses must supply onUpgrade.
 */
package app.storage.sqlite.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

import app.browser.HistoryTable;
import app.db.Record;
import app.db.RecordTable;
import app.dialog.SkipDomainTable;

/**
 * Database of the app's Record tables (saved pages, skipped domains): creates them and reads and
 * writes records through each one's RecordTable.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HistoryTable.getInstance().getCreateSql());
        db.execSQL(SkipDomainTable.getInstance().getCreateSql());
    }

    /**
     * @return the new row id, or -1 when the insert failed
     */
    public long insert(Record record) {
        RecordTable table = record.getTable();
        return getWritableDatabase().insert(table.getTableName(), null, table.toContentValues(record));
    }

    /**
     * @return the number of rows changed: 0 when no row has the record's id
     */
    public int update(Record record) {
        RecordTable table = record.getTable();
        return getWritableDatabase().update(table.getTableName(), table.toContentValues(record),
                table.getIdColumn() + " = ?", new String[]{String.valueOf(record.getId())});
    }

    public <T extends Record> T findById(RecordTable table, int id) {
        return findFirst(table, table.getIdColumn() + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The first record whose columns equal all the given values, or null.
     */
    public <T extends Record> T findFirst(RecordTable table, Map<String, String> params) {
        StringBuilder where = new StringBuilder();
        String[] args = new String[params.size()];
        int i = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(param.getKey()).append(" = ?");
            args[i++] = param.getValue();
        }
        // An empty map gives an empty where clause and a zero-length args array.
        return findFirst(table, where.toString(), args);
    }

    @SuppressWarnings("unchecked")
    private <T extends Record> T findFirst(RecordTable table, String where, String[] args) {
        // The last argument limits the query to one row.
        Cursor cursor = getReadableDatabase().query(table.getTableName(), table.getColumnNames(), where, args, null, null, null, "1");
        try {
            // The cast is unchecked, so a T that differs from what fromCursor builds fails at the
            // caller's assignment; the finally closes the cursor even when fromCursor throws.
            return cursor.moveToFirst() ? (T) table.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }
}
