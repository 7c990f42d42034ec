package ru.velralin.browser.ui.mainpage2.homescreen.model.category;

import d.b.c.b0.b_2;

/**
 * Top-level JSON wrapper: the categories sit under "index", then under "themes".
 */
public class CategoryDTO {

    @b_2("index")
    public Index index;

    public Index getIndex() {
        return index;
    }

    public void setIndex(Index index) {
        this.index = index;
    }
}
