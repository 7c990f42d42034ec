package app.media.download;

import app.ui.util.ViewUtils;

import l.g_2;

import rx.schedulers.Schedulers;

/**
 * Handles the first probe of a url; a true result adds it as a direct item, while false or an
 * error falls through to checkDirectLink.
 */
public class FileSubscriber extends l.m {
    public final MediaDownloader downloader;
    public final String url;

    public FileSubscriber(MediaDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    @Override
    public void onError(Throwable e) {
        // The first call's result is discarded; the logger is used by the second call.
        d.b.b.h.d_2.a();
        d.b.b.h.d_2.a().b(ViewUtils.newBuilder("MediaDownloader. detected exception: ").append(e.getMessage()).toString());

        MediaDownloader.checkDirectLink(downloader, url);
    }

    @Override
    public void onNext(Object obj) {
        if((boolean) obj) {
            // The item is built on the io scheduler and delivered on the scheduler from
            // l.o.c.a.a().
            l.n subscription = g_2.j(() -> MediaDownloader.createItem(url))
                    .s(Schedulers.io())
                    .m(l.o.c.a.a())
                    .p(downloader.new AddSubscriber());
            downloader.subscriptions.a(subscription);
        } else {
            MediaDownloader.checkDirectLink(downloader, url);
        }
    }

    @Override
    public void onCompleted() {
    }
}
