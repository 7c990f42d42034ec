/*
 * Holds a static table from integer search engine id to a drawable resource, filled once when the
 * class loads and read by SearchEngineItem when it builds picker items.
 */
package app.search.model;

import android.util.SparseIntArray;

import ru.velralin.browser.R;

public class SearchEngineIcons {

    // Search engine id to icon resource
    public static final SparseIntArray ICONS = new SparseIntArray();

    static {
        // Only ids 0 to 8 are present; SparseIntArray.get returns 0 for any other id, which is not
        // a usable drawable.
        ICONS.put(0, R.drawable.ic_search_sputnik_default);
        ICONS.put(1, R.drawable.ic_search_sputnik_child);
        ICONS.put(2, R.drawable.ic_search_google);
        ICONS.put(3, R.drawable.ic_search_yandex);
        ICONS.put(4, R.drawable.ic_search_mail);
        ICONS.put(5, R.drawable.ic_search_market);
        ICONS.put(6, R.drawable.ic_search_youtube);
        ICONS.put(7, R.drawable.ic_search_avito);
        ICONS.put(8, R.drawable.ic_search_aliexpress);
    }
}
