package app.media.download;

import app.ui.util.ViewUtils;

import java.util.List;

import l.g_2;

import rx.schedulers.Schedulers;

/**
 * Last stage of the probe chain: a false result or an error ends it with no item added.
 */
public class PlaylistSubscriber extends l.m {
    public final MediaDownloader downloader;
    public final String url;

    public PlaylistSubscriber(MediaDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        d.b.b.h.d_2.a().b(ViewUtils.newBuilder("MediaDownloader. detected exception: ").append(e.getMessage()).toString());
    }

    @Override
    public void onNext(Object result) {
        if((boolean) result) {
            // readPlaylist may return null for a media playlist, and resolvePlaylistEntries then
            // treats the url itself as the single playlist.
            l.n subscription = g_2.j(() -> MediaDownloader.readPlaylist(url))
                    .g(list -> MediaDownloader.resolvePlaylistEntries(url, (List) list))
                    .s(Schedulers.io())
                    .m(l.o.c.a.a())
                    .p(downloader.new AddSubscriber());
            downloader.subscriptions.a(subscription);
        }
    }
}
