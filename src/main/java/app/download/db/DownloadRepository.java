/*
 * Empty marker type; callers cast to DatabaseDownloadRepository to use it.
 */
package app.download.db;

public interface DownloadRepository {
}
