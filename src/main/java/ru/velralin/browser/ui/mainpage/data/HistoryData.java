/*
 * Holds one history entry, read either from a database cursor or from a title, URL and favicon,
 * and turns it back into ContentValues for writing a full history row. The favicon is kept as raw
 * bytes and only becomes a Bitmap when asked for. When no bytes are present, a bundled earth image
 * is returned instead.
 */
package ru.velralin.browser.ui.mainpage.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ru.velralin.browser.R;
import ru.velralin.browser.db.CfgSql;
import app.database.HistoryColumn;
import ru.velralin.browser.storage.ImageStorage;
import app.util2.WebUtils;

public class HistoryData {
    private String mUrl;
    private String mTitle;
    private int mVisits;
    private byte[] mFavicon;
    private int mItemType;

    private static final int NOT_FOUND_COLUMN = -1;

    /**
     * Each column is optional. getColumnIndex returns -1 when the cursor's projection lacks a
     * column, and the field then keeps its default: null for strings and bytes, 0 for visits and
     * item type.
     */
    public HistoryData(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != NOT_FOUND_COLUMN) {
            mTitle = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("url");
        if (columnIndex != NOT_FOUND_COLUMN) {
            mUrl = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("visits");
        if (columnIndex != NOT_FOUND_COLUMN) {
            mVisits = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("favicon");
        if (columnIndex != NOT_FOUND_COLUMN) {
            mFavicon = cursor.getBlob(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(HistoryColumn.ITEM_TYPE.toString());
        if (columnIndex != NOT_FOUND_COLUMN) {
            mItemType = cursor.getInt(columnIndex);
        }
    }

    /**
     * Visit count stays at 0, and item type is set to 0 explicitly.
     */
    public HistoryData(String title, String url, byte[] favicon) {
        mTitle = title;
        mUrl = url;
        mItemType = 0;
        mFavicon = favicon;
    }

    public int getVisits() {
        return mVisits;
    }

    public void setVisits(int visits) {
        mVisits = visits;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public byte[] getFavicon() {
        return mFavicon;
    }

    public Bitmap getFaviconBitmap() {
        Bitmap bitmap;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The options object carries no settings, so decoding uses BitmapFactory defaults.
        if (mFavicon != null) {
            bitmap = BitmapFactory.decodeByteArray(mFavicon, 0, mFavicon.length, options);
        }
        else {
            bitmap = ImageStorage.getInstance().getImage(R.drawable.img_earth_history);
        }

        return bitmap;
    }

    /**
     * Fills every listed HistoryColumn so the map can serve as a whole row. Only title, URL, item
     * type, visits and favicon come from this object; the rest are fixed defaults or are derived.
     */
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();

        values.put(HistoryColumn.TITLE.toString(), mTitle);
        values.put(HistoryColumn.URL.toString(), mUrl);
        values.put(HistoryColumn.ITEM_TYPE.toString(), mItemType);
        values.put(HistoryColumn.VISITS.toString(), mVisits);
        values.put(HistoryColumn.FAVICON.toString(), mFavicon);

        // DATE and CREATED each read the clock separately, so they can differ by a millisecond.
        values.put(HistoryColumn.DATE.toString(), System.currentTimeMillis());

        values.put(HistoryColumn.CREATED.toString(), System.currentTimeMillis());
        values.put(HistoryColumn.SYSTEM_ID.toString(), -1L);
        values.put(HistoryColumn.ORDER_NUMBER.toString(), -1L);
        //Wherein we store these values/settings?
        values.put(HistoryColumn.TILE_TYPE.toString(), CfgSql.Tables.HISTORY.TILE_TYPE_DEFAULT_VALUE);
        values.put(HistoryColumn.BG_COLOR.toString(), 0);
        values.put(HistoryColumn.TILE_ID.toString(), 0);
        values.put(HistoryColumn.TITLE_MODIFIED.toString(), 0);
        // The readable URL is derived from mUrl on every call and is never stored.
        values.put(HistoryColumn.URL_READABLE.toString(), WebUtils.decodeUrl(mUrl));

        return values;
    }
}
