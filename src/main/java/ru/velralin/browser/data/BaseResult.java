/*
 * Carries the fields that every result shares: a status code, a message, a title, a snippet, the
 * result URL and the URL that is shown, plus a Type naming the kind of result. Text fields are
 * filled through setters after construction. Subclasses can reach the protected fields directly,
 * but the Type stays private and can only be set by the constructor.
 */
package ru.velralin.browser.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarevel.lib.model.BaseModel;

/**
 * Базовый класс для всех "результатов"
 */
@SuppressWarnings("serial")
public class BaseResult extends BaseModel implements Parcelable {

	/** Kind of result, e.g. a search hit or one of the widgets. */
	public enum Type {
		INTERNET, CORRECTION, WEATHER, FINANCE, NEWS, MY_HOME, WORK, HEALTH, GOVERNMENT, WIKIPERSON, MOVIE, GOSUSLUGI,
		COMFORTABLE_RUSSIA, PICTURE, VIDEO, SUGGEST
	}

	protected int status;
	protected String message;
	protected String mTitle;
	protected String mSnippet;
	protected String mResultURL;
	protected String mShownURL;
	private Type mType;

	/**
	 * A result built this way has a null Type, and its message starts as non-null.
	 */
	public BaseResult(int status) {
		this.status = status;
		message = "";
	}

	/**
	 * Chains to the int constructor, so every typed result starts with status 0.
	 */
	public BaseResult(Type pType) {
		this(0);
		mType = pType;
	}

	public Type getType() {
		return mType;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setSnippet(String pSnippet) {
		mSnippet = pSnippet;
	}

	public String getURL() {
		return mResultURL;
	}

	public void setURL(String pURL) {
		mResultURL = pURL;
	}

	public String getShownURL() {
		return mShownURL;
	}

	public void setShownURL(String pShownURL) {
		mShownURL = pShownURL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
