/*
 * Empty interface that DownloadManager2 implements; it declares no methods.
 */
package app.download.manager;

public interface DownloadTarget {
}
