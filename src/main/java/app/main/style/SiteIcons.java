/*
 * Maps site addresses to drawable resource ids for tiles, falling back to a default drawable when
 * nothing matches. A fixed table of host-to-icon pairs is copied once, when the class initializes,
 * into a hash map. getIconRes tries the input verbatim, then a reduced host, then ever shorter
 * parent domains against that map. hasIcon reports whether any of those steps matched. Class
 * initialization also checks a setting of the first skin and fails if it is absent, so the first
 * use of this class must come after that setting exists.
 */
package app.main.style;

import android.text.TextUtils;

import app.di.ActionTypes;

import java.util.HashMap;

import ui.skin.defaults.DefaultSkin;

import ru.velralin.browser.R;

public class SiteIcons {
    /**
     * Filled only by the static initializer below, so entries added to or changed in icons
     * afterwards never reach it. Keys are matched exactly and case-sensitively.
     */
    public static HashMap<String, Integer> iconsByHost;
    /**
     * Each key is either a bare host, compared after getIconRes reduces the input, or a full URL,
     * compared verbatim before any reduction. Several hosts may share one drawable.
     */
    public static final SiteIcon[] icons = new SiteIcon[]{
            //url, иконки
            new SiteIcon("aliexpress.com", R.drawable.img_top50_aliexpress),
            new SiteIcon("amazon.com", R.drawable.img_top50_amazon),
            new SiteIcon("apple.com", R.drawable.img_top50_applecom),
            new SiteIcon("auto.ru", R.drawable.img_top50_autoru),
            new SiteIcon("avito.ru", R.drawable.img_top50_avito),
            new SiteIcon("blogspot.ru", R.drawable.img_top50_blogspot),
            new SiteIcon("dribbble.com", R.drawable.img_top50_dribbble),
            new SiteIcon("drom.ru", R.drawable.img_top50_drom),
            new SiteIcon("ebay.com", R.drawable.img_top50_ebay),
            new SiteIcon("echo.msk.ru", R.drawable.img_top50_echomskru),
            new SiteIcon("facebook.com", R.drawable.img_top50_facebook),
            new SiteIcon("fotostrana.ru", R.drawable.img_top50_fotostrana),
            new SiteIcon("gazeta.ru", R.drawable.img_top50_gazetaru),
            new SiteIcon("gismeteo.ru", R.drawable.img_top50_gismeteo),
            new SiteIcon("google.com", R.drawable.img_top50_google),
            new SiteIcon("google.ru", R.drawable.img_top50_google),
            new SiteIcon("habrahabr.ru", R.drawable.img_top50_habrahabr),
            new SiteIcon("hh.ru", R.drawable.img_top50_hh),
            new SiteIcon("instagram.com", R.drawable.img_top50_instagram),
            new SiteIcon("kinogo.net", R.drawable.img_top50_kinogonet),
            new SiteIcon("kinopoisk.ru", R.drawable.img_top50_kinopoisk),
            new SiteIcon("lenta.ru", R.drawable.img_top50_lenta),
            new SiteIcon("linkedin.com", R.drawable.img_top50_linkedin),
            new SiteIcon("liveinternet.ru", R.drawable.img_top50_liveinternet),
            new SiteIcon("livejournal.com", R.drawable.img_top50_livejournal),
            new SiteIcon("mail.ru", R.drawable.img_top50_mail),
            new SiteIcon("microsoft.com", R.drawable.img_top50_microsoftcom),
            new SiteIcon("mts.ru", R.drawable.img_top50_mts),
            new SiteIcon("narod.ru", R.drawable.img_top50_narodru),
            new SiteIcon("odnoklassniki.ru", R.drawable.img_top50_odnoklassniki),
            new SiteIcon("ok.ru", R.drawable.img_top50_ok),
            new SiteIcon("ozon.ru", R.drawable.img_top50_ozon),
            new SiteIcon("pinterest.com", R.drawable.img_top50_pinterest),
            new SiteIcon("pr-cy.ru", R.drawable.img_top50_pr_cyru),
            new SiteIcon("rambler.ru", R.drawable.img_top50_rambler),
            new SiteIcon("rbc.ru", R.drawable.img_top50_rbk),
            new SiteIcon("ria.ru", R.drawable.img_top50_ria),
            new SiteIcon("rutor.org", R.drawable.img_top50_rutor),
            new SiteIcon("sape.ru", R.drawable.img_top50_sape),
            new SiteIcon("sberbank.ru", R.drawable.img_top50_sberbank),
            new SiteIcon("searchengines.guru", R.drawable.img_top50_searchenginesguru),
            new SiteIcon("twitter.com", R.drawable.img_top50_twitter),
            new SiteIcon("ucoz.ru", R.drawable.img_top50_ucoz),
            new SiteIcon("ulmart.ru", R.drawable.img_top50_ulmart),
            new SiteIcon("vesti.ru", R.drawable.img_top50_vestiru),
            new SiteIcon("vk.com", R.drawable.img_top50_vk),
            new SiteIcon("vk.me", R.drawable.img_top50_vkme),
            new SiteIcon("webmoney.ru", R.drawable.img_top50_webmoney),
            new SiteIcon("wikipedia.org", R.drawable.img_top50_wiki),
            new SiteIcon("yahoo.com", R.drawable.img_top50_yahoo),
            new SiteIcon("yandex.ru", R.drawable.img_top50_yandex),
            new SiteIcon("yaplakal.com", R.drawable.img_top50_yaplakalcom),
            new SiteIcon("youtube.com", R.drawable.img_top50_youtube),
            new SiteIcon("afisha.velralin.ru", R.drawable.img_top50_sputnik_afisha),
            new SiteIcon("finance.velralin.ru", R.drawable.img_top50_sputnik_finance),
            new SiteIcon("med.velralin.ru", R.drawable.img_top50_sputnik_health),
            new SiteIcon("maps.velralin.ru", R.drawable.img_top50_sputnik_maps),
            new SiteIcon("dom.velralin.ru", R.drawable.img_top50_sputnik_moydom),
            new SiteIcon("news.velralin.ru", R.drawable.img_top50_sputnik_news),
            new SiteIcon("pics.velralin.ru", R.drawable.img_top50_sputnik_pictures),
            new SiteIcon("pogoda.velralin.ru", R.drawable.img_top50_sputnik_pogoda),
            new SiteIcon("velralin.ru", R.drawable.img_tile_sputnik),
            new SiteIcon("tv.velralin.ru", R.drawable.img_top50_sputnik_tv),
            new SiteIcon("ru.velralin.ru", R.drawable.img_top50_sputnik_udobstvo),
            new SiteIcon("video.velralin.ru", R.drawable.img_top50_sputnik_video),
            new SiteIcon("share.pluso.ru", R.drawable.img_top50_share_pluso),
            new SiteIcon("go.mail.ru", R.drawable.img_top50_poisk_mail),
            new SiteIcon("otvet.mail.ru", R.drawable.img_top50_otvet_mail),
            new SiteIcon("my.mail.ru", R.drawable.img_top50_my_mail),
            new SiteIcon("smi2.ru; smi2.net", R.drawable.img_top50_smi2),
            new SiteIcon("kp.ru", R.drawable.img_top50_kp),
            new SiteIcon("ngs.ru", R.drawable.img_top50_ngs),
            new SiteIcon("lady.mail.ru", R.drawable.img_top50_lady_mail),
            new SiteIcon("job.ru", R.drawable.img_top50_job),
            new SiteIcon("pogoda.mail.ru", R.drawable.img_top50_pogoda_mail),
            new SiteIcon("wildberries.ru", R.drawable.img_top50_wb),
            new SiteIcon("tnt-online.ru", R.drawable.img_top50_tnt),
            new SiteIcon("rg.ru", R.drawable.img_top50_rg),
            new SiteIcon("tass.ru", R.drawable.img_top50_tass),
            new SiteIcon("rugion.ru", R.drawable.img_top50_rugion),
            new SiteIcon("rutube.ru", R.drawable.img_top50_rutube),
            new SiteIcon("woman.ru", R.drawable.img_top50_woman),
            new SiteIcon("irr.ru", R.drawable.img_top50_irr),
            new SiteIcon("babyblog.ru", R.drawable.img_top50_babyblog),
            new SiteIcon("pikabu.ru", R.drawable.img_top50_pikabu),
            new SiteIcon("mk.ru", R.drawable.img_top50_mk),
            new SiteIcon("adme.ru", R.drawable.img_top50_adme),
            new SiteIcon("aif.ru", R.drawable.img_top50_aif),
            new SiteIcon("e1.ru", R.drawable.img_top50_e1),
            new SiteIcon("afisha.ru", R.drawable.img_top50_afisha),
            new SiteIcon("gov.ru", R.drawable.img_top50_gerb),
            new SiteIcon("ombudsmanrf.org", R.drawable.img_top50_gerb),
            new SiteIcon("cikrf.ru", R.drawable.img_top50_gerb),
            new SiteIcon("kremlin.ru", R.drawable.img_top50_gerb),
            new SiteIcon("government.ru", R.drawable.img_top50_gerb),
            new SiteIcon("rt.ru", R.drawable.img_top50_rostelec),
            new SiteIcon("rostelecom.ru", R.drawable.img_top50_rostelec),
            new SiteIcon("crowspace.com", R.drawable.img_top50_crowspace),
            new SiteIcon("crowspace.ru", R.drawable.img_top50_crowspace),
            new SiteIcon("funfatal.ru", R.drawable.img_top50_funfatal),
            new SiteIcon("the-village.ru", R.drawable.img_top50_thevillage),
            new SiteIcon("xn--d1abbgf6aiiy.xn--p1ai", R.drawable.img_top50_gerb),
            new SiteIcon("президент.рф", R.drawable.img_top50_gerb),

            new SiteIcon("https://play.google.com/store/apps/details?id=ru.velralin.myhome", R.drawable.img_tile_myhouse),
            new SiteIcon("https://play.google.com/store/apps/details?id=ru.velralin.health", R.drawable.img_tile_medicine),
            new SiteIcon("https://ad.apps.fm/bGKnXu6_hkRdOXjfXuFJFKCcgK6gRL0HcUKyn_P6o1W3ePCY9p4mAqP9R6HPD5dDAjtD5kPpLOZre6DWUMwLLwyVboNTd_GzQshNPOPScNw", R.drawable.img_tile_medicine),
            new SiteIcon("https://play.google.com/store/apps/details?id=ru.rostel", R.drawable.img_tile_gosuslugi),
            new SiteIcon("gosuslugi.ru", R.drawable.img_tile_gosuslugi),
            new SiteIcon("turizm.velralin.ru", R.drawable.img_top50_turizm),
    };

    static {
        // A capacity of length*4/3 with load factor 0.75 leaves room for every entry without a
        // rehash. For example, 100 entries give 133, which HashMap rounds up to 256, whose
        // threshold of 192 exceeds 100.
        iconsByHost = new HashMap<>(icons.length * 4 / 3, 0.75f);
        for (SiteIcon icon : icons) {
            // put replaces the value on a repeated host, so the last table entry for a key wins.
            iconsByHost.put(icon.host, icon.iconRes);
        }
        // the default skin's favorites must already be set
        if (((DefaultSkin) ActionTypes.skins[0]).favorites == null) {
            // Thrown inside a static initializer, this surfaces as ExceptionInInitializerError on
            // the first access to SiteIcons, and later accesses fail with NoClassDefFoundError.
            throw new NullPointerException();
        }
    }

    public static int getIconRes(String url) {
        if (!TextUtils.isEmpty(url)) {
            String host = url;
            // The verbatim lookup comes first, so the full-URL entries in the table can match
            // before any part of the string is cut away.
            Integer hostIcon = SiteIcons.iconsByHost.get(host);
            if (hostIcon != null) {
                return hostIcon.intValue();
            }
            // At most one scheme and, below, at most one www-style prefix are removed; any other
            // scheme stays part of the key.
            if (host.startsWith("http://")) {
                host = host.substring("http://".length());
            } else if (host.startsWith("https://")) {
                host = host.substring("https://".length());
            }
            if (host.startsWith("www.")) {
                host = host.substring("www.".length());
            } else if (host.startsWith("www2.")) {
                host = host.substring("www2.".length());
            } else if (host.startsWith("www3.")) {
                host = host.substring("www3.".length());
            }
            // Cutting at the first slash drops the path and everything after it. A string starting
            // with '/' (index 0) is left whole.
            int indexOfSlash = host.indexOf('/');
            if (indexOfSlash > 0) {
                host = host.substring(0, indexOfSlash);
            }
            Integer iconRes = SiteIcons.iconsByHost.get(host);
            if (iconRes != null) {
                return iconRes.intValue();
            }
            // Levels are dot count plus one, so "news.velralin.ru" has 3.
            int levels = 0;
            int len = host.length();
            for (int i = 0; i < len; i ++) {
                if (host.charAt(i) == '.') {
                    levels ++;
                }
            }
            levels ++;
            // Labels are dropped one at a time while at least two remain: "a.news.velralin.ru"
            // tries "news.velralin.ru", then "velralin.ru".
            if (levels > 2) {
                // Runs levels-2 times, so the shortest candidate keeps two labels, and each pass
                // cuts through the first dot. Two-label hosts skip the loop because the exact
                // lookup above already tried them.
                for (int i = 0; i < levels - 2; i ++) {
                    int pointIndex = host.indexOf('.');
                    host = pointIndex > -1 ? host.substring(pointIndex + 1) : "";
                    hostIcon = SiteIcons.iconsByHost.get(host);
                    if (hostIcon != null) {
                        return hostIcon.intValue();
                    }
                }
            }
        }
        return R.drawable.img_mainpage_default;
    }

    /**
     * Repeats the full lookup of getIconRes. It is true exactly when some step found a table
     * entry, since no table entry uses the default drawable.
     */
    public static boolean hasIcon(String url) {
        return getIconRes(url) != R.drawable.img_mainpage_default;
    }

    /**
     * A plain mutable pair, read only while the static map is built; changing host or iconRes
     * later does not alter lookups.
     */
    public static class SiteIcon {

        public String host;
        public int iconRes;

        public SiteIcon(String host, int iconRes) {
            this.host = host;
            this.iconRes = iconRes;
        }

    }

}
