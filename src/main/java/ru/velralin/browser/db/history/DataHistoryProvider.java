/*
 * Serves the History table of DbHistoryHelper's database under two URI shapes: the whole table,
 * and one row by numeric id. query, update and delete turn a row URI into an id condition through
 * where and whereArgs before running on the database, while insert accepts only the table URI.
 * Each write notifies observers of the URI it was given, and query registers its cursor on that
 * same URI so those notifications reach it. The helper is created in onCreate, so every call
 * depends on that having run.
 */
package ru.velralin.browser.db.history;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.database.HistoryColumn;

/**
 * Rows of the old History table (history, bookmarks, favourites and start-page tiles, told apart
 * by item type), kept by {@link DbHistoryHelper}.
 */
public final class DataHistoryProvider extends ContentProvider {
    /**
     * The authority and path here match the URI_MATCHER entries below, and inserted rows get their
     * URIs from this base.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://ru.velralin.browser.history/data_rows");
    private static final String TABLE = "History";
    /**
     * These are match codes returned by URI_MATCHER; they only have to differ from each other and
     * from NO_MATCH.
     */
    private static final int DATA_ROWS = 10;
    private static final int DATA_ROW_ID = 20;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("ru.velralin.browser.history", "data_rows", DATA_ROWS);
        // "#" matches only a numeric segment, so a path such as "data_rows/abc" gives NO_MATCH and
        // is rejected.
        URI_MATCHER.addURI("ru.velralin.browser.history", "data_rows/#", DATA_ROW_ID);
    }

    private DbHistoryHelper mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = new DbHistoryHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // An unknown URI gives null here instead of an exception.
        switch (URI_MATCHER.match(uri)) {
            case DATA_ROWS:
                return "vnd.android.cursor.dir/data_rows";
            case DATA_ROW_ID:
                return "vnd.android.cursor.item/data_row";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unmatched URI makes where throw IllegalArgumentException, so no query is run.
        final Cursor cursor = mDatabase.getReadableDatabase().query(TABLE, projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Registering the cursor on the requested URI lets the notifyChange calls from the write
        // methods reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Row URIs are refused for insert because the database assigns the id.
        if (URI_MATCHER.match(uri) != DATA_ROWS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        final long id = mDatabase.getWritableDatabase().insert(TABLE, null, values);
        // Notifying after the write lets cursors registered through query see the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns how many rows matched, which is zero when a row URI names a missing id.
        final int rows = mDatabase.getWritableDatabase().update(TABLE, values,
                where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int rows = mDatabase.getWritableDatabase().delete(TABLE,
                where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    /**
     * A row uri narrows the caller's selection to its id, which goes first among the arguments.
     */
    private static String where(Uri uri, String selection) {
        // Example: a row URI ending in 7 with selection "a = ? OR b = ?" gives "<id column> = ?
        // AND (a = ? OR b = ?)". The parentheses keep the caller's OR from widening the id
        // condition.
        switch (URI_MATCHER.match(uri)) {
            case DATA_ROWS:
                return selection;
            case DATA_ROW_ID:
                final String byId = HistoryColumn._ID.columnName + " = ?";
                return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        // The table URI passes the arguments through untouched; an unknown URI has already failed
        // in where.
        if (URI_MATCHER.match(uri) != DATA_ROW_ID) {
            return selectionArgs;
        }
        // Example: a row URI ending in 7 with arguments {"2","3"} gives {"7","2","3"}, matching
        // the placeholder order from where; null arguments give {"7"}.
        final int count = selectionArgs == null ? 0 : selectionArgs.length;
        final String[] args = new String[count + 1];
        args[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }
}
