/*
 * Coordinates media downloads between the media source, the task queue and the downloader dialog,
 * and is the listener for both. A download request either becomes a DownloadTask in taskQueue, or
 * it is handed to the browser's download handler through onStartDownload. A DownloadTask's
 * TaskSubscriber reports back through onTaskProgress, onTaskCompleted or onTaskAdded. Each
 * callback refreshes the item's row in the dialog's adapter through view, which close() sets to
 * null. The enabled flag is read from and written to the TheSettings preferences under
 * MEDIA_DOWNLOADER.
 */
package app.download.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.HashMap;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.core.BrowserActivity;
import app.browser.ui.BrowserScreen;
import app.ui.head.HeadMode;
import app.ui.head.HeadPresenter;
import app.download.db.DownloadRequest;
import app.download.item.DownloadItem;
import app.download.transfer.DownloadTask;
import app.download.transfer.TaskQueue;
import app.media.download.DownloadState;
import app.media.download.MediaDownloader;
import app.media.download.MediaItem;
import app.media.download.MediaSource;
import app.media.downloader.DownloaderAdapter;
import app.media.downloader.DownloaderView;
import app.media.downloader.MediaDownloaderDialog;

import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.ui.head.SearchInputView;

public class DownloadManager2 implements
        DownloadTarget, DownloadListener2 {

    /**
     * Persisted on/off switch: it starts from the stored preference, or true when none is stored,
     * and changes only through setMediaDownloaderEnabled.
     */
    public boolean enabled;
    /**
     * Built with this manager as its listener; setMediaDownloaderEnabled casts it back to
     * MediaDownloader to clear it.
     */
    public MediaSource controller = new MediaDownloader(this);
    /**
     * The open downloader dialog. The casts below expect a MediaDownloaderDialog, and close() sets
     * the field to null.
     */
    public DownloaderView view;
    public BrowserActivity browser;
    /**
     * Its listener is this manager, so the task callbacks and the listener call in
     * onRequestDownload all land back here.
     */
    public TaskQueue taskQueue = new TaskQueue(this);
    public File targetFile;

    public DownloadManager2(BrowserActivity browser) {
        this.browser = browser;
        enabled = browser.activity.getSharedPreferences("TheSettings", Context.MODE_PRIVATE).getBoolean("MEDIA_DOWNLOADER", true);
    }

    /**
     * A task that failed: its row gets the download button back, so it can be tried again.
     */
    @Override
    public void onTaskAdded(DownloadItem item) {
        // Task callbacks run on the main thread and skip their UI updates once close() has cleared
        // the view.
        if (view != null) {
            DownloaderAdapter adapter = ((MediaDownloaderDialog) view).adapter;
            adapter.notifyItemChanged(adapter.items.indexOf(item), 670);
            ((MediaDownloaderDialog) view).hideStopButton();
        }
    }

    @Override
    public void onTaskCompleted(DownloadItem item, File file) {
        if (view != null) {
            ((MediaDownloaderDialog) view).onItemChanged(item);
            ((MediaDownloaderDialog) view).hideStopButton();
        }
        // For a DownloadItem, extension holds the MIME type from MediaUtils.getMimeType rather
        // than a suffix; a null value is passed on as an empty string.
        String extension = item.extension == null ? "" : item.extension;
        browser.openFile(file, extension, 8);
    }

    @Override
    public void onTaskProgress(DownloadItem item) {
        if (view != null) {
            DownloaderAdapter adapter = ((MediaDownloaderDialog) view).adapter;
            // item.progress was set by TaskSubscriber.onNext just before this call, and each
            // progress report makes the stop button visible.
            int position = adapter.items.indexOf(item);
            adapter.notifyItemChanged(position, 668);
            ((MediaDownloaderDialog) view).stopButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartDownload(MediaItem item) {
        ((MediaDownloaderDialog) view).onItemChanged(item);

        final MainActivity context = browser.activity;

        // The request carries the item url, the WebView's current user agent and item.extension;
        // the browser's download handler does the transfer, outside the task queue.
        DownloadRequest request = new DownloadRequest(item.url,
                browser.getWebView().getSettings().getUserAgentString(),
                "",
                item.extension,
                ""
        );
        browser.downloadHandler.startDownload(context, request);
    }

    @Override
    public void onRequestDownload(MediaItem item) {
        MainActivity activity = browser.activity;
        // From Android 10 on, neither the public Downloads folder nor the app's files need the
        // storage permission (the manifest asks for it only up to Android 9).
        boolean isPermitted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (ContextCompat.checkSelfPermission(activity,
                                               android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                             ) == PackageManager.PERMISSION_GRANTED
                &&
                             ContextCompat.checkSelfPermission(activity,
                                               android.Manifest.permission.READ_EXTERNAL_STORAGE
                             ) == PackageManager.PERMISSION_GRANTED);

        if (!isPermitted) {
            // 101 is the request code of the storage permission request
            ActivityCompat.requestPermissions(browser.activity,
                    new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    101);
            // Nothing is queued on this path: the list is redrawn, and the request has to be made
            // again once the permission is granted.
            DownloaderAdapter adapter = ((MediaDownloaderDialog) view).adapter;
            adapter.notifyDataSetChanged();
            return;
        }

        // Each request that passes the permission check is logged with its url before the download
        // starts.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("url", item.url);
        Analytics.logEventWithParams(AnalyticsEvent.MEDIA_DOWNLOADER_DOWNLOAD, parameters);
        
        TaskQueue queue = taskQueue;
        
        // Constructing the DownloadTask starts its transfer at once; adding it to tasks lets
        // onRemoveTask and onClearAll find and cancel it.
        if (item instanceof DownloadItem) {
            DownloadTask task = new DownloadTask(queue, (DownloadItem) item);
            queue.tasks.add(task);
        } else {
            // Other media items go through the listener, which is this manager's onStartDownload.
            // They are marked DOWNLOADED as soon as they are handed off, not when the file
            // arrives.
            DownloadListener2 listener = queue.listener;
            listener.onStartDownload(item);
            item.stateCode = DownloadState.DOWNLOADED.code;
        }
    }

    @Override
    public void onRemoveTask(MediaItem item) {
        TaskQueue queue = taskQueue;
        // The break right after remove is required, because going on with the for-each over a
        // changed list would throw ConcurrentModificationException. Only the first task whose item
        // equals the given one is cancelled.
        for (DownloadTask task : queue.tasks) {
            if (task.item.equals(item)) {
                task.cancel();
                queue.tasks.remove(task);
                break;
            }
        }

        // The row is refreshed with the same payload a failed task gets, whether or not a matching
        // task was found.
        DownloaderAdapter adapter = ((MediaDownloaderDialog) view).adapter;
        int position = adapter.items.indexOf(item);
        adapter.notifyItemChanged(position, 670);
        
        ((MediaDownloaderDialog) view).hideStopButton();
    }

    @Override
    public void onClearAll() {
        TaskQueue queue = taskQueue;
        // cancel() does not touch the list, so the loop can iterate it and clear it afterwards.
        for (DownloadTask task : queue.tasks) {
            task.cancel();
        }
        queue.tasks.clear();

        DownloaderAdapter adapter = ((MediaDownloaderDialog) view).adapter;
        adapter.notifyDataSetChanged();
        ((MediaDownloaderDialog) view).hideStopButton();
    }

    public void close() {
        Analytics.logEvent(AnalyticsEvent.MEDIA_DOWNLOADER_CLOSE);
        // Downloads already in the queue keep running, and their callbacks then skip the UI.
        view = null;
    }

    public void setMediaDownloaderEnabled(boolean enabled) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("value", enabled ? "enabled" : "disabled");
        Analytics.logEventWithParams(AnalyticsEvent.MEDIA_DOWNLOADER_ENABLE, parameters);

        this.enabled = enabled;
        // apply() writes the preference in the background; the in-memory flag above already holds
        // the new value.
        browser.activity.getSharedPreferences("TheSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("MEDIA_DOWNLOADER", enabled)
                .apply();
        // Turning the downloader off clears the media source, while turning it on leaves the
        // source as it is.
        if (!this.enabled) {
            MediaDownloader controller = (MediaDownloader) this.controller;
            controller.clear();
        }
    }

    /**
     * Values above 99 show as 99, and 0 or less hides the head media badge.
     */
    public void setMediaCount(int count) {
        if (count > 99) count = 99;
        BrowserScreen screen = (BrowserScreen) browser.screen;
        HeadPresenter head = (HeadPresenter) screen.head;
        if (count > 0) {
            head.headView.setMediaCount(count);
            // The head badge is visible only in omnibox mode with the search field in its normal
            // state; otherwise the count is set but hidden. Example: a count of 150 becomes 99 on
            // the head view and the bottom bar.
            boolean useRefresh = head.mode == HeadMode.OMNIBOX &&
                                 head.searchState == SearchInputView.SearchState.STATE_NORMAL;
            head.headView.setMediaCountVisible(useRefresh);
        }
        else {
            head.headView.hideMediaCount();
        }
        // The bottom bar gets the count in every case, including the 0 or negative values that hid
        // the head badge.
        screen.bottomBar.setMediaCount(count);
    }

}
