/*
 * Bookmark data source contract implemented by the database-backed repository.
 */
package app.bookmarks.model;

public interface BookmarkSource {
}
