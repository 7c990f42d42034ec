/*
 * Maps one row of the downloads table to a plain object through ORMLite annotations, with one
 * public field per column. It also offers a lookup that turns the stored integer status into a
 * DownloadState.
 */
package ru.velralin.browser.downloader.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.download.db.DownloadState;

@DatabaseTable(tableName = "downloads")
public class Download {
    /**
     * The database assigns this id when the row is created.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    public long  id;

    @DatabaseField(dataType = DataType.STRING, columnName = "url")
    public String url;

    @DatabaseField(dataType = DataType.STRING, columnName = "fileName")
    public String fileName;

    @DatabaseField(dataType = DataType.STRING, columnName = "description")
    public String description;

    @DatabaseField(dataType = DataType.STRING, columnName = "title")
    public String title;

    @DatabaseField(dataType = DataType.STRING, columnName = "path")
    public String path;

    @DatabaseField(dataType = DataType.LONG, columnName = "totalSizeBytes")
    public long totalSizeBytes;

    @DatabaseField(dataType = DataType.LONG, columnName = "downloadedBytesCount")
    public long downloadedBytesCount;

    @DatabaseField(dataType = DataType.LONG, columnName = "DM_id")
    public long dmId;

    @DatabaseField(dataType = DataType.LONG, columnName = "timeStamp")
    public long timeStamp;

    @DatabaseField(dataType = DataType.INTEGER, columnName = "status")
    public int status;

    @DatabaseField(dataType = DataType.INTEGER, columnName = "reason")
    public int reason;

    /**
     * A download that never sets user is stored with user 0.
     */
    @DatabaseField(dataType = DataType.INTEGER, columnName = "user")
    public int user = 0;

    /**
     * Scans the DownloadState values for the first one whose code equals status. If no code
     * matches, for example a status value the enum does not define, it returns null, so callers
     * must handle null.
     */
    public DownloadState getDownloadStatus() {
        DownloadState downloadState = null;

        for (DownloadState state : DownloadState.values()) {
            if (state.code == status) {
                downloadState = state;
                break;
            }
        }

        return downloadState;
    }
}
