package app.media.download;

import android.webkit.URLUtil;

import app.download.extra.DownloadOptions;
import app.download.item.DownloadItem;
import app.download.manager.DownloadManager2;
import app.download.manager.DownloadTarget;
import app.download.transfer.MediaUtils;
import app.util.BrowserUtils;

import d.b.c.j_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import l.g_2;
import l.w.b_2;

/**
 * Collects MediaItems found for urls; every async chain is added to subscriptions so clear() can
 * cancel it.
 */
public class MediaDownloader implements MediaSource {
    public d.e.a.m notifier;
    public DownloadTarget view;
    public b_2 subscriptions = new b_2();
    public List<MediaItem> items = new ArrayList<>();

    public MediaDownloader(DownloadTarget view) {
        this.view = view;
    }

    public void clear() {
        items.clear();
        // Pending lookups are unsubscribed so a late result cannot re-add items after clearing.
        subscriptions.b();
        ((DownloadManager2) view).setProgress(items.size());

        d.e.a.m notifier = this.notifier;
        if(notifier != null) {
            // -1 is passed to the notifier under its own lock.
            synchronized (notifier) {
                notifier.e(-1);
            }
        }
    }

    public class AddSubscriber extends l.m {
        public AddSubscriber() {
        }

        @Override
        public void onNext(Object obj) {
            MediaItem item = (MediaItem) obj;

            // Duplicates by name are dropped; new items go to the front, so the newest shows
            // first.
            if(!items.contains(item)) {
                items.add(0, item);

                ((DownloadManager2) view).setProgress(items.size());
            }
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable th) {
        }
    }

    public static Boolean isTemporary(MediaItem item) {
        return item.getState() == DownloadState.TEMP;
    }

    public static MediaItem createItem(String url) {
        MediaItem item = new MediaItem();
        item.stateCode = DownloadState.TEMP.code;
        item.name = URLUtil.guessFileName(url, null, null);
        item.url = url;
        String mimeType = MediaUtils.getMimeType(url);
        item.extension = mimeType;
        item.setMimeType(mimeType);

        // Default file name is a timestamp, e.g. 14-05-09-12_03-02-2021.mp4, so items created at
        // separate moments get distinct names.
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
        l.n subscription = MediaUtils.isVimeoAsync(url)
                .p(new ProbeSubscriber(downloader, url));
        downloader.subscriptions.a(subscription);
    }

    public static void checkPlaylistLink(MediaDownloader downloader, String url) {
        l.n subscription = MediaUtils.isHlsAsync(url)
                .p(new PlaylistSubscriber(downloader, url));
        downloader.subscriptions.a(subscription);
    }

    // always throws NullPointerException
    public static g_2 resolveEntry(DownloadOptions options) {
        if (options != null) {
            throw null;
        }
        throw null;
    }

    public static DownloadOptions fetchRemoteInfo(String url) throws IOException {
        String json = MediaUtils.fetchText(url);

        return new j_2().d(json, DownloadOptions.class);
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
            if (line == null) {
                reader.close();

                List<String> playlist = null;
                // Only a master playlist yields urls, resolved against the playlist url; a media
                // playlist returns null.
                if(isMaster) {
                    playlist = BrowserUtils.resolveRelativeUrls(lines, url);
                }
                return playlist;
            }

            // The first line must contain #EXTM3U or the stream is not a playlist and null is
            // returned; any BANDWIDTH line marks it as a master playlist.
            if(itemCount != 0 || line.contains("#EXTM3U")) {
                itemCount++;
                if(!isMaster) {
                    isMaster = line.contains("BANDWIDTH");
                }
                lines.add(line);
            } else {
                reader.close();
                return null;
            }
        }
    }

    public static g_2 resolvePlaylistEntries(String url, List list) {
        g_2 playlist;

        if (list == null) {
            playlist = g_2.j(() -> BrowserUtils.readM3U8Playlist(url))
                    .l(playlistText -> new DownloadItem(url, playlistText));
        } else {
            // Each variant url is fetched separately and emits its own DownloadItem.
            playlist = g_2.i((Iterable<? extends String>) list)
                    .g(pls -> g_2.j(() -> BrowserUtils.readM3U8Playlist(pls))
                            .l(playlistText -> new DownloadItem(pls, playlistText)));
        }

        return playlist;
    }
}
