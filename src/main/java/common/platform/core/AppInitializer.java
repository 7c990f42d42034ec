/*
 * Installs a process-wide default uncaught-exception handler at most once; the started flag is
 * tested and set under the class lock, so concurrent first calls cannot chain the handler twice.
 */
package common.platform.core;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Starts crash reporting for the process: an uncaught exception is recorded with Crashlytics, then
 * handed to the handler that was there before. Called from the application and from services that
 * may start the process; later calls change nothing.
 */
public final class AppInitializer {

	public static boolean started;

	public static synchronized void init(Context context) {
		if (started) {
			return;
		}
		started = true;
		// The earlier handler is captured before it is replaced, so the normal crash handling
		// still runs after recording; with none, recording is all that happens.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
			FirebaseCrashlytics.getInstance().recordException(throwable);
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		});
	}
}
