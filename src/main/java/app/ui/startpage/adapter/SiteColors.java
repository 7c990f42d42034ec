/*
 * Derives a tile's background colour and label letter from a URL. Both start from the host with
 * any www prefix removed, and when parsing fails the raw URL is used instead.
 */
package app.ui.startpage.adapter;

import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.HashMap;

import app.browser.core.UrlChecker;
import app.util2.WebUtils;

public class SiteColors {

    /**
     * Fallback palette indexed by the host's string hash, so a host with no fixed colour always
     * gets the same one.
     */
    public static final int[] colors = new int[]{
            0xfff44336,
            0xffe91e63,
            0xff9c27b0,
            0xff673ab7,
            0xff3f51b5,
            0xff2196f3,
            0xff03a9f4,
            0xff00bcd4,
            0xff009688,
            0xff4caf50,
            0xff8bc34a,
            0xffcddc39,
            0xffffc107,
            0xffff9800,
            0xffff5722,
            0xff607d8b
    };

    /**
     * Exact host keys; lookup does no suffix matching, so each host and its prefixed variants are
     * entered separately.
     */
    public static final HashMap<String, Integer> siteColorMap = new HashMap<>();

    static {
        siteColorMap.put("ok.ru", 0xfff08200);
        siteColorMap.put("m.ok.ru", 0xfff08200);
        siteColorMap.put("odnoklassniki.ru", 0xfff08200);

        siteColorMap.put("avito.ru", 0xff96d100);
        siteColorMap.put("m.avito.ru", 0xff96d100);

        siteColorMap.put("mail.ru", 0xff008be5);
        siteColorMap.put("news.velralin.ru", 0xff0050a0);
        siteColorMap.put("twitter.com", 0xff4abbe2);
        siteColorMap.put("mobile.twitter.com", 0xff4abbe2);
        siteColorMap.put("vk.com", 0xff4f719b);
        siteColorMap.put("vk.me", 0xff4f719b);
        siteColorMap.put("m.vk.com", 0xff4f719b);
        siteColorMap.put("m.youtube.com", 0xffce1312);
        siteColorMap.put("youtube.com", 0xffce1312);

        siteColorMap.put("pikabu.ru", 0xff77c468);
        siteColorMap.put("turizm.velralin.ru", 0xff50e3c2);
        siteColorMap.put("ad.apps.fm", 0xff31bc7b);
    }

    public static int colorFor(String url) {
        String host;
        try {
            host = WebUtils.getHostWithoutWww(url);
        } catch (URISyntaxException e) {
            host = url;
        }

        // A fixed host colour is checked before the internal URL case, so it takes precedence.
        if (siteColorMap.containsKey(host)) {
            return siteColorMap.get(host);
        }

        if (UrlChecker.isInternalUrl(url)) {
            return 0xff358fe4;
        }

        // For example, a host hash of 37 gives 37 % 16 = 5, the sixth palette entry.
        int index = Math.abs(host.hashCode()) % colors.length;
        return colors[index];
    }

    public static String letterFor(String url) {
        try {
            url = WebUtils.decodeUrl(WebUtils.getHostWithoutWww(url));
        } catch (URISyntaxException ignored) {}

        // A null or empty host gives an empty label rather than an exception from substring.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return url.substring(0, 1).toUpperCase();
    }
}
