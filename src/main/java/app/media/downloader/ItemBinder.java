/*
 * Contract for filling one downloader row: a full bind, then text and progress refreshes.
 */
package app.media.downloader;

import app.media.download.MediaItem;

public interface ItemBinder {

    void bind(MediaItem item);

    void updateText(MediaItem item);

    void updateProgress(MediaItem item);
}
