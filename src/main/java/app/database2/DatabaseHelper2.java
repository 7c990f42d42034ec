/*
 * SQLite helper for database "sp_bd_name" at schema version 1, whose Storage table is built by
 * BrowserUtils.createStorageTable on first creation.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.BrowserUtils;

public final class DatabaseHelper2 extends SQLiteOpenHelper {

    public final Context context;

    public DatabaseHelper2(Context context) {
        super(context, "sp_bd_name", null, 1);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        BrowserUtils.createStorageTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from any older version drops Storage with all its rows and recreates it
        // empty, rather than migrating data.
        db.execSQL("DROP TABLE IF EXISTS Storage");
        BrowserUtils.createStorageTable(db);
    }
}
