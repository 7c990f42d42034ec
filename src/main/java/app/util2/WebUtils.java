/*
 * Static browser helpers: decoding app bitmaps and turning them into PNG bytes, making URLs
 * readable with Unicode hosts, listing WebView permission requests as one localized phrase,
 * pulling hosts out of URLs and formatting byte counts. The bitmap helpers and decodeUrl catch
 * their own exceptions, while the host helpers let parsing exceptions reach the caller.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.PermissionRequest;

import java.io.ByteArrayOutputStream;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

import app.log.Logger;
import app.rate.LocaleHelper;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public final class WebUtils {

    public static Bitmap decodeResource(int resourceId) {
        Bitmap result;
        try {
            // Any exception while decoding gives null instead of propagating.
            result = BitmapFactory.decodeResource(KMApplication.instance.getResources(), resourceId);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // A null bitmap or a failed compress ends in the catch, and null is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            url = URLDecoder.decode(url, "UTF-8");
            // When the decoded string has no parsable host, the whole string is treated as the
            // host.
            String host = Uri.parse(url).getHost() != null ? Uri.parse(url).getHost() : url;
            boolean hasHost = host != null;
            boolean isPunicodeHost = hasHost && host.indexOf("xn--") != -1;
            // Only hosts with an "xn--" label are converted; other URLs come back percent-decoded
            // only.
            if (!isPunicodeHost) return url;
            String unicodeHost = IDN.toUnicode(host);
            url = url.replace(host, unicodeHost);
        } catch (Exception ex) {
            // If decoding the escapes fails, the original URL is returned; if only the host
            // conversion fails, the decoded URL is returned.
            Logger.logThrowable(ex);
        }
        return url;
    }

    public static String describePermissions(String[] permissions) {
        StringBuilder result = new StringBuilder();
        LocaleHelper localeHelper = LocaleHelper.getInstance();
        String delimiter;
        // An empty array gives -1 and the loop does not run.
        int lastIndex = permissions.length - 1;
        for (int i = 0; i <= lastIndex; i++) {
            // Each name is followed by a delimiter: the second-to-last gets the pre-last one, the
            // last gets the last one, and the rest get the plain one, so three permissions give
            // plain, pre-last, last, and a single permission gives only the last.
            if (i == lastIndex - 1) {
                delimiter = localeHelper.getString(R.string.permission_delimiter_pre_last);
            } else if (i == lastIndex) {
                delimiter = localeHelper.getString(R.string.permission_delimiter_last);
            } else {
                delimiter = localeHelper.getString(R.string.permission_delimiter);
            }
            // Unknown permission strings add no name but still add their delimiter.
            switch (permissions[i]) {
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    result.append(localeHelper.getString(R.string.permission_video_capture));
                    break;
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    result.append(localeHelper.getString(R.string.permission_audio_capture));
                    break;
                case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                    result.append(localeHelper.getString(R.string.permission_protected_media_id));
                    break;
            }
            if (delimiter!= null) {
                result.append(delimiter);
            }
        }
        return result.toString();
    }

    public static String getHostWithoutWww(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String host = uri.getHost();
        // A string without a scheme, such as a bare host, parses with no host and is returned
        // unchanged.
        if (host == null) {
            return url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    public static String getUrlHost(String url) throws MalformedURLException {
        boolean isHttp = url.startsWith("http") || url.startsWith("https");
        if (!isHttp) {
            url = ViewUtils.concatTwo("http://", url);
        }
        return new URL(url).getHost();
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long bytes) {
        String byteSuffix = BrowserUtils.getStringById(R.string.byte_symbol);
        boolean isInvalid = bytes < 1024;
        if (isInvalid) return bytes + " " + byteSuffix;
        // exp is the power of 1024 at or below the size and picks the prefix character at index
        // exp - 1: 1536 bytes gives exp 1, the first prefix character and "1.5", with the decimal
        // sign of the default locale.
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        char suffixPrefix = BrowserUtils.getStringById(R.string.metric_prefix).charAt(exp - 1);
        String format = ViewUtils.concatTwo("%.1f %s", byteSuffix);
        return String.format(format, bytes / Math.pow(1024, exp), suffixPrefix);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
