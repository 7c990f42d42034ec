/*
 * Creates the storage table from the statement that CfgSql builds with the flag false. On upgrade
 * it drops Storage and recreates it, so every saved row is lost.
 */
package ru.velralin.browser.sitepass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.velralin.browser.db.CfgSql;

public final class TableSitePass {

    private static final boolean IS_DEBUG_MODE = false;

    public static void onCreate(SQLiteDatabase pDatabase, Context pContext) {
        pDatabase.execSQL(CfgSql.Tables.STORAGE.getCreateString(false));
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion,
                                 Context pContext) {
        database.execSQL("DROP TABLE IF EXISTS Storage");
        onCreate(database, pContext);
    }
}
