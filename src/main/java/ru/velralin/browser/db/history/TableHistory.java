/*
 * Creates the History table from the shared CfgSql history definition with the child flag off. On
 * upgrade, it drops and recreates the table, which discards every stored row.
 */
package ru.velralin.browser.db.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.velralin.browser.db.CfgSql;

/**
 * Класс для создания таблиц, обновления таблиц и прочих опций для работы с таблицей
 */
public final class TableHistory {

    /**
     * Passed as the child flag to getCreateString. The children table calls the same method with
     * true.
     */
    private static final boolean IS_CHILD_TABLE = false;


    public static void onCreate(final SQLiteDatabase pDatabase, final   Context pContext) {
        pDatabase.execSQL(CfgSql.Tables.HISTORY.getCreateString(IS_CHILD_TABLE));
    }


    public static void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion, final   Context pContext) {
        database.execSQL("DROP TABLE IF EXISTS History");
        onCreate(database, pContext);
    }


}
