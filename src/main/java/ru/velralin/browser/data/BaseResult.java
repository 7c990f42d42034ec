package ru.velralin.browser.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarevel.lib.model.BaseModel;

/**
 * Базовый класс для всех "результатов"
 */
@SuppressWarnings("serial")
public class BaseResult extends BaseModel implements Parcelable {

	protected int status;
	protected String message;
	protected String title;

	/**
	 * message starts as an empty string, never null here; title stays null until setTitle is
	 * called.
	 */
	public BaseResult(int status) {
		this.status = status;
		message = "";
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
	}
}
