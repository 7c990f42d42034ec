package ru.velralin.browser.sitepass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.welvivel.api.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {

    private final Context mContext;

    public DatabaseHelper(Context pContext) {
        // Schema version 1; raising it runs onUpgrade, which drops both tables and all stored
        // data.
        super(pContext, "sp_bd_name", null, 1);
        mContext = pContext;
    }

    /**
     * Invoked when creating the db. When onCreate finishes the database needs to be ready to be
     * used.
     *
     * @param pDb Sql
     */
    @Override
    public void onCreate(SQLiteDatabase pDb) {
        // Creates the normal table and the children-mode table side by side in one database.
        TableSitePass.onCreate(pDb, mContext);
        TableSitePassChild.onCreate(pDb, mContext);
    }

    /**
     * Will drop all data and re-create tables from scratch.
     *
     * @param pDb Sql
     * @param pOldVersion int
     * @param pNewVersion int
     */
    @Override
    public void onUpgrade(SQLiteDatabase pDb, int pOldVersion, int pNewVersion) {
        Log.w("Upgrading database from version " + pOldVersion + " to " + pNewVersion);

        // Both tables are dropped and recreated whatever the versions, so no stored rows survive
        // an upgrade.
        TableSitePass.onUpgrade(pDb, pOldVersion, pNewVersion, mContext);
        TableSitePassChild.onUpgrade(pDb, pOldVersion, pNewVersion, mContext);
    }

    /**
     * @return the context passed to the constructor
     */
    public Context getContext() {
        return mContext;
    }
}
