/*
 * Opens the topics database through OrmLite and, when the file is first created, builds the
 * TopicDB table; a failure there is logged and rethrown as an unchecked exception.
 */
package ru.velralin.browser.pushnotifications;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ru.velralin.browser.pushnotifications.data.TopicDB;

/**
 * Opens topics.db at schema version 1 with the push topics table.
 */
public class DatabaseTopicHelper extends OrmLiteSqliteOpenHelper {
    public DatabaseTopicHelper(Context context) {
        // The null factory means default cursors; SQLiteOpenHelper calls onUpgrade only when this
        // version rises above the stored one.
        super(context, "topics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        try {
            TableUtils.createTable(source, TopicDB.class);
        } catch (SQLException e) {
            Log.e(DatabaseTopicHelper.class.getName(), "Can't create database", e);
            // Rethrowing makes the open fail instead of handing back a database without the table.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
