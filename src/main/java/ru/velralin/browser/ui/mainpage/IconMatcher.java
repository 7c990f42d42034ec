package ru.velralin.browser.ui.mainpage;

import android.text.TextUtils;

import java.util.HashMap;

import ru.velralin.browser.R;

public class IconMatcher {
    /**
     * Pairs one lookup key with its drawable; the key is compared as an exact, case-sensitive
     * string.
     */
    private static class IconMatch {
        String url;
        int icon;

        IconMatch(String url, int icon) {
            this.url = url;
            this.icon = icon;
        }
    }
    
    /**
     * Scheme prefixes checked in getDomainName; startsWith is case-sensitive, so only these
     * lowercase forms are stripped.
     */
    private final static String HTTP = "http://";
    private final static String HTTPS = "https://";
    /**
     * Host prefixes removed before the domain lookup; at most one of the three is stripped from a
     * given URL.
     */
    private final static String WWW = "www.";
    private final static String WWW2 = "www2.";
    private final static String WWW3 = "www3.";
    
    /**
     * Returned by getSiteIcon for a null or empty URL and for any URL whose candidate keys all
     * miss.
     */
    public final static int DEFAULT_ICON = R.drawable.img_mainpage_default;
    
    
    /**
     * Copied into mIcons when the class loads; if two entries share a key the later one wins,
     * because put overwrites. Entries keyed by a full tile URL match only when getSiteIcon
     * receives exactly that string.
     */
    public final static IconMatch[] matches = {
        new IconMatch("aliexpress.com", R.drawable.img_top50_aliexpress),
        new IconMatch("amazon.com", R.drawable.img_top50_amazon),
        new IconMatch("apple.com", R.drawable.img_top50_applecom),
        new IconMatch("auto.ru", R.drawable.img_top50_autoru),
        new IconMatch("avito.ru", R.drawable.img_top50_avito),
        new IconMatch("blogspot.ru", R.drawable.img_top50_blogspot),
        new IconMatch("dribbble.com", R.drawable.img_top50_dribbble),
        new IconMatch("drom.ru", R.drawable.img_top50_drom),
        new IconMatch("ebay.com", R.drawable.img_top50_ebay),
        new IconMatch("echo.msk.ru", R.drawable.img_top50_echomskru),
        new IconMatch("facebook.com", R.drawable.img_top50_facebook),
        new IconMatch("fotostrana.ru", R.drawable.img_top50_fotostrana),
        new IconMatch("gazeta.ru", R.drawable.img_top50_gazetaru),
        new IconMatch("gismeteo.ru", R.drawable.img_top50_gismeteo),
        new IconMatch("google.com", R.drawable.img_top50_google),
        new IconMatch("google.ru", R.drawable.img_top50_google),
        new IconMatch("habrahabr.ru", R.drawable.img_top50_habrahabr),
        new IconMatch("hh.ru", R.drawable.img_top50_hh),
        new IconMatch("instagram.com", R.drawable.img_top50_instagram),
        new IconMatch("kinogo.net", R.drawable.img_top50_kinogonet),
        new IconMatch("kinopoisk.ru", R.drawable.img_top50_kinopoisk),
        new IconMatch("lenta.ru", R.drawable.img_top50_lenta),
        new IconMatch("linkedin.com", R.drawable.img_top50_linkedin),
        new IconMatch("liveinternet.ru", R.drawable.img_top50_liveinternet),
        new IconMatch("livejournal.com", R.drawable.img_top50_livejournal),
        new IconMatch("mail.ru", R.drawable.img_top50_mail),
        new IconMatch("microsoft.com", R.drawable.img_top50_microsoftcom),
        new IconMatch("mts.ru", R.drawable.img_top50_mts),
        new IconMatch("narod.ru", R.drawable.img_top50_narodru),
        new IconMatch("odnoklassniki.ru", R.drawable.img_top50_odnoklassniki),
        new IconMatch("ok.ru", R.drawable.img_top50_ok),
        new IconMatch("ozon.ru", R.drawable.img_top50_ozon),
        new IconMatch("pinterest.com", R.drawable.img_top50_pinterest),
        new IconMatch("pr-cy.ru", R.drawable.img_top50_pr_cyru),
        new IconMatch("rambler.ru", R.drawable.img_top50_rambler),
        new IconMatch("rbc.ru", R.drawable.img_top50_rbk),
        new IconMatch("ria.ru", R.drawable.img_top50_ria),
        new IconMatch("rutor.org", R.drawable.img_top50_rutor),
        new IconMatch("sape.ru", R.drawable.img_top50_sape),
        new IconMatch("sberbank.ru", R.drawable.img_top50_sberbank),
        new IconMatch("searchengines.guru", R.drawable.img_top50_searchenginesguru),
        new IconMatch("twitter.com", R.drawable.img_top50_twitter),
        new IconMatch("ucoz.ru", R.drawable.img_top50_ucoz),
        new IconMatch("ulmart.ru", R.drawable.img_top50_ulmart),
        new IconMatch("vesti.ru", R.drawable.img_top50_vestiru),
        new IconMatch("vk.com", R.drawable.img_top50_vk),
        new IconMatch("vk.me", R.drawable.img_top50_vkme),
        new IconMatch("webmoney.ru", R.drawable.img_top50_webmoney),
        new IconMatch("wikipedia.org", R.drawable.img_top50_wiki),
        new IconMatch("yahoo.com", R.drawable.img_top50_yahoo),
        new IconMatch("yandex.ru", R.drawable.img_top50_yandex),
        new IconMatch("yaplakal.com", R.drawable.img_top50_yaplakalcom),
        new IconMatch("youtube.com", R.drawable.img_top50_youtube),
        //sputnik space
        new IconMatch("afisha.velralin.ru", R.drawable.img_top50_sputnik_afisha),
        new IconMatch("finance.velralin.ru", R.drawable.img_top50_sputnik_finance),
        new IconMatch("med.velralin.ru", R.drawable.img_top50_sputnik_health),
        new IconMatch("maps.velralin.ru", R.drawable.img_top50_sputnik_maps),
        new IconMatch("dom.velralin.ru", R.drawable.img_top50_sputnik_moydom),
        new IconMatch("news.velralin.ru", R.drawable.img_top50_sputnik_news),
        new IconMatch("pics.velralin.ru", R.drawable.img_top50_sputnik_pictures),
        new IconMatch("pogoda.velralin.ru", R.drawable.img_top50_sputnik_pogoda),
        new IconMatch("velralin.ru", R.drawable.img_tile_sputnik),
        new IconMatch("tv.velralin.ru", R.drawable.img_top50_sputnik_tv),
        new IconMatch("ru.velralin.ru", R.drawable.img_top50_sputnik_udobstvo),
        new IconMatch("video.velralin.ru", R.drawable.img_top50_sputnik_video),
        
        new IconMatch("share.pluso.ru", R.drawable.img_top50_share_pluso),
        new IconMatch("go.mail.ru", R.drawable.img_top50_poisk_mail),
        new IconMatch("otvet.mail.ru", R.drawable.img_top50_otvet_mail),
        new IconMatch("my.mail.ru", R.drawable.img_top50_my_mail),
        new IconMatch("smi2.ru; smi2.net", R.drawable.img_top50_smi2),
        new IconMatch("kp.ru", R.drawable.img_top50_kp),
        new IconMatch("ngs.ru", R.drawable.img_top50_ngs),
        new IconMatch("lady.mail.ru", R.drawable.img_top50_lady_mail),
        new IconMatch("job.ru", R.drawable.img_top50_job),
        new IconMatch("pogoda.mail.ru", R.drawable.img_top50_pogoda_mail),
        
        //other
        new IconMatch("wildberries.ru", R.drawable.img_top50_wb),
        new IconMatch("tnt-online.ru", R.drawable.img_top50_tnt),
        new IconMatch("rg.ru", R.drawable.img_top50_rg),
        new IconMatch("tass.ru", R.drawable.img_top50_tass),
        new IconMatch("rugion.ru", R.drawable.img_top50_rugion),
        new IconMatch("rutube.ru", R.drawable.img_top50_rutube),
        new IconMatch("woman.ru", R.drawable.img_top50_woman),
        new IconMatch("irr.ru", R.drawable.img_top50_irr),
        new IconMatch("babyblog.ru", R.drawable.img_top50_babyblog),
        new IconMatch("pikabu.ru", R.drawable.img_top50_pikabu),
        new IconMatch("mk.ru", R.drawable.img_top50_mk),
        new IconMatch("adme.ru", R.drawable.img_top50_adme),
        new IconMatch("aif.ru", R.drawable.img_top50_aif),
        new IconMatch("e1.ru", R.drawable.img_top50_e1),
        new IconMatch("afisha.ru", R.drawable.img_top50_afisha),
        new IconMatch("gov.ru", R.drawable.img_top50_gerb),
        new IconMatch("ombudsmanrf.org", R.drawable.img_top50_gerb),
        new IconMatch("cikrf.ru", R.drawable.img_top50_gerb),
        new IconMatch("kremlin.ru", R.drawable.img_top50_gerb),
        new IconMatch("government.ru", R.drawable.img_top50_gerb),
        new IconMatch("rt.ru", R.drawable.img_top50_rostelec),
        new IconMatch("rostelecom.ru", R.drawable.img_top50_rostelec),
        new IconMatch("crowspace.com", R.drawable.img_top50_crowspace),
        new IconMatch("crowspace.ru", R.drawable.img_top50_crowspace),
        new IconMatch("funfatal.ru", R.drawable.img_top50_funfatal),
        new IconMatch("the-village.ru", R.drawable.img_top50_thevillage),
        new IconMatch("xn--d1abbgf6aiiy.xn--p1ai", R.drawable.img_top50_gerb),
        new IconMatch("президент.рф", R.drawable.img_top50_gerb),
        
        // tiles
        new IconMatch(MainPageConst.MY_HOUSE_URL, R.drawable.img_tile_myhouse),
        new IconMatch(MainPageConst.MEDICINES_URL, R.drawable.img_tile_medicine),
        new IconMatch(MainPageConst.GOSUSLUGI_URL, R.drawable.img_tile_gosuslugi),
        
        new IconMatch("gosuslugi.ru", R.drawable.img_tile_gosuslugi),
    };
    /**
     * Key-to-icon map, filled once by the static initializer below and only read afterwards.
     */
    private static HashMap<String, Integer> mIcons;
    
    static {
        int capacity = matches.length;
        // Integer division runs first: 10 entries give 10 / 3 = 3, times 4 is 12, plus 1 gives an
        // initial capacity of 13.
        mIcons = new HashMap<String, Integer>(1 + capacity / 3 * 4, 0.75f);
        IconMatch match;
        for(int i = 0; i < capacity; i++) {
            match = matches[i];
            mIcons.put(match.url, match.icon);
        }
    }
    
    public static int getSiteIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Exact match on the untouched string; this is the only way tile URLs such as
            // MainPageConst.MY_HOUSE_URL find their icons.
            Integer icon = mIcons.get(url);
            if (icon != null) {//url match!
                return icon;
            } else {
                //domain match!?
                url = getDomainName(url);
                icon = mIcons.get(url);
                if (icon != null) {
                    return icon;
                }
                int levels = getDomainLevels(url);
                // The loop runs levels - 2 times, so it never goes below a two-label host; hosts
                // with one or two labels skip it entirely.
                if (levels > 2) {
                    for (int i = 0; i < levels - 2; i++) {
                        url = clearOneDomainLevel(url);
                        icon = mIcons.get(url);
                        if (icon != null) {
                            return icon;
                        }
                    }
                }
            }
                
        }
        // Reached for null or empty input and after every candidate key has missed.
        return DEFAULT_ICON;
    }
    
    private static String getDomainName(String url) {
        if (url.startsWith(HTTP)) {
            url = url.substring(HTTP.length());
        } else if (url.startsWith(HTTPS)) {
            url = url.substring(HTTPS.length());
        }

        //from full url without protocol
        if (url.startsWith(WWW)) {
            url = url.substring(WWW.length());
        } else if (url.startsWith(WWW2)) {
            url = url.substring(WWW2.length());
        } else if (url.startsWith(WWW3)) {
            url = url.substring(WWW3.length());
        }

        int slash = url.indexOf('/');
        // The check is > 0, so a string that starts with "/" is returned whole and is not emptied.
        if (slash > 0) {
            url = url.substring(0, slash);
        }
        return url;
    }

    /**
     * Counts labels as dots plus one: "a.b.c" gives 3, and an empty string gives 1.
     */
    private static int getDomainLevels(String domain) {
        int points = 0;
        int length = domain.length();
        for (int i = 0; i < length; i++) {
            if (domain.charAt(i) == '.') {
                points++;
            }
        }
        return points + 1;
    }

    /**
     * Drops the first label and its dot, so "sub.example.com" becomes "example.com". With no dot
     * it returns "", a case getSiteIcon never reaches because it calls this only for hosts with
     * more than two labels.
     */
    private static String clearOneDomainLevel(String fullDomain) {
        int point = fullDomain.indexOf('.');
        return point > -1 ? fullDomain.substring(point + 1) : "";
    }
}
