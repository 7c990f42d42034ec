/*
 * Downloads each url of a DownloadItem and appends them in list order into one file, named by
 * fileName2, in the app's files directory. The work starts in the constructor on the io scheduler.
 * Each finished url emits its index, which TaskSubscriber receives on the main thread. cancel()
 * flips running, unsubscribes and deletes the file, and downloadUrl checks running again after
 * each url.
 */
package app.download.transfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import app.download.item.DownloadItem;

import ru.velralin.browser.app.KMApplication;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadTask {
    public TaskQueue queue;
    public DownloadItem item;
    public File file;
    public int running;
    public Subscription subscription;
    /**
     * Shared by every url; the urls are read one after another, so only one read uses it at a
     * time.
     */
    public byte buffer[] = new byte[512];

    public DownloadTask(TaskQueue queue, DownloadItem item) {
        this.queue = queue;
        this.item = item;

        File dir = KMApplication.instance.getFilesDir();
        file = new File(dir, item.fileName2);
        // content left by an earlier attempt must not precede this download
        if (file.exists()) {
            file.delete();
        }

        running = RUNNING;
        // every url is downloaded and appended to the same file
        subscription = Observable.from(this.item.urls)
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final String url) {
                        return Observable.fromCallable(new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                return downloadUrl(url);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskSubscriber(this));
    }

    public Integer downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        InputStream inputStream = url.openStream();
        // Opened in append mode, so each url's bytes follow the previous url's bytes in the same
        // file.
        FileOutputStream outputStream = new FileOutputStream(file, true);
        int count;
        while ((count = inputStream.read(buffer)) >= 0) {
            outputStream.write(buffer, 0, count);
        }
        inputStream.close();
        outputStream.close();
        // If cancel() ran on the main thread while this url was being read, the file is removed
        // again here.
        if (running == CANCELLED && file.exists()) {
            file.delete();
        }
        // The index becomes item.progress in TaskSubscriber; for a url listed twice, indexOf
        // returns its first position.
        return item.urls.indexOf(urlString);
    }

    public void cancel() {
        running = CANCELLED;
        // Unsubscribing stops further indexes from reaching TaskSubscriber.
        subscription.unsubscribe();
        if (running == CANCELLED && file.exists()) {
            file.delete();
        }
    }

    // values of running: 1 while the task runs, 0 once it is cancelled
    final static int RUNNING = 1;
    final static int CANCELLED = 0;

}
