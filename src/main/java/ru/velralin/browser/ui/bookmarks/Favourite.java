/*
 * Maps one row of the favorites table, holding a URL, title, user and order. fromBookmark builds a
 * new unsaved entry from a bookmark.
 */
package ru.velralin.browser.ui.bookmarks;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "favorites")
public class Favourite {
    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(dataType = DataType.STRING, columnName = "url")
    public String url;

    @DatabaseField(dataType = DataType.STRING, columnName = "title")
    public String title;

    @DatabaseField(dataType = DataType.INTEGER, columnName = "user")
    public int user;

    @DatabaseField(dataType = DataType.LONG, columnName = "order")
    public long order;

    /**
     * Copies only title, URL and user. id and order keep their default 0, and with generatedId
     * ORMLite treats an id of 0 as not yet assigned when creating the row.
     */
    public static Favourite fromBookmark(Bookmark bookmark) {
        final Favourite favourite = new Favourite();
        favourite.title = bookmark.mTitle;
        favourite.url = bookmark.mUrl;
        favourite.user = bookmark.mUser;
        return favourite;
    }
}
