package ru.velralin.browser.ui.mainpage2.homescreen.model.news;

/**
 * The "image" object of a news cluster; nothing reads its contents (the list uses "imageurl").
 */
public class Image {
}
