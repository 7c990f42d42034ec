/*
 * Maps one browser history entry to the ORMLite table named by TABLE_NAME, with one constant per
 * column so the annotations and any queries share the same names. A new instance starts with one
 * visit, and its date and creation time are both set to the moment it is built.
 */
package ru.velralin.browser.ui.mainpage2.history.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = HistoryItem.TABLE_NAME)
public class HistoryItem {

    public static final String TABLE_NAME = "history";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_URL_READABLE = "url_readable";
    public static final String COLUMN_FAV_ICON = "fav_icon";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_VISITS = "visits";
    public static final String COLUMN_CREATED = "created";
    public static final String COLUMN_USER = "user";

    /**
     * generatedId lets the database assign the id on insert, so a new object's id stays 0 until
     * then.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long mId;

    @DatabaseField(columnName = COLUMN_TITLE, canBeNull = false, dataType = DataType.STRING)
    public String mTitle;

    @DatabaseField(columnName = COLUMN_URL, canBeNull = false, dataType = DataType.STRING)
    public String mUrl;

    @DatabaseField(columnName = COLUMN_URL_READABLE, canBeNull = false, dataType = DataType.STRING)
    public String mUrlReadable;

    /**
     * The only mapped column without canBeNull = false, so an entry may have no favicon.
     */
    @DatabaseField(columnName = COLUMN_FAV_ICON, dataType = DataType.BYTE_ARRAY)
    public byte[] mFavIcon;

    /**
     * The chained assignment gives mDate and mCreated the same instant; mCreated has no
     * initializer of its own, so this value stays.
     */
    @DatabaseField(columnName = COLUMN_DATE, canBeNull = false, dataType = DataType.LONG)
    public long mDate = mCreated = System.currentTimeMillis();

    @DatabaseField(columnName = COLUMN_VISITS, canBeNull = false, dataType = DataType.INTEGER)
    public int mVisits = 1;

    @DatabaseField(columnName = COLUMN_CREATED, canBeNull = false, dataType = DataType.LONG)
    public long mCreated;

    @DatabaseField(columnName = COLUMN_USER, canBeNull = false, dataType = DataType.INTEGER)
    public int mUser;
}
