package ru.velralin.browser.ui.mainpage2.homescreen.model.category;

import d.b.c.b0.b_2;

public class Index {

    @b_2("themes")
    public Themes themes;

    public Themes getThemes() {
        return themes;
    }

    public void setThemes(Themes themes) {
        this.themes = themes;
    }
}
