/*
 * Picasso Downloader backed by OkHttp. It turns Picasso's network policy flags into an OkHttp
 * CacheControl, runs the request synchronously on the calling thread, and returns the body stream
 * together with whether it came from cache and its length.
 */
package app.downloader;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class NetworkDownloader implements Downloader {
    public final Call.Factory callFactory;

    public NetworkDownloader(OkHttpClient client) {
        this.callFactory = client;
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        // Prepare the cache policy...
        CacheControl cacheControl = null;
        // A policy of 0 sets no flags, so no cache header is added and OkHttp applies its normal
        // caching.
        if (networkPolicy != 0) {
            // FORCE_CACHE forbids the network; when nothing is cached OkHttp answers 504, which
            // the status check below turns into a ResponseException.
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        // Build and execute the request
        Request.Builder builder = new Request.Builder();
        builder.url(uri.toString());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        okhttp3.Response response = callFactory.newCall(builder.build()).execute();
        int responseCode = response.code();
        // Any status of 300 or above, including an unfollowed redirect, closes the body and throws
        // with code and message, for example "404 Not Found".
        if (responseCode >= 300) {
            response.body().close();
            throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        // True whenever OkHttp used a cached response, including a conditional hit revalidated
        // with the server.
        boolean fromCache = response.cacheResponse() != null;
        ResponseBody body = response.body();
        // The caller owns the returned stream; contentLength is -1 when the server gives no
        // length.
        return new Downloader.Response(body.byteStream(), fromCache, body.contentLength());
    }

    /**
     * Nothing to release here; the OkHttpClient stays with whoever created it.
     */
    @Override
    public void shutdown() {
    }
}
