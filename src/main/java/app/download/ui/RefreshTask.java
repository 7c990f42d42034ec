/*
 * Timer task that reloads the download list; the synchronous loading steps of reloadDownloads run
 * on the timer's thread.
 */
package app.download.ui;

import java.util.TimerTask;

public class RefreshTask extends TimerTask
{
	public final DownloadPresenter presenter;

	public RefreshTask(DownloadPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		this.presenter.reloadDownloads();
	}
}
