/*
 * Holds the running DownloadTasks and the listener that receives their callbacks.
 */
package app.download.transfer;

import java.util.ArrayList;
import java.util.List;

import app.download.item.DownloadItem;
import app.download.manager.DownloadListener2;

public class TaskQueue {
    public DownloadListener2 listener;
    public List<DownloadTask> tasks = new ArrayList<>();

    public TaskQueue(DownloadListener2 listener) {
        this.listener = listener;
    }

    public final void removeTask(DownloadItem item) {
        DownloadTask task = null;
        // The task is found first and removed after the loop, since removing inside the for-each
        // would throw. Nothing happens when no item matches.
        for (DownloadTask t : tasks) {
            if (t.item.equals(item)) {
                task = t;
                break;
            }
        }
        if (task != null) {
            tasks.remove(task);
        }
    }

}
