/*
 * Opens the history database and creates or upgrades it through the two table classes, the History
 * table first and then HistoryChild. The same Context is passed on to both and can be read back
 * through getContext.
 */
package ru.velralin.browser.db.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.welvivel.api.util.Log;

/**
 * Helper to manage the history tables.
 *
 */
public final class DbHistoryHelper extends SQLiteOpenHelper {

    private final Context mContext;

    public DbHistoryHelper(final Context pContext) {
        // The database name is fixed and the schema version is 1. onUpgrade runs only when this
        // version number is raised above the version stored on the device.
        super(pContext, "history_db_name",null, 1);
        mContext = pContext;
    }

    @Override
    public void onCreate(final SQLiteDatabase pDb) {
        TableHistory.onCreate(pDb, mContext);
        TableHistoryChildren.onCreate(pDb, mContext);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase pDb, final int pOldVersion, final int pNewVersion) {
        // The upgrade drops and recreates both tables, so every stored history row and child row
        // is discarded whatever the two version numbers are.
        Log.w("Upgrading database from version " + pOldVersion + " to " + pNewVersion);
        TableHistory.onUpgrade(pDb, pOldVersion, pNewVersion, mContext);
        TableHistoryChildren.onUpgrade(pDb, pOldVersion, pNewVersion, mContext);
    }

    public Context getContext(){ return mContext; }
}
