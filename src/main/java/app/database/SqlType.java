/*
 * SQLite column types, each carrying the keyword text used when building column definitions.
 */
package app.database;

/**
 * SQL field type for column.
 */
public enum SqlType {
    INTEGER("INTEGER"),

    TEXT("TEXT"),

    NUMERIC("NUMERIC"),

    REAL("REAL"),

    BLOB("BLOB");

    public final String sqlName;

    SqlType(String sqlName) {
        this.sqlName = sqlName;
    }
}
