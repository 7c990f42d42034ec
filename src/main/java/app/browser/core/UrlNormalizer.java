/*
 * Splits a typed address with one regular expression into scheme, user info, host, port and rest,
 * fills in the missing parts in the constructor, and rebuilds the full form in toString. The
 * object holds only these five final fields, so a string that does not match fails at construction
 * and never yields a half-built instance.
 */
package app.browser.core;

import android.net.ParseException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a typed web address and gives it back in full: scheme (http when none is typed),
 * lower-case host, port only when it is not the scheme's default, and a path of at least "/".
 */
public class UrlNormalizer {

    /**
     * Groups: scheme, user info, host, port, and the rest from the first '/', '?' or '#'.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:([^/?#@]*)@)?([^/?#:@]+)(?::(\\d{1,5}))?([/?#].*)?");

    private final String scheme;
    private final String userInfo;
    private final String host;
    private final int port;
    private final String path;

    public UrlNormalizer(String address) throws ParseException {
        Matcher matcher = ADDRESS.matcher(address.trim());
        if (!matcher.matches()) {
            throw new ParseException("Bad address: " + address);
        }
        scheme = matcher.group(1) == null ? "http" : matcher.group(1).toLowerCase(Locale.ROOT);
        userInfo = matcher.group(2);
        host = matcher.group(3).toLowerCase(Locale.ROOT);
        // -1 marks a port that was not typed; up to five digits are accepted and kept as typed.
        port = matcher.group(4) == null ? -1 : Integer.parseInt(matcher.group(4));
        String rest = matcher.group(5);
        // The rest is made to start with '/', so "example.com?q=1" keeps "/?q=1" and a bare host
        // gets "/".
        if (rest == null) {
            path = "/";
        } else if (rest.startsWith("/")) {
            path = rest;
        } else {
            path = "/" + rest;
        }
    }

    @Override
    public String toString() {
        boolean defaultPort = port == -1 || (port == 80 && scheme.equals("http"))
                || (port == 443 && scheme.equals("https"));
        return scheme + "://" + (userInfo == null ? "" : userInfo + "@") + host
                + (defaultPort ? "" : ":" + port) + path;
    }
}
