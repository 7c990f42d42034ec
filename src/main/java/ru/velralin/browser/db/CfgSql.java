/*
 * Builds SQL for the old history tables. Each Tables constant owns a table name and produces a
 * CREATE TABLE statement over every HistoryColumn, in declaration order. The child flag reuses the
 * same columns under the name with "Child" appended.
 */
package ru.velralin.browser.db;

import app.database.HistoryColumn;
import app.util.BrowserUtils;
import ru.velralin.browser.ui.mainpage.TileType;

/**
 * Tables of the old history database; the columns are those of {@link HistoryColumn}.
 */
public final class CfgSql {

    public enum Tables {
        HISTORY("History");

        /**
         * Tile type of rows not saved as tiles; a favourite row (item type 2) is read back as a
         * bookmark tile.
         */
        public final int TILE_TYPE_DEFAULT_VALUE = TileType.BOOKMARK.ordinal();

        private final String mTableName;

        Tables(final String pTableName) {
            mTableName = pTableName;
        }

        /**
         * @param pIsChild true for the children-mode table ("HistoryChild") of the same columns
         */
        public String getCreateString(final boolean pIsChild) {
            final StringBuilder lSql = new StringBuilder("CREATE TABLE ").append(mTableName);
            // For HISTORY, true gives "CREATE TABLE HistoryChild (" and false gives "CREATE TABLE
            // History (".
            if (pIsChild) {
                lSql.append("Child");
            }
            lSql.append(" (");
            for (final HistoryColumn lColumn : HistoryColumn.values()) {
                // A separator goes before every column except the one at ordinal 0, so the list
                // has no leading or trailing comma; this relies on values() coming back in ordinal
                // order.
                if (lColumn.ordinal() > 0) {
                    lSql.append(", ");
                }
                lSql.append(lColumn.getColumnDefinition());
                // Default 0 as HistoryDbHelper's upgrade adds it: most writers leave it out.
                if (lColumn == HistoryColumn.TITLE_MODIFIED) {
                    lSql.append(" DEFAULT 0");
                }
            }
            return lSql.append(")").toString();
        }

        /**
         * The names come from BrowserUtils rather than from this constant, so every table shares
         * one column list.
         */
        public String[] getColumnsNameArray() {
            return BrowserUtils.getHistoryColumnNames();
        }
    }
}
