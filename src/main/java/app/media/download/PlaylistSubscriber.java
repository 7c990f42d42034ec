/*
 * Last check in the chain, receiving the isHlsAsync result for one url. On true it reads the
 * playlist on the io scheduler and expands a master into its variants through MediaDownloader. It
 * then delivers each DownloadItem to AddSubscriber on the main thread. A false result ends the
 * chain with nothing added, and an error is only logged.
 */
package app.media.download;

import app.ui.util.ViewUtils;

import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlaylistSubscriber extends Subscriber {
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
        FirebaseCrashlytics.getInstance().log(ViewUtils.newBuilder("MediaDownloader. detected exception: ").append(e.getMessage()).toString());
    }

    @Override
    public void onNext(Object result) {
        if((boolean) result) {
            // fromCallable defers the network reads until subscription, so subscribeOn moves them
            // onto io.
            Subscription subscription = Observable.fromCallable(() -> MediaDownloader.readPlaylist(url))
                    .flatMap(list -> MediaDownloader.resolvePlaylistEntries(url, (List) list))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(downloader.new AddSubscriber());
            downloader.subscriptions.add(subscription);
        }
    }
}
