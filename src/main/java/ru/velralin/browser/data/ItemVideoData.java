/*
 * Result of type VIDEO with a date-time string, an image key, an integer time and a link.
 */
package ru.velralin.browser.data;

public class ItemVideoData extends BaseResult {

	private String mDataTime;
	private String mImgKey;
	/**
	 * Stored as an integer, unlike mDataTime, which stays text.
	 */
	private int mTime;
	private String mLink;

	public ItemVideoData() {
		super(Type.VIDEO);
	}

	/**
	 * The video URL is the inherited mResultURL, so setVideoUrl also changes the base result URL.
	 */
	public String getVideoUrl() {
		return mResultURL;
	}

	public void setVideoUrl(String pUrl) {
		mResultURL = pUrl;
	}

	public String getVideoDataTime() {
		return mDataTime;
	}

	public void setVideoDataTime(String pDataTime) {
		mDataTime = pDataTime;
	}

	public String getVideoImgKey() {
		return mImgKey;
	}

	public void setVideoImgKey(String pImgKey) {
		mImgKey = pImgKey;
	}

	public int getVideoTime() {
		return mTime;
	}

	public void setVideoTime(int pTime) {
		mTime = pTime;
	}

	public String getVideoLink() {
		return mLink;
	}

	public void setVideoLink(String pLink) {
		mLink = pLink;
	}


}
