/*
 * Maps tiles of the main page to and from rows of the history provider. getContentValuesForTile
 * flattens a TileData into column values for writing. createTile rebuilds a TileData from the
 * current cursor row, filling in an icon and a background color when the row lacks usable ones.
 * getUriForTile addresses one tile's row by its database id. The tile type travels as its enum
 * ordinal in both directions, so the two conversions have to agree on TileType's constant order.
 */
package ru.velralin.browser.db.history;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import ru.velralin.browser.R;
import app.database.HistoryColumn;
import ru.velralin.browser.storage.ImageStorage;
import ru.velralin.browser.ui.mainpage.MainPageColorManager;
import ru.velralin.browser.ui.mainpage.TileData;
import ru.velralin.browser.ui.mainpage.TileType;
import ru.velralin.browser.util.BitmapUtils;

/**
 * This class is for convert TileData to ContentValues
 *
 */
public class TileHelper {

    /**
     * Method for create Uri with row id
     * @param pTile Tile object
     * @return Uri of the tile's database row
     */
    public static Uri getUriForTile(final TileData pTile){
        // Appends the tile's database id to the provider URI. For example, id 42 becomes
        // CONTENT_URI followed by "/42".
        return ContentUris.withAppendedId(DataHistoryProvider.CONTENT_URI, pTile.getDatabaseId());
    }


    /**
     * Method to convert TileData to ContentValues
     * @param pTile TileData
     * @return ContentValues to PATCH into database
     */
    public static ContentValues getContentValuesForTile(final TileData pTile){
        final ContentValues lToPatchValues = new ContentValues();

        // A null title or URL is stored as an empty string.
        lToPatchValues.put(HistoryColumn.TITLE.toString(), checkNullString(pTile.getTitle()));
        lToPatchValues.put(HistoryColumn.URL.toString(), checkNullString(pTile.getUrl()));

        // Bookmark tiles put no visits, date, created or favicon keys, so a patch with these
        // values leaves those columns as they are. Other tiles get item type 3, zero visits, date
        // and created both set to now, and their favicon replaced.
        if (pTile.getType() == TileType.BOOKMARK) {
            lToPatchValues.put(HistoryColumn.ITEM_TYPE.toString(), 2);
        } else {
            final long lNowTime = System.currentTimeMillis();

            lToPatchValues.put(HistoryColumn.ITEM_TYPE.toString(), 3);
            lToPatchValues.put(HistoryColumn.VISITS.toString(), 0);
            lToPatchValues.put(HistoryColumn.DATE.toString(), lNowTime);
            lToPatchValues.put(HistoryColumn.CREATED.toString(), lNowTime);

            byte[] lImageAsBytes;

            Bitmap lBitmap = pTile.getIcon();

            if (lBitmap != null){
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                lBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

                lImageAsBytes = os.toByteArray();

                // Closing a ByteArrayOutputStream has no effect. The try only satisfies the
                // checked IOException.
                try {
                    os.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
            else {
                // A tile without an icon is stored as an empty blob. createTile treats an empty
                // blob on a non-bookmark tile as having no saved icon.
                lImageAsBytes = new byte[0];
            }

            lToPatchValues.put(HistoryColumn.FAVICON.toString(), lImageAsBytes );
        }

        lToPatchValues.put(HistoryColumn.TILE_ID.toString(), pTile.getTileId());
        // Stores the enum ordinal. createTile maps it back through TileType.values(), so inserting
        // or reordering TileType constants changes what existing rows decode to.
        lToPatchValues.put(HistoryColumn.TILE_TYPE.toString(), pTile.getType().ordinal());
        lToPatchValues.put(HistoryColumn.BG_COLOR.toString(), pTile.getBgColor());
        lToPatchValues.put(HistoryColumn.ORDER_NUMBER.toString(), pTile.getOrderNumber());
        // Tiles written here always get SYSTEM_ID -1. By contrast, HistoryImporter stores the
        // system browser's row id in that column.
        lToPatchValues.put(HistoryColumn.SYSTEM_ID.toString(), -1L);

        return  lToPatchValues;
    }


    /**
     * Метод конвертер из курсора в TileData
     * @param pCursor Курсор с выборкой
     * @param pPrevColor Предыдущий цвет
     * @return Инициализированный объект TileData
     */
    public static TileData createTile(final Cursor pCursor, final int pPrevColor){
        final TileData lTile = new TileData();

        lTile.setDatabaseId(getLong(pCursor, HistoryColumn._ID));
        lTile.setOrderNumber(getInt(pCursor, HistoryColumn.ORDER_NUMBER));

        int lBgColor = getInt(pCursor, HistoryColumn.BG_COLOR);
        lTile.setBgColor(lBgColor);

        lTile.setTitle(getString(pCursor, HistoryColumn.TITLE));
        lTile.setUrl(getString(pCursor, HistoryColumn.URL));

        // An ordinal outside the range of TileType makes this array lookup throw
        // ArrayIndexOutOfBoundsException.
        final TileType lTileType = TileType.values()[getInt(pCursor, HistoryColumn.TILE_TYPE)];
        lTile.setType(lTileType);

        // Bookmark tiles always decode an icon; other tiles decode the icon saved for them, if
        // any.
        byte[] lImageAsByte = getBlob(pCursor, HistoryColumn.FAVICON);
        // A non-bookmark row with a null or empty blob skips this block entirely, leaving the tile
        // without an icon and with its stored background color.
        if (lTileType == TileType.BOOKMARK || (lImageAsByte != null && lImageAsByte.length > 0)){

            final Bitmap lBitmap;

            // The default earth icon is used when the blob is null, which can only happen for a
            // bookmark here, or when decodeByteArray cannot decode the bytes and returns null.
            if (lImageAsByte == null || ((lBitmap = BitmapFactory.decodeByteArray(lImageAsByte, 0, lImageAsByte.length)) == null)) {
                final Bitmap lDefaultIcon = ImageStorage.getInstance().getImage(R.drawable.img_earth_history);

                // A stored black background is replaced by a random color. The new color is set
                // only on the tile and is not written back to the row here.
                if (lBgColor == Color.BLACK) {
                    lBgColor = MainPageColorManager.getInstance().getRandomColor();
                    lTile.setBgColor(lBgColor);
                }

                lTile.setIcon(lDefaultIcon);

            } else {
                if (lBgColor == Color.BLACK){
                    // A stored black background is replaced by the bitmap's dominant color, passed
                    // through the color manager's getColor. For example, a mostly blue favicon
                    // yields whatever getColor returns for that blue.
                    lBgColor = BitmapUtils.getDominantColor(lBitmap, true);
                    lBgColor = MainPageColorManager.getInstance().getColor(lBgColor);
                    lTile.setBgColor(lBgColor);
                }

                lTile.setIcon(lBitmap);
            }
        }

        lTile.setTileId(getInt(pCursor, HistoryColumn.TILE_ID));

        return  lTile;
    }

    /**
     * Each helper looks up the column index by name on every call, then reads that column from the
     * cursor's current row.
     */
    private static Long getLong(final Cursor pCursor, final HistoryColumn pColumn){
        return  pCursor.getLong(pCursor.getColumnIndex(pColumn.toString()));
    }

    private static int getInt(final Cursor pCursor, final HistoryColumn pColumn){
        return  pCursor.getInt(pCursor.getColumnIndex(pColumn.toString()));
    }

    private static String getString(final Cursor pCursor, final HistoryColumn pColumn){
        return  pCursor.getString(pCursor.getColumnIndex(pColumn.toString()));
    }

    private static byte[] getBlob(final Cursor pCursor, final HistoryColumn pColumn){
        return  pCursor.getBlob(pCursor.getColumnIndex(pColumn.toString()));
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    private static String checkNullString(final String pStr){
        return  pStr == null ? "" : pStr;
    }



}
