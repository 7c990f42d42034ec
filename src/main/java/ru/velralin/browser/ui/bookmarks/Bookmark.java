/*
 * Maps one row of the bookmarks table through ORMLite annotations. Each bookmark holds a URL,
 * readable URL, title, user, icon bytes and title-modified flag. It links to its parent folder
 * and, where set, to a Favourite row, and sorts by its order column.
 */
package ru.velralin.browser.ui.bookmarks;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bookmarks")
public class Bookmark implements Comparable {

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    /**
     * As an ORMLite foreign field without auto refresh, only the folder's id is stored here, and a
     * loaded bookmark gets a folder holding only that id.
     */
    @DatabaseField(foreign = true, columnName = "parent_folder")
    public BookmarkFolder mParentFolder;

    @DatabaseField(foreign = true, columnName = "favorite")
    public Favourite favourite;

    @DatabaseField(dataType = DataType.STRING, columnName = "url")
    public String mUrl;

    @DatabaseField(dataType = DataType.STRING, columnName = "url_readable")
    public String mUrlReadable;

    @DatabaseField(dataType = DataType.STRING, columnName = "title")
    public String mTitle;

    @DatabaseField(dataType = DataType.INTEGER, columnName = "user")
    public int mUser;

    @DatabaseField(dataType = DataType.BYTE_ARRAY, columnName = "fav_icon")
    public byte[] mFavIcon;

    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "title_modified")
    public boolean mTitleModified;

    @DatabaseField(dataType = DataType.INTEGER, canBeNull = false, columnName = "order")
    public int mOrder;

    /**
     * Sorts by ascending mOrder; for example, order 2 against order 5 gives -3, so the first sorts
     * earlier. Any argument that is not a Bookmark throws ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object o) {
        Bookmark other = (Bookmark) o;
        return this.mOrder - other.mOrder;
    }

}
