package ru.velralin.browser.ui.mainpage2.homescreen.model.ads;

/**
 * The "image" object of a banner entry; nothing reads its contents.
 */
public class Image {
}
