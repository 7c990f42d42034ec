/*
 * Second check stage, handling the isVimeoAsync result for one url. On true it fetches the url's
 * JSON on the io scheduler, parses it into DownloadOptions and flatMaps it through ResolveFunction
 * before AddSubscriber. On false or an error, the url moves to the playlist check through
 * MediaDownloader.checkPlaylistLink.
 */
package app.media.download;

import app.ui.util.ViewUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProbeSubscriber extends Subscriber {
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
        FirebaseCrashlytics.getInstance().log(ViewUtils.newBuilder("MediaDownloader. detected exception: ").append(e.getMessage()).toString());

        MediaDownloader.checkPlaylistLink(downloader, url);
    }

    @Override
    public void onNext(Object result) {
        // A failure in the fetch or resolution reaches AddSubscriber.onError, which ignores it, so
        // no further check runs for this url.
        if((boolean) result) {
            Subscription subscription = Observable.fromCallable(() -> MediaDownloader.fetchRemoteInfo(url))
                    .flatMap(ResolveFunction.INSTANCE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(downloader.new AddSubscriber());
            downloader.subscriptions.add(subscription);
        } else {
            MediaDownloader.checkPlaylistLink(downloader, url);
        }
    }
}
