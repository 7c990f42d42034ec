/*
 * Marker interface with no members, implemented by BookmarkPresenter.
 */
package bookmarks.presenter;

public interface BookmarkContract {
}
