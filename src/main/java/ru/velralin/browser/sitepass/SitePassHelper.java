/*
 * Stores and reads a JSON value per form action and site host through the DataSiteProvider content
 * provider. A row's key is the MdFive hash of the action joined with the host. The action, host
 * and JSON are encrypted with Encrypter before they are written, and the JSON is decrypted on
 * read. save looks up an existing row by that key and updates it, or inserts a new one. deleteAll
 * removes every row the provider serves at its URI.
 */
package ru.velralin.browser.sitepass;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import ru.velralin.browser.app.KMApplication;
import app.database.SitePassColumn;
import ru.velralin.browser.encryption.Encrypter;
import ru.velralin.browser.encryption.MdFive;

public class SitePassHelper {

    public final static String USERNAME_VALUE = "usernameValue";
    public final static String PASSWORD_VALUE = "passwordValue";

    private static final boolean IS_DEBUG = false;

    private static final long NO_ID = -1;

    private SitePassHelper() {
    }

    /**
     * The result means different things by path: the new row id after an insert, the count of
     * updated rows after an update, and NO_ID when the key is empty or the insert URI yields no
     * id. Null arguments throw NullPointerException, and empty ones throw
     * IllegalArgumentException.
     */
    public static long save(final String pAction, final String pOriginUrl,
                            final String pJsonValue) {
        long lId = NO_ID;
        if (pAction == null) {
            throw new NullPointerException();
        }
        if (pOriginUrl == null) {
            throw new NullPointerException();
        }
        if (pJsonValue == null) {
            throw new NullPointerException();
        }
        if (pAction.length() == 0 ||
                pOriginUrl.length() == 0 ||
                pJsonValue.length() == 0) {
            throw new IllegalArgumentException();

        }
        // Only the host of pOriginUrl goes into the key, so pages on one host with the same action
        // share a single row.
        Uri actionUri = Uri.parse(pOriginUrl);
        String host = actionUri.getHost();
        String lKey = MdFive.getValue(pAction + host);
        if (lKey == null || lKey.length() == 0) {
            return lId;
        }

        ContentValues lData = new ContentValues();
        lData.put(SitePassColumn.KEY.toString(), lKey);
        lData.put(SitePassColumn.ACT.toString(),
                  Encrypter.getInstance().encrypt(pAction));
        lData.put(SitePassColumn.URL.toString(),
                  Encrypter.getInstance().encrypt(host));
        lData.put(SitePassColumn.JSON.toString(),
                  Encrypter.getInstance().encrypt(pJsonValue));

        // getRowId recomputes the same hash, so it finds the row that this key would match.
        long lRowId = getRowId(pAction, host);
        if (lRowId == NO_ID) {
            Uri lResult = KMApplication.getAppContext().getContentResolver().
                          insert(DataSiteProvider.CONTENT_URI, lData);
            try {
                // parseId reads the last path segment of the returned URI; if it fails, the trace
                // is printed and NO_ID is returned.
                lId = ContentUris.parseId(lResult);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            lId = KMApplication.getAppContext().getContentResolver().
                  update(ContentUris.withAppendedId(DataSiteProvider.CONTENT_URI,
                          lRowId),
                          lData, null, null);
        }

        return lId;
    }

    /**
     * Returns the _ID of the first row whose KEY equals the hash, or NO_ID when there is none.
     */
    private static long getRowId(String pAction, String pOriginHost) {
        long lResult = NO_ID;
        final String[] lProjection =
            new String[]{
            SitePassColumn._ID.toString(),
            SitePassColumn.KEY.toString(),
            SitePassColumn.JSON.toString(),
        };

        final String lSelection =
            SitePassColumn.KEY.toString()  +
            " = ? ";

        final String[] lSelectionArgs = new String[] {
            MdFive.getValue(pAction + pOriginHost)
        };
        Cursor lCursor = null;
        try {
            lCursor = KMApplication.getAppContext()
                      .getContentResolver().query(DataSiteProvider.CONTENT_URI,
                                                  lProjection, lSelection, lSelectionArgs, null);

            // On a fresh cursor moveToNext moves to the first row, so only the first match is
            // used.
            if (lCursor != null && lCursor.moveToNext()) {
                lResult = lCursor.getLong(lCursor
                                          .getColumnIndex(SitePassColumn._ID
                                                          .toString()));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a column throws.
            if (lCursor != null) {
                lCursor.close();
            }
        }
        return lResult;
    }

    /**
     * Unlike save, this checks no arguments; it returns null when no row matches.
     */
    public static String getStoredValue(String pAction, String pOriginUrl) {
        Uri actionUri = Uri.parse(pOriginUrl);
        String host = actionUri.getHost();
        String lResult = null;

        final String[] lProjection =
            new String[]{
            SitePassColumn.KEY.toString(),
            SitePassColumn.JSON.toString()
        };

        final String lSelection =
            SitePassColumn.KEY.toString() +
            " = ? ";
        final String[] lSelectionArgs = new String[] {
            MdFive.getValue(pAction + host)
        };
        Cursor lCursor = null;
        try {
            lCursor = KMApplication.getAppContext()
                      .getContentResolver().query(DataSiteProvider.CONTENT_URI,
                                                  lProjection, lSelection, lSelectionArgs, null);
            if (lCursor != null && lCursor.moveToNext()) {
                lResult = Encrypter.getInstance().decrypt(lCursor
                                                          .getString(lCursor
                                                                     .getColumnIndex
                                                                     (SitePassColumn
                                                                      .JSON.toString())));
            }
        } finally {
            if (lCursor != null) {
                lCursor.close();
            }
        }
        return lResult;
    }

    public static void deleteAll() {
        // A null selection deletes all rows, for every site.
        KMApplication.getAppContext()
        .getContentResolver().delete(DataSiteProvider.CONTENT_URI, null, null);
    }
}
