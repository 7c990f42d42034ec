/*
 * Enum of the columns of a history table, each carrying its name, SQL type and flags for NOT NULL,
 * secondary key and primary key. getColumnDefinition turns one constant into a column-definition
 * fragment. toString returns the bare column name, so a constant can be concatenated straight into
 * SQL text such as a sort order or a selection.
 */
package app.database;

/**
 * Describing history table.
 */
public enum HistoryColumn {
    /**
     * Only _ID uses the five-argument constructor with primaryKey set; every other constant goes
     * through the four-argument form, which passes false.
     */
    _ID("_id", SqlType.INTEGER, true, false, true),
    URL("url", SqlType.TEXT, true, true),
    VISITS("visits", SqlType.INTEGER, true, false),
    DATE("date", SqlType.INTEGER, true, true),
    ITEM_TYPE("item_type", SqlType.INTEGER, true, true),
    TITLE("title", SqlType.TEXT, true, true),
    CREATED("created", SqlType.INTEGER, true, true),
    FAVICON("favicon", SqlType.BLOB, false, false),
    TOUCH_ICON("touchicon", SqlType.BLOB, false, false),
    SYSTEM_ID("system_id", SqlType.INTEGER, true, true),
    ORDER_NUMBER("order_number", SqlType.INTEGER, true, true),
    TILE_TYPE("tile_type", SqlType.INTEGER, true, false),
    BG_COLOR("bg_color", SqlType.INTEGER, true, false),
    TILE_ID("tile_id", SqlType.INTEGER, true, false),
    TITLE_MODIFIED("title_modified", SqlType.INTEGER, true, false),
    URL_READABLE("url_readable", SqlType.TEXT, false, false),;

    public final String columnName;
    public final SqlType sqlType;
    public final boolean notNull;
    public final boolean secondaryKey;
    public final boolean primaryKey;
 
    /**
     * Each constant owns one builder, which getColumnDefinition empties and refills on every call
     * instead of allocating a new one.
     */
    public StringBuilder sqlBuilder = new StringBuilder();

    HistoryColumn(String columnName, SqlType sqlType, boolean notNull, boolean secondaryKey) {
        this(columnName, sqlType, notNull, secondaryKey, false);
    }

    HistoryColumn(String columnName, SqlType sqlType, boolean notNull, boolean secondaryKey, boolean primaryKey) {
        this.columnName = columnName;
        this.sqlType = sqlType;
        this.notNull = notNull;
        this.secondaryKey = secondaryKey;
        // A constant flagged as both keys throws here, during enum initialisation, so the whole
        // enum fails to load rather than producing a contradictory definition.
        if (secondaryKey && primaryKey) {
            throw new IllegalArgumentException("key can't be used twice");
        }
        this.primaryKey = primaryKey;
    }

    /**
     * Parts are appended in the order primary key, secondary key, NOT NULL. For example, URL
     * yields "url TEXT SECONDARY KEY NOT NULL" and _ID yields "_id INTEGER PRIMARY KEY
     * AUTOINCREMENT NOT NULL".
     */
    public String getColumnDefinition() {
        sqlBuilder.delete(0, sqlBuilder.length());
        sqlBuilder.append(columnName).append(" ").append(sqlType.sqlName);
        if (primaryKey) {
            sqlBuilder.append(" ").append("PRIMARY KEY AUTOINCREMENT");
        }
        if (secondaryKey) {
            sqlBuilder.append(" ").append("SECONDARY KEY");
        }
        if (notNull) {
            sqlBuilder.append(" ").append("NOT NULL");
        }
        return sqlBuilder.toString();
    }

    @Override
    public String toString() {
        return columnName;
    }
}
