/*
 * Adapts mergeDownloads to RxJava's two-argument function so reloadDownloads can pass it to
 * Observable.zip to merge the stored list with the DownloadManager listing.
 */
package app.download.db;

import java.util.List;

import ru.velralin.browser.downloader.model.Download;

import rx.functions.Func2;

public final class DownloadListMerger implements Func2<List<Download>, List<Download>, List<Download>> {

	public final DatabaseDownloadRepository repository;

	public DownloadListMerger(DatabaseDownloadRepository repository) {
		this.repository = repository;
	}

	@Override
	public List<Download> call(List<Download> userDownloads,
											 List<Download> downloadManagerList) {
		return this.repository.mergeDownloads(userDownloads, downloadManagerList);
	}
}
