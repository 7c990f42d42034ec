/*
 * Rx subscriber that refreshes the dialog row of each emitted MediaItem with payload 669, reading
 * manager.view on every call. Completion and errors are ignored.
 */
package app.download.manager;

import app.media.download.MediaItem;
import app.media.downloader.DownloaderAdapter;
import app.media.downloader.MediaDownloaderDialog;

import rx.Subscriber;

public class ItemChangedSubscriber extends Subscriber<MediaItem> {
    public final DownloadManager2 manager;

    public ItemChangedSubscriber(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(MediaItem item) {
        DownloaderAdapter adapter = ((MediaDownloaderDialog) manager.view).adapter;
        int position = adapter.items.indexOf(item);
        adapter.notifyItemChanged(position, 669);
    }
}
