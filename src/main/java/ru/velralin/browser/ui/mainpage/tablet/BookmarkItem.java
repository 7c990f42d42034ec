/*
 * Holds one fixed bookmark of the tablet page. All four fields are final and set once in the
 * constructor, and containerId decides which view of the page shows the bookmark.
 */
package ru.velralin.browser.ui.mainpage.tablet;

/**
 * A fixed bookmark of the tablet page and the id of the container it is shown in.
 */
class BookmarkItem {

    final int containerId;
    final int iconRes;
    final String title;
    final String url;

    BookmarkItem(int containerId, int iconRes, String title, String url) {
        this.containerId = containerId;
        this.iconRes = iconRes;
        this.title = title;
        this.url = url;
    }
}
