package ru.velralin.browser.db.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.velralin.browser.db.CfgSql;

/**
 * Класс для создания таблицы исходных/удаленных значений для таблицы-истории
 */
public final class TableHistoryChildren {

    private static final boolean IS_DEBUG_MODE = false;


    public static void onCreate(final SQLiteDatabase pDatabase, final   Context pContext) {
        // Creates the children table (HistoryChild) from the HISTORY definition.
        pDatabase.execSQL(CfgSql.Tables.HISTORY.getCreateString(true));
    }

    public static void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion, final   Context pContext) {
        // Drops HistoryChild before onCreate rebuilds it.
        database.execSQL("DROP TABLE IF EXISTS HistoryChild");
        onCreate(database, pContext);
    }


}
