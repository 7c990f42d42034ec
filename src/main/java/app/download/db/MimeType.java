/*
 * Pairs a MIME type string with the download category it belongs to; openDownloadedFile uses the
 * string as the intent's data type. APK and OTHER share the same wildcard string, so only the
 * constant tells them apart.
 */
package app.download.db;

import app.download.ui.DownloadCategory;

public enum MimeType {
	WORD("application/msword", DownloadCategory.DOCUMENTS),
	PDF("application/pdf", DownloadCategory.DOCUMENTS),
	PPOINT("application/vnd.ms-powerpoint", DownloadCategory.DOCUMENTS),
	EXCEL("application/vnd.ms-excel", DownloadCategory.DOCUMENTS),
	ARCHIVE("application/zip", DownloadCategory.OTHER),
	RTF("application/rtf", DownloadCategory.DOCUMENTS),
	MUSIC("audio/x-wav", DownloadCategory.AUDIO),
	GIF("image/gif", DownloadCategory.PICTURES),
	IMAGE("image/jpeg", DownloadCategory.PICTURES),
	TEXT("text/plain", DownloadCategory.DOCUMENTS),
	/**
	 * Wildcard subtype, matching any video type.
	 */
	VIDEO("video/*", DownloadCategory.VIDEO),
	APK("*/*", DownloadCategory.OTHER),
	OTHER("*/*", DownloadCategory.OTHER);

	public final String mimeType;
	public final DownloadCategory category;

	MimeType(String mimeType, DownloadCategory category) {
		this.mimeType = mimeType;
		this.category = category;
	}
}
