/*
 * Creates and opens the downloads database at schema version 1 with ORMLite, holding one table
 * mapped from Download.
 */
package ru.velralin.browser.db.downloads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ru.velralin.browser.downloader.model.Download;

public class DownloadsDatabaseHelper extends OrmLiteSqliteOpenHelper {
    public DownloadsDatabaseHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        try {
            // A failure is logged and rethrown as an unchecked exception, so the open fails
            // instead of leaving a database without its table.
            TableUtils.createTable(source, Download.class);
        } catch (SQLException e) {
            Log.e(DownloadsDatabaseHelper.class.getName(), "Can't create database", e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Empty, so raising the version in the constructor would run no migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
