/*
 * Static logging front for android.util.Log. Most methods log under the fixed tag "Log", the t
 * variants take a tag, and all of them format through one helper.
 */
package ru.welvivel.api.util;

/**
 * Logging under one tag (the caller's own in it/et), with String.format arguments when given.
 */
public class Log {
	public static final String TAG = "Log";

	public static void v(String format, Object... args) {
		android.util.Log.v(TAG, format(format, args));
	}

	public static void d(String format, Object... args) {
		android.util.Log.d(TAG, format(format, args));
	}

	public static void i(String format, Object... args) {
		android.util.Log.i(TAG, format(format, args));
	}

	/** Info under the caller's own tag. */
	public static void it(String tag, String format, Object... args) {
		android.util.Log.i(tag, format(format, args));
	}

	public static void w(String message) {
		// A call with just a message resolves to this overload rather than the varargs one, so its
		// text is never formatted.
		android.util.Log.w(TAG, message);
	}

	public static void w(String format, Object... args) {
		android.util.Log.w(TAG, format(format, args));
	}

	public static void e(String format, Object... args) {
		android.util.Log.e(TAG, format(format, args));
	}

	/** Error under the caller's own tag. */
	public static void et(String tag, String format, Object... args) {
		android.util.Log.e(tag, format(format, args));
	}

	public static void et(String tag, Throwable throwable) {
		android.util.Log.e(tag, throwable.getMessage(), throwable);
	}

	public static void e(Throwable throwable) {
		android.util.Log.e(TAG, throwable.getMessage(), throwable);
	}

	private static String format(String format, Object... args) {
		// With no arguments the text passes through as is, so a literal % cannot break it. With
		// arguments, String.format uses the default locale and throws on a bad pattern.
		return args.length == 0 ? format : String.format(format, args);
	}
}
