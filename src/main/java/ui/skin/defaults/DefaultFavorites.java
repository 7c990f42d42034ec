/*
 * Static set of preset favourites, each a PageRange built from a title string resource, an icon
 * drawable resource and a start address. Both arrays hold the same eight entries in the same
 * order, which differs from the order in which the fields are declared.
 */
package ui.skin.defaults;

import app.ui.dialog.PageRange;

import ru.velralin.browser.R;

public class DefaultFavorites {
    public static final PageRange news = new PageRange(R.string.default_favorite_sputnik_news, R.drawable.img_favicon_sputnik_news, "http://news.velralin.ru/");
    public static final PageRange odnoklassniki = new PageRange(R.string.default_favorite_odnoklassniki, R.drawable.img_favicon_ok, "http://m.ok.ru/");
    /**
     * Some entries pass 0 in place of a drawable resource id.
     */
    public static final PageRange avito = new PageRange(R.string.default_favorite_avito, 0, "http://avito.ru");
    public static final PageRange youtube = new PageRange(R.string.default_favorite_youtube, R.drawable.img_favicon_youtube, "http://m.youtube.com/");
    public static final PageRange vk = new PageRange(R.string.default_favorite_vk, R.drawable.img_favicon_vk, "http://m.vk.com/");
    public static final PageRange mailRu = new PageRange(R.string.default_favorite_mail_ru, 0, "http://mail.ru");
    public static final PageRange pikabu = new PageRange(R.string.default_favorite_pikabu, 0, "http://pikabu.ru");
    public static final PageRange turizm = new PageRange(R.string.default_favorite_turizm, 0, "http://turizm.velralin.ru");

    public static final PageRange[] favorites = new PageRange[] { vk, odnoklassniki, avito, mailRu, news, youtube, pikabu, turizm };

    public static final PageRange[] defaultFavorites = new PageRange[] { vk, odnoklassniki, avito, mailRu, news, youtube, pikabu, turizm };
}
