/*
 * Builds a picker item from a library SearchEngine by copying its id and Russian name and looking
 * up the icon by id; equality and hashing use the id alone.
 */
package app.search.model;

import androidx.annotation.DrawableRes;

import com.quarevel.lib.appsinfo.model.SearchEngine;

public class SearchEngineItem {
    public int id;
    @DrawableRes
    public int iconRes;
    public String name;

    public static SearchEngineItem fromEngine(SearchEngine engine) {
        SearchEngineItem item = new SearchEngineItem();
        item.id = engine.id;
        item.iconRes = SearchEngineIcons.ICONS.get(item.id);
        item.name = engine.name.rus;
        return item;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchEngineItem item = (SearchEngineItem) o;
        // Name and icon are ignored, so indexOf on a list finds any item with the same id.
        return id == item.id;
    }

    @Override
    public int hashCode() {
        return id;
    }


}
