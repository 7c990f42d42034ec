/*
 * Collects media found among the resources a page loads and keeps them in a newest-first list for
 * the download manager. onResource starts a chain of asynchronous checks, each handled by its own
 * subscriber: FileSubscriber, then ProbeSubscriber through checkDirectLink, then
 * PlaylistSubscriber through checkPlaylistLink. Each subscriber passes the url on when its check
 * fails. Every stage that succeeds ends in AddSubscriber, which updates items and the shown count
 * on the main thread. All Rx subscriptions share one CompositeSubscription, so clear cancels
 * pending checks together with the list.
 */
package app.media.download;

import android.webkit.URLUtil;

import app.download.extra.DownloadOptions;
import app.download.item.DownloadItem;
import app.download.manager.DownloadManager2;
import app.download.manager.DownloadTarget;
import app.download.transfer.MediaUtils;
import app.media.downloader.DownloaderView;
import app.media.downloader.MediaDownloaderDialog;
import app.util.BrowserUtils;

import com.google.gson.Gson;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MediaDownloader implements MediaSource {
    public LruCache thumbnailCache;
    public Picasso thumbnailPicasso;
    public DownloadTarget view;
    /**
     * Holds every check and loading subscription; once clear empties it, unsubscribed work no
     * longer delivers into items.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public List<MediaItem> items = new ArrayList<>();

    public MediaDownloader(DownloadTarget view) {
        this.view = view;
    }

    public void clear() {
        items.clear();
        // CompositeSubscription.clear unsubscribes everything but, unlike unsubscribe, leaves the
        // composite usable for later onResource calls.
        subscriptions.clear();
        ((DownloadManager2) view).setMediaCount(items.size());

        LruCache thumbnailCache = this.thumbnailCache;
        if(thumbnailCache != null) {
            // Empties the whole cache under its own lock.
            thumbnailCache.clear();
        }
    }

    public class AddSubscriber extends Subscriber {
        public AddSubscriber() {
        }

        @Override
        public void onNext(Object obj) {
            MediaItem item = (MediaItem) obj;

            // MediaItem equality is by name only, so a second url whose guessed file name matches
            // an existing item is dropped.
            if(!items.contains(item)) {
                // Newest items go first; the insert notice at position 0 below relies on this.
                items.add(0, item);
                // An open dialog shows this same list, so its adapter learns of the new row.
                DownloaderView dialog = ((DownloadManager2) view).view;
                if (dialog != null) {
                    ((MediaDownloaderDialog) dialog).adapter.notifyItemInserted(0);
                }

                ((DownloadManager2) view).setMediaCount(items.size());
            }
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable th) {
        }
    }

    /**
     * First stage of the probe chain, for each resource the page loads while the media downloader
     * is on: a direct media file, else a Vimeo player link, else an HLS playlist.
     */
    public void onResource(String url) {
        // Nothing is checked while the manager's enabled flag is false.
        if (((DownloadManager2) view).enabled) {
            subscriptions.add(MediaUtils.isMediaAsync(url).subscribe(new FileSubscriber(this, url)));
        }
    }

    public static Boolean isTemporary(MediaItem item) {
        return item.getState() == DownloadState.TEMP;
    }

    public static MediaItem createItem(String url) {
        MediaItem item = new MediaItem();
        // New items start as TEMP, so isTemporary reports true until another step changes
        // stateCode.
        item.stateCode = DownloadState.TEMP.code;
        item.name = URLUtil.guessFileName(url, null, null);
        item.url = url;
        String mimeType = MediaUtils.getMimeType(url);
        item.extension = mimeType;
        item.setMimeType(mimeType);

        // The stored file name is the creation time as hour, minute, second and millisecond, an
        // underscore, then day, month and year, then a dot and the resolved extension; name keeps
        // the url-based guess.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH-mm-ss-SS_dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        StringBuilder sb = new StringBuilder(dateFormat.format(calendar.getTime()));
        sb.append(".").append(MediaUtils.resolveExtension(item.url, item.extension));
        String fileName = sb.toString();
        item.fileName = fileName;

        return item;
    }

    public static void checkDirectLink(MediaDownloader downloader, String url) {
        Subscription subscription = MediaUtils.isVimeoAsync(url)
                .subscribe(new ProbeSubscriber(downloader, url));
        downloader.subscriptions.add(subscription);
    }

    public static void checkPlaylistLink(MediaDownloader downloader, String url) {
        Subscription subscription = MediaUtils.isHlsAsync(url)
                .subscribe(new PlaylistSubscriber(downloader, url));
        downloader.subscriptions.add(subscription);
    }

    // always throws NullPointerException
    public static Observable resolveEntry(DownloadOptions options) {
        if (options != null) {
            throw null;
        }
        throw null;
    }

    public static DownloadOptions fetchRemoteInfo(String url) throws IOException {
        String json = MediaUtils.fetchText(url);

        // Gson maps the fetched JSON text onto a new DownloadOptions.
        return new Gson().fromJson(json, DownloadOptions.class);
    }

    // returns the resolved variant urls of a master playlist, or null otherwise
    public static List<String> readPlaylist(String url) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        URL formatedUrl = new URL(url);
        BufferedReader reader = new BufferedReader(new InputStreamReader(formatedUrl.openStream()));
        int itemCount = 0;
        boolean isMaster = false;

        while(true) {
            String line = reader.readLine();
            // At end of input, an empty stream or a playlist with no BANDWIDTH line yields null,
            // which resolvePlaylistEntries treats as one media playlist.
            if (line == null) {
                reader.close();

                List<String> playlist = null;
                if(isMaster) {
                    // The kept lines and the playlist url go to BrowserUtils.resolveRelativeUrls,
                    // whose list is returned.
                    playlist = BrowserUtils.resolveRelativeUrls(lines, url);
                }
                return playlist;
            }

            // Only the first line is tested: it must contain #EXTM3U, and after that itemCount is
            // nonzero, so every later line is kept.
            if(itemCount != 0 || line.contains("#EXTM3U")) {
                itemCount++;
                if(!isMaster) {
                    // Once any line carries BANDWIDTH, as variant stream entries do, the playlist
                    // counts as a master and the flag stays set.
                    isMaster = line.contains("BANDWIDTH");
                }
                lines.add(line);
            } else {
                reader.close();
                return null;
            }
        }
    }

    public static Observable resolvePlaylistEntries(String url, List list) {
        Observable playlist;

        // A null list means the url itself is read as one playlist, giving one DownloadItem.
        if (list == null) {
            playlist = Observable.fromCallable(() -> BrowserUtils.readM3U8Playlist(url))
                    .map(playlistText -> new DownloadItem(url, playlistText));
        } else {
            // Each variant url is read separately, so a master with three variants emits three
            // DownloadItems, each offered to AddSubscriber.
            playlist = Observable.from((Iterable<? extends String>) list)
                    .flatMap(pls -> Observable.fromCallable(() -> BrowserUtils.readM3U8Playlist(pls))
                            .map(playlistText -> new DownloadItem(pls, playlistText)));
        }

        return playlist;
    }
}
