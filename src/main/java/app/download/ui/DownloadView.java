/*
 * Empty marker type implemented by DownloadPresenter.
 */
package app.download.ui;

public interface DownloadView {
}
