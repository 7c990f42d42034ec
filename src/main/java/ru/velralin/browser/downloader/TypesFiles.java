package ru.velralin.browser.downloader;

import ru.velralin.browser.R;

/**
 * Типы файлов: mimeDataType и id иконки.
 *
 */
public enum TypesFiles {
	WORD("application/msword", R.drawable.img_file_icon_word),
	PDF("application/pdf", R.drawable.img_file_icon_pdf),
	PPOINT("application/vnd.ms-powerpoint", R.drawable.img_file_icon_powerpoint),
	EXCEL("application/vnd.ms-excel", R.drawable.img_file_icon_excel),
	ARCHIVE("application/zip", R.drawable.img_file_icon_archive),
	RTF("application/rtf", R.drawable.img_file_icon_word),
	MUSIC("audio/x-wav", R.drawable.img_file_icon_music),
	GIF("image/gif", R.drawable.img_file_icon_picture),
	IMAGE("image/jpeg", R.drawable.img_file_icon_picture),
	TEXT("text/plain", R.drawable.img_file_icon_text),
	VIDEO("video/*", R.drawable.img_file_icon_video),
	APK("*/*", R.drawable.img_file_icon_apk),
	OTHER("*/*", R.drawable.img_file_icon_default);

	private final String mMimeDataType;
	
	private final int mIconId;
	
	private TypesFiles(String pMimeDataType, int pIconId) {
		mMimeDataType = pMimeDataType;
		mIconId = pIconId;
	}
	
	/**
	 * Looks through values() one by one. An ordinal of 2 gives PPOINT, and 13 or more gives null.
	 * Reordering the constants changes what each ordinal returns.
	 */
	public static TypesFiles getValueByOrdinal(final int pOrdinal) {
		TypesFiles lResult = null;
		for (TypesFiles item : TypesFiles.values()) {
			if (item.ordinal() == pOrdinal) {
				lResult = item;
				break;
			}
		}
		return lResult;
	}
	
	public int getIconId() {
		return mIconId;
	}

	public String getMimeDataType() {
		return mMimeDataType;
	}
	
	
	  
}
