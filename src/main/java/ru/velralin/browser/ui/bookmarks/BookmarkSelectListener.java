/*
 * Single method; it receives the changed bookmark's BookmarkData object.
 */
package ru.velralin.browser.ui.bookmarks;

/**
 * Told by BookmarksDataAdapter about a bookmark the user changed in the list (deleted).
 */
public interface BookmarkSelectListener {

	void onBookmarkChanged(BookmarkData b);
}
