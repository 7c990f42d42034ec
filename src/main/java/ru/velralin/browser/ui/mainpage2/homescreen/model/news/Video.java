package ru.velralin.browser.ui.mainpage2.homescreen.model.news;

/**
 * The "video" object of a news cluster; nothing reads its contents.
 */
public class Video {
}
