/*
 * Runs on its own thread: it probes a download URL with the caller's cookie and user agent, reads
 * the MIME type and Content-Disposition from a 200 response, picks a file name in the public
 * Downloads directory, and then hands the request to the system DownloadManager. The request is
 * enqueued on every path, including when the probe fails, but only a successful probe sets a
 * destination.
 */
package app.browser.core;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends Thread {

    public Context appContext;
    public DownloadManager.Request request;
    public String url;
    public String cookie;
    public String userAgent;

    public DownloadTask(Context context,
                        DownloadManager.Request request,
                        String url,
                        String cookie,
                        String userAgent) {
        // Only the application context is kept, so the thread does not hold on to the caller's
        // context while the network call runs.
        this.appContext = context.getApplicationContext();

        this.request = request;
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        String mimeType = null;
        String contentDisposition = null;

        try {
            URL downloadUrl = new URL(url);
            urlConnection = (HttpURLConnection) downloadUrl.openConnection();
            urlConnection.setInstanceFollowRedirects(true);

            if (!TextUtils.isEmpty(cookie)) {
                urlConnection.addRequestProperty("Cookie", cookie);
            }

            if (!TextUtils.isEmpty(userAgent)) {
                urlConnection.setRequestProperty("User-Agent", userAgent);
            }
            // Headers are read only from a 200 response; any other status leaves mimeType null.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                mimeType = urlConnection.getHeaderField("Content-Type");
                // Drops parameters, so "text/html; charset=UTF-8" becomes "text/html".
                int sep = TextUtils.isEmpty(mimeType) ? -1 : mimeType.indexOf(';');
                if (sep != -1)
                    mimeType = mimeType.substring(0, sep);
                contentDisposition = urlConnection.getHeaderField("Content-Disposition");
            }
            urlConnection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        if (mimeType != null) {
            // These two types say little about the content, so the type guessed from the URL's
            // extension replaces them when MimeTypeMap knows it, for example application/pdf for a
            // URL ending in .pdf.
            if (mimeType.equalsIgnoreCase("text/plain") ||
                    mimeType.equalsIgnoreCase("application/octet-stream")) {
                String newMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                if (newMimeType != null) {
                    request.setMimeType(newMimeType);
                    mimeType = newMimeType;
                }
            }
            // The file name comes from Content-Disposition when present, otherwise from the URL
            // and the MIME type.
            String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        }

        DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
