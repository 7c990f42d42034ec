/*
 * Marker type that MediaDownloaderDialog implements; it declares no methods.
 */
package app.media.downloader;

public interface DownloaderView {
}
