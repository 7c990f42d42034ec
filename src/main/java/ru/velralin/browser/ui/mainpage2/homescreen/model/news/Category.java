package ru.velralin.browser.ui.mainpage2.homescreen.model.news;

/**
 * The "category" object of a news cluster; nothing reads its contents.
 */
public class Category {
}
