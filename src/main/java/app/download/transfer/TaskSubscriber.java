/*
 * Receives a DownloadTask's results on the main thread and forwards them to the queue's listener.
 * Each url index updates progress. Completion marks the item DOWNLOADED, reports the file and
 * drops the task. An error cancels the task, reports it through onTaskAdded, and drops it too.
 */
package app.download.transfer;

import java.io.File;

import app.download.item.DownloadItem;
import app.media.download.DownloadState;
import app.download.manager.DownloadListener2;

import rx.Subscriber;

public class TaskSubscriber extends Subscriber<Integer> {
    public final DownloadTask task;

    public TaskSubscriber(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCompleted() {
        TaskQueue queue = task.queue;
        DownloadItem item = task.item;
        File file = task.file;
        DownloadListener2 listener = queue.listener;
        item.stateCode = DownloadState.DOWNLOADED.code;
        listener.onTaskCompleted(item, file);
        // Removal comes after the listener call, so the task is still in tasks while the
        // completion is handled.
        queue.removeTask(item);
    }

    @Override
    public void onError(Throwable e) {
        TaskQueue queue = task.queue;
        DownloadItem item = task.item;        
        DownloadListener2 listener = queue.listener;
        // On failure the partial file is dropped and the row offers the download again; the item's
        // state is left unchanged.
        task.cancel();
        listener.onTaskAdded(item);
        queue.removeTask(item);
    }

    @Override
    public void onNext(Integer index) {
        DownloadItem item = task.item;
        // Progress counts finished urls: index 1, the second url, gives a progress of 2.
        item.progress = index + 1;
        TaskQueue queue = task.queue;
        DownloadListener2 listener = queue.listener;
        listener.onTaskProgress(item);
    }
}
