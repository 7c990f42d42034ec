package app.media.download;

import app.ui.util.ViewUtils;

import l.g_2;

import rx.schedulers.Schedulers;

/**
 * Second stage of the probe chain: true fetches remote info, while false or an error falls through
 * to checkPlaylistLink.
 */
public class ProbeSubscriber extends l.m {
    public final MediaDownloader downloader;
    public final String url;

    public ProbeSubscriber(MediaDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        d.b.b.h.d_2.a().b(ViewUtils.newBuilder("MediaDownloader. detected exception: ").append(e.getMessage()).toString());

        MediaDownloader.checkPlaylistLink(downloader, url);
    }

    @Override
    public void onNext(Object result) {
        if((boolean) result) {
            // The fetched DownloadOptions pass through ResolveFunction, which always throws, so
            // this branch ends in AddSubscriber.onError.
            l.n subscription = g_2.j(() -> MediaDownloader.fetchRemoteInfo(url))
                    .g(ResolveFunction.INSTANCE)
                    .s(Schedulers.io())
                    .m(l.o.c.a.a())
                    .p(downloader.new AddSubscriber());
            downloader.subscriptions.a(subscription);
        } else {
            MediaDownloader.checkPlaylistLink(downloader, url);
        }
    }
}
