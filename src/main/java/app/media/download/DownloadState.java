/*
 * Integer codes for a media item's states, from TEMP to DOWNLOADED.
 */
package app.media.download;

public enum DownloadState {
    TEMP(0),
    PREPARED(1),
    DOWNLOADED(2);

    public final int code;

    DownloadState(int code) {
        this.code = code;
    }
}
