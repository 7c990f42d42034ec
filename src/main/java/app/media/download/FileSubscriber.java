/*
 * Receives the result of the first, direct-file probe for one resource url. A true result builds a
 * temporary MediaItem off the main thread and hands it to the downloader's AddSubscriber. A false
 * result or an error moves the same url on to MediaDownloader.checkDirectLink, the next probe. The
 * downloader and url are kept so that later stages act on the same list and subscriptions.
 */
package app.media.download;

import app.ui.util.ViewUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FileSubscriber extends Subscriber {
    public final MediaDownloader downloader;
    public final String url;

    public FileSubscriber(MediaDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    @Override
    public void onError(Throwable e) {
        FirebaseCrashlytics.getInstance();
        FirebaseCrashlytics.getInstance().log(ViewUtils.newBuilder("MediaDownloader. detected exception: ").append(e.getMessage()).toString());

        // Errors do not end the chain; the url still gets the next probe.
        MediaDownloader.checkDirectLink(downloader, url);
    }

    @Override
    public void onNext(Object obj) {
        if((boolean) obj) {
            // The item is built on the io scheduler and delivered on the scheduler from
            // AndroidSchedulers.mainThread().
            Subscription subscription = Observable.fromCallable(() -> MediaDownloader.createItem(url))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(downloader.new AddSubscriber());
            downloader.subscriptions.add(subscription);
        } else {
            MediaDownloader.checkDirectLink(downloader, url);
        }
    }

    @Override
    public void onCompleted() {
    }
}
