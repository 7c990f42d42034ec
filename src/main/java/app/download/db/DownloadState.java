/*
 * Each code is the value stored in a Download's status field.
 */
package app.download.db;

public enum DownloadState {
	LOADING(0),
	READY(1),
	PROBLEM(2),
	ABSENT(3),
	UNDEFINED(4),
	PENDING(5);

	public final int code;

	DownloadState(int code) {
		this.code = code;
	}
}
