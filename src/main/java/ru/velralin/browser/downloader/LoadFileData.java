/*
 * Holds one download entry: the manager's id, title, source link, local location and file name,
 * description, reason, status, size, timestamp, a file-type category and a load state.
 * DownloaderDataFilesHelper fills instances through the setters from a cursor row, and the adapter
 * reads them back to draw list rows. It is Serializable, so every field, including both enum
 * fields, is written when an instance is serialized. Only the package-private four-argument
 * constructor replaces nulls; the other constructors and the setters store values as given.
 */
package ru.velralin.browser.downloader;

import java.io.Serializable;

/**
 * Данные о загруженном файле на устройство. Там храним ссылку
 *
 */
public class LoadFileData implements Serializable {

	/**
	 * ID 
	 */
	private long mId;

	/**
	 * Заголовок
	 */
	private String mTitle;

	/** Ссылка */
	private String mUri;

	/**
	 * Местонахождения после загрузки
	 */
	private String mLocalUri;

	/**
	 * Имя хранящегося файла на устройстве
	 */
	private String mLocalFileName;

	/** Описание */
	private String mDescription;

	/**
	 * Filled from the download manager's media provider URI column; it may be null.
	 */
	private String mMediaProviderUri;

	/** Причина */
	private int mReason;

	/** Размер в байтах */
	private long mTotalSizeBytes;

	/** Статус загрузки */
	private int mStatus;

	/** Время */
	private long mTimeStamp;

	/**
	 * Тип файла
	 * @see TypesFiles
	 */
	private TypesFiles mTypeFile;

	/**
	 * @see TypesLoadedFile
	 */
	private TypesLoadedFile mType;

	/**
	 * Null strings become empty strings and a null state becomes PROBLEM, so an object built here
	 * never holds null in these four fields.
	 */
	LoadFileData(String pUri, String pLocalUri, String pLocalFileName, TypesLoadedFile pTypesLoadedFile) {
		if (pUri == null) {
			mUri = "";
		} else {
			mUri = pUri;
		}

		if (pLocalUri == null) {
			mLocalUri = "";
		} else {
			mLocalUri = pLocalUri;
		}

		if (pLocalFileName == null) {
			mLocalFileName = "";
		} else {
			mLocalFileName = pLocalFileName;
		}

		if (pTypesLoadedFile == null) {
			mType = TypesLoadedFile.PROBLEM;
		} else {
			mType = pTypesLoadedFile;
		}
	}

	/**
	 * Leaves every field at its default, so the strings and both enums start as null.
	 */
	public LoadFileData() {
	}

	/**
	 * Unlike the four-argument constructor, a null state is stored as null.
	 */
	public LoadFileData(TypesLoadedFile pTypesLoadedFile) {
		mType = pTypesLoadedFile;
	}

	/**
	 * The link is kept in the mUri field, which the helper fills from the manager's URI column.
	 */
	public String getLink() {
		return mUri;
	}

	public void setLink(String pLink) {
		this.mUri = pLink;
	}

	/**
	 * Непосредственно там же храним и путь к файлу
	 * @return путь, где лежит файл
	 */
	public String getPlaceStorage() {
		// DownloaderDataFilesHelper parses this value as a URI to pick the file type, treating
		// null or empty as having no local file.
		return mLocalUri;
	}

	public void setPlaceStorage(String pPlaceStorage) {
		this.mLocalUri = pPlaceStorage;
	}

	public String getNameFile() {
		return mLocalFileName;
	}

	public void setNameFile(String pNameFile) {
		this.mLocalFileName = pNameFile;
	}

	/**
	 * 
	 * @return состояние загрузки файла
	 */
	public TypesLoadedFile getType() {
		return mType;
	}

	/**
	 * @param pType состояние загрузки файла
	 */
	public void setType(TypesLoadedFile pType) {
		this.mType = pType;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String pDescription) {
		this.mDescription = pDescription;
	}

	public String getMediaProviderUri() {
		return mMediaProviderUri;
	}

	public void setMediaProviderUri(String pMediaProviderUri) {
		this.mMediaProviderUri = pMediaProviderUri;
	}

	public long getId() {
		return mId;
	}

	public void setId(long pId) {
		this.mId = pId;
	}

	public int getReason() {
		return mReason;
	}

	public void setReason(int pReason) {
		this.mReason = pReason;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int pStatus) {
		this.mStatus = pStatus;
	}

	public long getTotalSizeBytes() {
		return mTotalSizeBytes;
	}

	public void setTotalSizeBytes(long pTotalSizeBytes) {
		this.mTotalSizeBytes = pTotalSizeBytes;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(long pTimeStamp) {
		this.mTimeStamp = pTimeStamp;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String pTitle) {
		this.mTitle = pTitle;
	}

	public TypesFiles getTypeFile() {
		return mTypeFile;
	}

	public void setTypeFile(TypesFiles pTypeFile) {
		this.mTypeFile = pTypeFile;
	}

	/** Серийный номер  */
	private static final long serialVersionUID = 13243214334758L;

}
