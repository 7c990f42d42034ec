/*
 * Maps one row of the bookmark_folders table. Folders nest through a parent link to the same table
 * and carry a type that defaults to USER.
 */
package ru.velralin.browser.ui.bookmarks;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "bookmark_folders")
public class BookmarkFolder {

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    /**
     * foreignAutoRefresh makes ORMLite load the parent folder's own columns when this folder is
     * read, not just its id.
     */
    @DatabaseField(foreign = true, columnName = "parent_folder", foreignAutoRefresh = true)
    public BookmarkFolder mParentFolder;

    @DatabaseField(dataType = DataType.STRING, columnName = "title")
    public String mTitle;

    /**
     * ENUM_INTEGER stores each constant's ordinal, so reordering or removing constants changes the
     * meaning of stored rows.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, canBeNull = false, columnName = "type")
    public BookmarkFolderType mType = BookmarkFolderType.USER;

    @DatabaseField(dataType = DataType.INTEGER, columnName = "user")
    public int mUser;

    public enum BookmarkFolderType {
        USER,
        @Deprecated START_PAGE,
        ROOT
    }

}
