/*
 * Describes the skip_domains SQLite table for the generic record layer: its name, its create
 * statement, its columns and its id column. It also converts between SkipDomain objects and rows.
 * A single instance is created lazily by getInstance.
 */
package app.dialog;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.Record;
import app.db.RecordTable;

public class SkipDomainTable implements RecordTable {
    public static SkipDomainTable instance;
    public static final String[] COLUMNS = new String[]{"id", "domain"};
    /**
     * Formats to CREATE TABLE IF NOT EXISTS skip_domains (id INTEGER PRIMARY KEY AUTOINCREMENT,
     * domain VARCHAR(255) NOT NULL UNIQUE); the UNIQUE constraint makes the database reject a
     * second row with the same domain.
     */
    public static final String CREATE_SQL = String.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s VARCHAR(255) NOT NULL UNIQUE)", "skip_domains", "id", "domain"
    );

    public static SkipDomainTable getInstance() {
        if (SkipDomainTable.instance == null) {
            SkipDomainTable.instance = new SkipDomainTable();
        }

        return SkipDomainTable.instance;
    }

    @Override
    public String getTableName() {
        return "skip_domains";
    }

    @Override
    public String getCreateSql() {
        return CREATE_SQL;
    }

    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    @Override
    public String getIdColumn() {
        return "id";
    }

    @Override
    public ContentValues toContentValues(Record base) {
        final SkipDomain d = (SkipDomain) base;
        final ContentValues cv = new ContentValues();
        // Only the domain is written, and the id is left for the AUTOINCREMENT key to assign.
        cv.put("domain", d.domain);
        return cv;
    }

    @Override
    public Record fromCursor(Cursor cursor) {
        final SkipDomain domain = new SkipDomain();
        // Columns are read by position, so the cursor must list id and then domain, as COLUMNS
        // does; an id that is not numeric throws NumberFormatException.
        domain.id = Integer.parseInt(cursor.getString(0));
        domain.domain = cursor.getString(1);
        return domain;
    }
}
