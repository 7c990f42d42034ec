/*
 * URL helpers for media detection: guessing an extension, finding a MIME type, reading a page as
 * text and deciding whether a url is downloadable media. isMediaUrl combines an extension
 * blacklist, getMimeType and the YouTube pattern. getMimeType may open a network connection. The
 * async variants wrap their checks in Observables subscribed on the io scheduler.
 */
package app.download.transfer;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MediaUtils {
    
    /**
     * These are matched with contains, so a url extension that includes any of them makes
     * isMediaUrl return false; for example, m3u8 contains m3u.
     */
    public static final String[] MEDIA_EXTENSIONS = new String[] {
        "ts", "opus", "mpegurl", "m3u", "m4s"
    };

    /**
     * Each pattern is used with find() and a ^ anchor, so the url must start with the prefix, and
     * the rest may match anywhere after it.
     */
    public static final Pattern VIMEO_URL_PATTERN = Pattern.compile("^https://player.vimeo.com/video.+?");
    public static final Pattern HLS_URL_PATTERN = Pattern.compile("^http.+?.m3u8");
    public static final Pattern YOUTUBE_URL_PATTERN = Pattern.compile("^http.+?.youtube");

    /**
     * The URL's own extension wins, and the MIME type decides only when that extension is empty.
     * Example: a url ending in /stream with audio/mpeg gives mp3. A type that is neither audio nor
     * video leaves the URL's result unchanged.
     */
    public static String resolveExtension(String url, String mimeType) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension)) {
            if (mimeType.contains("audio")) {
                extension = "mp3";
            }
            else if (mimeType.contains("video")) {
                extension = "mp4";
            }
        }
        return extension;
    }

    /**
     * Runs isMediaUrl, which can do network I/O through getMimeType, on the io scheduler when
     * subscribed.
     */
    public static Observable<Boolean> isMediaAsync(final String url) {
        Observable<Boolean> callable = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isMediaUrl(url);
            }
        });
        return callable.subscribeOn(Schedulers.io());
    }

    public static Observable<Boolean> isHlsAsync(final String url) {
        Observable<Boolean> callable = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HLS_URL_PATTERN.matcher(url).find();
            }
        });
        return callable.subscribeOn(Schedulers.io());
    }

    public static Observable<Boolean> isVimeoAsync(final String url) {
        Observable<Boolean> callable = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VIMEO_URL_PATTERN.matcher(url).find();
            }
        });
        return callable.subscribeOn(Schedulers.io());
    }

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        // opus is answered directly instead of being looked up in MimeTypeMap.
        if (extension.equals("opus")) {
            return "audio/opus";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            // unknown extension: ask the server for the content type
            HttpURLConnection connection = null;
            try {
                URL form = new java.net.URL(url);
                connection = (HttpURLConnection) form.openConnection();
                // Only the connect phase is limited to 15 seconds; getContentType then opens the
                // connection and reads the response headers.
                connection.setConnectTimeout(15000);
                type = connection.getContentType();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // The text "null" replaces a missing type, so callers can call contains on the result
            // without a null check; it matches neither audio nor video.
            if (type == null) {
                type = "null";
            }
        }
        return type;
    }

    public static String fetchText(String stringUrl) throws IOException {
        URL url = new URL(stringUrl);
        // Lines are joined without separators, so a body of "a", newline, "b" comes back as "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public static Boolean isMediaUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        for (String mediaExtension : MEDIA_EXTENSIONS) {
            // A blacklisted extension ends the check before any network lookup.
            if (!TextUtils.isEmpty(extension) && extension.contains(mediaExtension)) {
                return false;
            }
        }

        // Example: a url ending in .mp4 passes the blacklist and maps to video/mp4, so it counts
        // as media unless it matches the YouTube pattern.
        String mimeType = getMimeType(url);
        boolean mediaMimeType = mimeType.contains("video") || mimeType.contains("audio");
        if (mediaMimeType && YOUTUBE_URL_PATTERN.matcher(url).find()) {
            return false;
        }
        else {
            return mediaMimeType;
        }
    }
}
