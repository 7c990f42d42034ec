/*
 * Download list categories, each with a string resource for its title and a drawable for its icon.
 * ALL is the presenter's default filter value, and filterItems skips category filtering for it.
 */
package app.download.ui;

import ru.velralin.browser.R;

public enum DownloadCategory {
	ALL(R.string.download_category_all, R.drawable.ic_download_type_all),
	PAGES(R.string.download_category_pages, R.drawable.ic_download_type_pages),
	VIDEO(R.string.download_category_video, R.drawable.ic_download_type_video),
	AUDIO(R.string.download_category_audio, R.drawable.ic_download_type_audio),
	PICTURES(R.string.download_category_pictures, R.drawable.ic_download_type_pictures),
	DOCUMENTS(R.string.download_category_documents, R.drawable.ic_download_type_documents),
	OTHER(R.string.download_category_other, R.drawable.ic_download_type_other);

	public final int titleRes;
	public final int iconRes;

	DownloadCategory(int titleRes, int iconRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}
}
