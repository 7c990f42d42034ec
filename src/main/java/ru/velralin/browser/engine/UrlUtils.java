package ru.velralin.browser.engine;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.velralin.browser.settings.SearchEngineManager;
import ru.velralin.browser.util.Utils;

/**
 * Class for collection of URL-related static functions e.g.
 * smartUrlFilter, stripUrl
 */
public class UrlUtils {

    /**
     * Group 1 is the scheme part, which also matches a user:pass@ prefix; group 2 is the rest of
     * the input.
     */
    static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + // switch on case insensitive matching
                    "(" + // begin group for schema
                    "(?:http|https|file):\\/\\/" +
                    "|(?:inline|data|about|javascript):" +
                    "|(?:.*:.*@)" +
                    ")" + // end group for schema
                    "(.*)");

    public static final String QUICKSEARCH_S = "http://www.search-portal.example/search?q=%s";
    public static final String QUERY_PLACE_HOLDER = "%s";

    /**
     * Only plain http URLs are stripped; https and other schemes are returned unchanged.
     */
    private static final Pattern STRIP_URL_PATTERN = Pattern.compile("^http://(.*?)/?$");

    private UrlUtils() {
    }

    /**
     * strip the url to help find duplicates
     * of the form: http://xxx.yyy.com/ ->
     * xxx.yyy.com (no scheme, no trailing '/')
     *
     * @param url The url to clean.
     * @return The cleaned url.
     */
    public static String stripUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher m = STRIP_URL_PATTERN.matcher(url);
        if (m.matches()) {
            url = m.group(1);
        }
        return url;
    }

    protected static String smartUrlFilter(Uri inUri, boolean childModeOn) {
        if (inUri != null) {
            return smartUrlFilter(inUri.toString(), childModeOn);
        }
        return null;
    }

    public static String smartUrlFilter(final String url, boolean childModeOn) {
        return smartUrlFilter(url, true, childModeOn);
    }

    /**
     * @param canBeSearch If true, will return a search url if it isn't a valid URL. If false,
     *                    and the passed in parameter is not a valid URL, it is returned unchanged.
     */
    public static String smartUrlFilter(final String url, boolean canBeSearch, boolean childModeOn) {
        // Throws on null url.
        String inUrl = url.trim();
        boolean hasSpace = inUrl.indexOf(' ') != -1;

        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(inUrl);
        if (matcher.matches()) {
            // force scheme to lower case
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)) {
                inUrl = lcScheme + matcher.group(2);
            }
            // Spaces are encoded only when the whole input still reads as a web URL; otherwise the
            // string is returned with its spaces.
            if (hasSpace && Patterns.WEB_URL.matcher(inUrl).matches()) {
                inUrl = inUrl.replace(" ", "%20");
            }
            return inUrl;
        }
        // Input with spaces is never guessed as a URL and falls through to search.
        if (!hasSpace) {
            if (Patterns.WEB_URL.matcher(inUrl).matches() || SputnikPatterns.WEB_URL.matcher(inUrl).matches()) {
                return URLUtil.guessUrl(inUrl);
            }
        }
        if (canBeSearch) {
            inUrl = URLUtil.composeSearchUrl(inUrl, SearchEngineManager.getInstance().getCurrentSearchString(), QUERY_PLACE_HOLDER);
            // The family filter parameter is appended only in child mode and only for the search
            // engine at position 0.
            if (childModeOn && SearchEngineManager.getInstance().getPositionCurrentItem() == 0) {
                inUrl += "&extf_famlev=1";
            }
        } else {
            // The untrimmed original is returned when search is not allowed.
            inUrl = url;
        }
        return inUrl;
    }

    /**
     * Use only if you have permission to do manipulate the parameter
     *
     * @param inUrl original url to fix
     * @return url with fixed scheme
     */
    public static String fixUrl(String inUrl) {
        // FIXME: Converting the scheme to lower case may break
        // something like a sid.
        int colon = inUrl.indexOf(':');
        boolean allLower = true;
        for (int index = 0; index < colon; index++) {
            char ch = inUrl.charAt(index);
            if (!Character.isLetter(ch)) {
                break;
            }
            allLower &= Character.isLowerCase(ch);
            // Applied only when every character before the colon is a letter; any other character
            // stops the loop and leaves the scheme as is.
            if (index == colon - 1 && !allLower) {
                inUrl = inUrl.substring(0, colon).toLowerCase()
                        + inUrl.substring(colon);
            }
        }
        // http:/ and https:/ are seen as valid schemes by the framework.
        // Add an extra slash to either make it correct (http://) or invalid
        // (http:/ and https:/x)
        if (!inUrl.startsWith("http://") && !inUrl.startsWith("https://")
                && (inUrl.startsWith("http:") || inUrl.startsWith("https:"))) {
            if (inUrl.startsWith("http:/") || inUrl.startsWith("https:/")) {
                inUrl = inUrl.replaceFirst("/", "//");
            } else {
                inUrl = inUrl.replaceFirst(":", "://");
            }
        }
        return inUrl;
    }

    /**
     * See UrlUtils#fixUrl(String).
     *
     * @return a sanitized copy of inUrl, String "" for null params
     */
    static String filteredUrl(String inUrl) {
        if (inUrl == null) {
            return "";
        }
        // content: and browser: URLs are blanked out like null.
        if (inUrl.startsWith("content:") || inUrl.startsWith("browser:")) {
            return "";
        }
        return inUrl;
    }

    public static String getQueryFromUrl(String url) {
        if (isHomePageUrl(url)) {
            return "";
        }
        String query = url;
        Pattern locationsPattern = SearchEngineManager.getInstance().getCurrentLocationsPattern();
        Pattern paramsPattern = SearchEngineManager.getInstance().getCurrentSearchParamsPattern();
        // The query is the last match of the params pattern within group 1 of the location match;
        // if the location does not match, the whole URL is decoded instead.
        Matcher matcher = locationsPattern.matcher(url);
        boolean find = matcher.find();
        if (find) {
            String urlParams = matcher.group(1);
            matcher = paramsPattern.matcher(urlParams);
            while (matcher.find()) {
                query = matcher.group(1);
            }
        }
        try {
            query = URLDecoder.decode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // utf-8 is always supported, so this branch is not reached in practice.
            e.printStackTrace();
        }
        return query;
    }

    public static boolean isHomePageUrl(String url) {
        return url.startsWith("sputnik://home");
    }

    public static boolean isSputnikSearchUrl(String url) {
        return url.startsWith("http://www.search-portal.example/search?");
    }

    public static boolean isServiceUrl(String url) {
        return isHomePageUrl(url) || isSputnikSearchUrl(url);
    }

    public static boolean isSputnikPortalUrl(String url) {
        boolean isPortal = false;
        try {
            // Host comparison ignores case and accepts the bare and the www host only; a malformed
            // URL yields false.
            final String hostName = Utils.getDomainName(url);
            if (!TextUtils.isEmpty(hostName)) {
                isPortal = hostName.equalsIgnoreCase("search-portal.example") || hostName.equalsIgnoreCase("www.search-portal.example");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return isPortal;
    }

    public static boolean isTelUrl(String url) {
        return url.startsWith("tel:");
    }

    public static boolean isMailToUrl(String url) {
        return url.startsWith("mailto:");
    }

    public static boolean isIntentUrl(String url) {
        return url.startsWith("intent:");
    }

    public static boolean isMarketUrl(String url) {
        return url.startsWith("market:");
    }

    public static boolean isMarketWebUrl(String url) {
        return url.startsWith("http://play.google.com/") || url.startsWith("https://play.google.com/");
    }

    /**
     * The package named by a store link's id parameter; null for other URLs.
     */
    public static String getAppPackage(String url) {
        return isMarketUrl(url) || isMarketWebUrl(url) ? Uri.parse(url).getQueryParameter("id") : null;
    }
}
