package ru.welvivel.api.util;

/**
 * Logging under one tag for the callers that pass only a message or a throwable.
 */
public class Log {
	public static final String TAG = "Log";

	public static void w(String message) {
		android.util.Log.w(TAG, message);
	}

	public static void e(Throwable throwable) {
		android.util.Log.e(TAG, throwable.getMessage(), throwable);
	}
}
