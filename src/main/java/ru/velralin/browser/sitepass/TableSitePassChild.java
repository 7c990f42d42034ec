/*
 * Creates the table from the statement that CfgSql builds with the flag true, where TableSitePass
 * passes false. On upgrade it drops StorageChild and recreates it, losing its rows.
 */
package ru.velralin.browser.sitepass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.velralin.browser.db.CfgSql;

public final class TableSitePassChild {

    private static final boolean IS_DEBUG_MODE = false;

    public static void onCreate(SQLiteDatabase pDatabase, Context pContext) {
        pDatabase.execSQL(CfgSql.Tables.STORAGE.getCreateString(true));
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion,
                                 Context pContext) {
        database.execSQL("DROP TABLE IF EXISTS StorageChild");
        onCreate(database, pContext);
    }
}
