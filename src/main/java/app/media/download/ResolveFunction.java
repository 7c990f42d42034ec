/*
 * Stateless singleton Func1 that casts each emitted value to DownloadOptions and passes it to
 * MediaDownloader.resolveEntry.
 */
package app.media.download;

import app.download.extra.DownloadOptions;

import rx.functions.Func1;

public final class ResolveFunction implements Func1 {
    public static final ResolveFunction INSTANCE = new ResolveFunction();

    private ResolveFunction() {
    }

    @Override
    public final Object call(Object obj) {
        return MediaDownloader.resolveEntry((DownloadOptions)obj);
    }
}
