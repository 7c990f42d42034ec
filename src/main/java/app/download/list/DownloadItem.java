/*
 * Holds one row of the download list, which may be a download, a saved page or a date header.
 * Equality and hashing use only category and downloadId, so DiffUtil treats rows with the same
 * pair as one item.
 */
package app.download.list;

import app.download.db.DownloadState;
import app.download.ui.DownloadCategory;

public class DownloadItem implements Comparable {
    public ItemType category;
    public long downloadId;
    public String title;
    public DownloadCategory categoryItem;
    public String description;
    public long downloadedBytes;
    public long totalBytes;
    public int errorCode;
    public DownloadState state;
    public long timestamp;
    public boolean selected;

    @Override
    public int compareTo(Object o) {
        final DownloadItem item = (DownloadItem) o;
        // Sorts newest first: timestamp 2000 compared against 1000 gives -1, so the later item
        // comes before the earlier one.
        return (timestamp == item.timestamp) ? 0 : (timestamp < item.timestamp) ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final DownloadItem item = (DownloadItem) o;

        return downloadId == item.downloadId &&
                category == item.category;
    }

    @Override
    public int hashCode() {
        int result = category.hashCode();
        // Folds the 64-bit id into 32 bits by XOR of its two halves, using the same fields that
        // equals compares.
        result = 31 * result + (int) (downloadId ^ (downloadId >>> 32));
        return result;
    }
}
