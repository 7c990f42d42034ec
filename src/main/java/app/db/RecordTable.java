package app.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface RecordTable {

    /**
     * Columns read and written for records of this table.
     */
    String[] getColumnNames();

    String getTableName();

    String getIdColumn();

    /**
     * @return The sql to create the table.
     */
    String getCreateSql();

    /**
     * Used to build the values for inserting.
     *
     * @param record The record to translate.
     * @return Make a ContentValues from the object.
     */
    ContentValues toContentValues(Record record);

    /**
     * Used to build the record from the cursor.
     *
     * @param cursor cursor to get record from.
     * @return A record from the cursor.
     */
    Record fromCursor(Cursor cursor);

}
