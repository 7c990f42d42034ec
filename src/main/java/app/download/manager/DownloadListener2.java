/*
 * Callbacks linking the downloader UI, the task queue and its tasks; DownloadManager2 implements
 * them all, and TaskSubscriber calls the task ones.
 */
package app.download.manager;

import java.io.File;

import app.download.item.DownloadItem;
import app.media.download.MediaItem;

public interface DownloadListener2 {
    void onStartDownload(MediaItem item);
    void onTaskAdded(DownloadItem item);
    void onTaskProgress(DownloadItem item);
    void onTaskCompleted(DownloadItem item, File file);
    void onRequestDownload(MediaItem item);
    void onClearAll();
    void onRemoveTask(MediaItem item);
}
