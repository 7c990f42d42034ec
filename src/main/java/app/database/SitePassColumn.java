/*
 * Enum of the columns of a site password table, with the same type and key flags as the history
 * columns. Each column name is read from a string resource during enum initialisation, so
 * KMApplication.instance must be set before the enum is first touched. toString returns the
 * resolved name.
 */
package app.database;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public enum SitePassColumn {
    _ID(R.string.column_sitepass_id, SqlType.INTEGER, true, false, true),
    KEY(R.string.column_sitepass_key, SqlType.TEXT, true, true),
    ACT(R.string.column_sitepass_action, SqlType.TEXT, true, true),
    URL(R.string.column_sitepass_origin_url, SqlType.TEXT, true, true),
    JSON(R.string.column_sitepass_json, SqlType.TEXT, true, true);

    public final String columnName;
    public final SqlType sqlType;
    public final boolean notNull;
    public final boolean secondaryKey;
    public final boolean primaryKey;

    public StringBuilder sqlBuilder = new StringBuilder();

    SitePassColumn(int columnNameRes, SqlType sqlType, boolean notNull, boolean secondaryKey) {
        this(columnNameRes, sqlType, notNull, secondaryKey, false);
    }

    SitePassColumn(int columnNameRes, SqlType sqlType, boolean notNull, boolean secondaryKey, boolean primaryKey) {
        this.columnName = KMApplication.instance.getResources().getString(columnNameRes);
        this.sqlType = sqlType;
        this.notNull = notNull;
        this.secondaryKey = secondaryKey;
        // A column flagged as both keys throws during enum initialisation, which prevents the enum
        // from loading.
        if (secondaryKey && primaryKey) {
            throw new IllegalArgumentException("key can't be used twice");
        }
        this.primaryKey = primaryKey;
    }


    @Override
    public String toString() {
        return columnName;
    }
}
