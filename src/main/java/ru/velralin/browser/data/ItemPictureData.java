/*
 * Result of type PICTURE describing one image: preview key, image URL and shown URL, file size,
 * width, height, result index and an amount. Every accessor has a Pictures prefix that the fields
 * lack; for example, setPicturesImageWidth writes mImageWidth.
 */
package ru.velralin.browser.data;

public class ItemPictureData extends BaseResult {

	private String mPreviewKey;
	private String mImageUrl;
	/**
	 * Kept apart from mImageUrl, and each has its own accessor pair.
	 */
	private String mImageShownUrl;
	/**
	 * The numeric fields read 0 until their setters run.
	 */
	private int mImageFileSize;
	private int mImageWidth;
	private int mImageHeight;
	private int mResultIndex;
	private int mAmount;

	public ItemPictureData() {
		super(Type.PICTURE);
	}

	public String getPicturesPreviewKey() {
		return mPreviewKey;
	}

	public void setPicturesPreviewKey(String pPreviewKey) {
		mPreviewKey = pPreviewKey;
	}

	public String getPicturesImageUrl() {
		return mImageUrl;
	}

	public void setPicturesImageUrl(String pImageUrl) {
		mImageUrl = pImageUrl;
	}

	public String getPicturesImageShownUrl() {
		return mImageShownUrl;
	}

	public void setPicturesImageShownUrl(String pImageShownUrl) {
		mImageShownUrl = pImageShownUrl;
	}

	public int getPicturesImageFileSize() {
		return mImageFileSize;
	}

	public void setPicturesImageFileSize(int pImageFileSize) {
		mImageFileSize = pImageFileSize;
	}

	public int getPicturesImageWidth() {
		return mImageWidth;
	}

	public void setPicturesImageWidth(int pImageWidth) {
		mImageWidth = pImageWidth;
	}

	public int getPicturesImageHeight() {
		return mImageHeight;
	}

	public void setPicturesImageHeight(int pImageHeight) {
		mImageHeight = pImageHeight;
	}

	public int getPicturesResultIndex() {
		return mResultIndex;
	}

	public void setPicturesResultIndex(int pResultIndex) {
		mResultIndex = pResultIndex;
	}

	public int getPicturesAmount() {
		return mAmount;
	}

	public void setPicturesAmount(int pAmount) {
		mAmount = pAmount;
	}


}
