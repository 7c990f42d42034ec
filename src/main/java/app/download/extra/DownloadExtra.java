/*
 * A MediaItem that also carries a free-text message string.
 */
package app.download.extra;

import app.media.download.MediaItem;

public class DownloadExtra extends MediaItem {
    public String message;
}
