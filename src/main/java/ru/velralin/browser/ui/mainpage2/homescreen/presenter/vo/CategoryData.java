/*
 * Holds a news category as a mutable bean whose identity is its id alone.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo;

import android.text.TextUtils;

/**
 * News category shown in the category strip. Two categories are equal when their ids are, so a
 * category known only by its stored id finds the loaded one.
 */
public class CategoryData {
    public String name;
    public String id;

    public CategoryData() {
    }

    public CategoryData(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass check means a subclass instance is never equal to a CategoryData.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Names are ignored. For example, new CategoryData(null, "5") equals a loaded category
        // with id "5" and any name. Two null ids are also equal.
        return TextUtils.equals(id, ((CategoryData) o).id);
    }

    @Override
    public int hashCode() {
        // The hash uses only id, matching equals.
        return id != null ? id.hashCode() : 0;
    }
}
