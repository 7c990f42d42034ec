/*
 * Preview URL prefixes, one array for pictures and one for other previews, each awaiting a key.
 */
package com.quarevel.lib.loader.image;

/**
 * Константы ссылок для картинок
 */


public class URLConstTemp {

    public static final String[] PICTURES_PREVIEWS_URLS = {
            "https://img.velralin.ru/?key="
    };
    public static final String[] NON_PICTURES_PREVIEWS_URLS = {
            "https://simg.velralin.ru/?key="
    };
}
