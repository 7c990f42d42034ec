/*
 * Empty marker interface, implemented by MediaDownloader.
 */
package app.media.download;

public interface MediaSource {
}
