package app.downloader;

import android.net.Uri;

import d.e.a.j_2;
import d.e.a.q;

import h.a0;
import h.c0;
import h.d0;
import h.d_2;
import h.e_2;
import h.x;
import h.z;

public final class NetworkDownloader implements j_2 {
    public final e_2.a callFactory;

    public NetworkDownloader(x client) {
        this.callFactory = client;
    }

    @Override
    public a a(Uri uri, int networkPolicy) throws b_2 {
        // Prepare the cache policy...
        d_2 cacheControl = null;
        // Policy 0 leaves the request without a cache-control header, so the HTTP client's default
        // caching applies.
        if (networkPolicy != 0) {
            if (q.a(networkPolicy)) {
                cacheControl = d_2.n;
            } else {
                d_2.a builder = new d_2.a();
                // Each flag the policy does not allow turns on the matching builder switch; the
                // result goes on the request as its cache-control.
                if (!q.i(networkPolicy)) {
                    builder.a = true;
                }
                if (!q.j(networkPolicy)) {
                    builder.b = true;
                }
                cacheControl = new d_2(builder);
            }
        }

        // Build and execute the request
        a0.a builder = new a0.a();
        builder.g(uri.toString());
        if (cacheControl != null) {
            builder.b(cacheControl);
        }
        // Runs synchronously on the calling thread and blocks until the response headers arrive.
        c0 response = ((z) callFactory.a(builder.a())).a();
        int responseCode = response.d_5;
        // Redirects and errors (code 300 and up) close the body before throwing, so the connection
        // is not leaked.
        if (responseCode >= 300) {
            response.h_4.close();
            throw new b_2(responseCode + " " + response.e, networkPolicy, responseCode);
        }

        // A non-null cache response marks the data as served from cache.
        boolean fromCache = response.j != null;
        d0 body = response.h_4;
        return new a(body.byteStream(), fromCache, body.contentLength());
    }
}
