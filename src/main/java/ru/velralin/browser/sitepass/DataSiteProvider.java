/*
 * Serves the "Storage" table of DatabaseHelper2 through a ContentProvider under the
 * ru.velralin.browser.sitepass authority. URI_MATCHER turns a URI into the code for the whole
 * collection ("data_rows") or for one row ("data_rows/<id>"), and each operation switches on that
 * code. A single-row URI adds an _ID condition, joined with "and" to any selection the caller
 * gives. Writes notify the resolver for the URI, and query cursors watch that URI, so observers
 * reload after a change. The database helper is created in onCreate, before any other method can
 * use it.
 */
package ru.velralin.browser.sitepass;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.database.SitePassColumn;
import app.database2.DatabaseHelper2;

import java.util.Arrays;
import java.util.HashSet;

public final class DataSiteProvider extends ContentProvider {
    public static final Uri CONTENT_URI =
            Uri.parse("content://ru.velralin.browser.sitepass/data_rows");
    /**
     * These codes only need to be distinct from each other and from NO_MATCH, because they are
     * compared only inside this class.
     */
    private static final int DATA_ROWS = 10;
    private static final int DATA_ROW_ID = 20;
    public static final UriMatcher URI_MATCHER;

    // prepare the UriMatcher
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("ru.velralin.browser.sitepass", "data_rows", DATA_ROWS);
        // "#" matches only a numeric segment, so "data_rows/abc" gives NO_MATCH, which makes the
        // operations throw and getType return null.
        URI_MATCHER.addURI("ru.velralin.browser.sitepass", "data_rows/#", DATA_ROW_ID);
    }

    public DatabaseHelper2 database;


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {
            case DATA_ROWS:
                rowsDeleted = sqlDB.delete("Storage", selection,
                        selectionArgs);
                break;
            case DATA_ROW_ID:
                String id = uri.getLastPathSegment();
                // With no selection, only the id condition is applied and the arguments are null.
                // Otherwise, for "data_rows/7" with selection "x=?", the where clause becomes
                // "<_ID column>=7 and x=?" and the caller's arguments fill the placeholders.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("Storage",
                            SitePassColumn._ID.columnName + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("Storage",
                            SitePassColumn._ID.columnName + "=" + id + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The notification is sent even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case DATA_ROWS:
                // The "dir" MIME type stands for a set of rows and the "item" type for one row.
                return "vnd.android.cursor.dir/data_rows";
            case DATA_ROW_ID:
                return "vnd.android.cursor.item/data_row";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        long id;
        switch (uriType) {
            case DATA_ROWS:
                // Inserting is allowed only on the collection URI, so a single-row URI reaches the
                // default branch and throws.
                id = sqlDB.insert("Storage", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned Uri is the relative "data_rows/<id>". SQLiteDatabase.insert returns -1 on
        // failure, which then gives "data_rows/-1".
        return Uri.parse("data_rows/" + id);
    }

    @Override
    public boolean onCreate() {
        database = new DatabaseHelper2(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int type = URI_MATCHER.match(uri);

        // Collects every SitePassColumn name so the requested projection can be checked against
        // it.
        String[] columns = new String[SitePassColumn.values().length];
        int index = 0;
        for (SitePassColumn column : SitePassColumn.values()) {
            columns[index] = column.columnName;
            index++;
        }

        // Unknown URIs are rejected here, before the projection is checked.
        switch (type) {
            case DATA_ROW_ID:
            case DATA_ROWS:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // check if the caller has requested a column which does not exists
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(columns));

            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }

        queryBuilder.setTables("Storage");
        switch (type) {
            case DATA_ROWS:
                break;
            case DATA_ROW_ID:
                // SQLiteQueryBuilder joins this id condition with "and" to the caller's selection
                // when the query is built.
                queryBuilder.appendWhere(SitePassColumn._ID.columnName + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {
            case DATA_ROWS:
                rowsUpdated = sqlDB.update("Storage",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DATA_ROW_ID:
                String id = uri.getLastPathSegment();
                // The where clause is built the same way as in delete: only the id condition when
                // the selection is empty, otherwise the id condition joined with "and" to the
                // selection and its arguments.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("Storage",
                            values,
                            SitePassColumn._ID.columnName + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("Storage",
                            values,
                            SitePassColumn._ID.columnName + "=" + id + " and "
                                    + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

}
