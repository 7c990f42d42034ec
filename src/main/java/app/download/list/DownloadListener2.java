/*
 * Empty marker interface that DownloadFragment implements without adding members.
 */
package app.download.list;

public interface DownloadListener2 {
}
