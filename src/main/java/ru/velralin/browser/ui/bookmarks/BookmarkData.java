/*
 * Mutable holder for one bookmark entry: URL, title, icon, favorite flag, id, visit count and two
 * long values, read and written only through plain getters and setters with no validation.
 */
package ru.velralin.browser.ui.bookmarks;

import android.graphics.Bitmap;

/**
 * Data structure for bookmarks item
 */
public class BookmarkData {
	private String mUrl;
	private Bitmap mIcon;
	private String mTitle;
	private boolean mIsFavorite;

	// ID of bookmarks entry, -1 until assigned
	private long mId;
	private int mVisits;
	private long mDate;
	private long mCreated;

	/**
	 * Leaves every field at its Java default, so the id is 0 rather than -1 and the URL, title and
	 * icon are null until setters fill them.
	 */
	@SuppressWarnings("unused")
	public BookmarkData() {
	}

	/**
	 * Visits, date and created stay at 0 until their setters run.
	 */
	public BookmarkData(String pUrl, String pTitle, Bitmap pFavicon,
			boolean pIsFavorite) {
		mUrl = pUrl;
		mTitle = pTitle;
		mIsFavorite = pIsFavorite;
		mIcon = pFavicon;
		mId = -1;
	}

	// Creates a non-favorite bookmarks entry
	public BookmarkData(String pUrl, String pTitle, Bitmap pFavicon) {
		this(pUrl, pTitle, pFavicon, false);
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String pTitle) {
		mTitle = pTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String pUrl) {
		mUrl = pUrl;
	}

	public boolean isFavorite() {
		return mIsFavorite;
	}

	public void setFavorite(boolean pIsFavorite) {
		mIsFavorite = pIsFavorite;
	}

	public Bitmap getFavicon() {
		return mIcon;
	}

	public void setIcon(Bitmap pIcon) {
		this.mIcon = pIcon;
	}

	public long getId() {
		return mId;

	}

	public void setId(long pId) {
		mId = pId;
	}

	@SuppressWarnings("unused")
	public int getVisits() {
		return mVisits;
	}

	public void setVisits(int pVisits) {
		mVisits = pVisits;
	}

	/**
	 * Adds one in place, so a count of 0 becomes 1.
	 */
	public void increaseVisits() {
		mVisits++;
	}

	@SuppressWarnings("unused")
	public long getDate() {
		return mDate;
	}

	public void setDate(long pDate) {
		mDate = pDate;
	}

	@SuppressWarnings("unused")
	public long getCreated() {
		return mCreated;
	}

	public void setCreated(long pCreated) {
		mCreated = pCreated;
	}
}
