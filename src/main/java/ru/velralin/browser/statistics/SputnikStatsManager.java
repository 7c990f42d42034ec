/*
 * Static methods forward statistics events (session start, tab open, switch, close, bookmark add)
 * to one handler that lives on its own looper thread. init must run first, because every other
 * entry point reads mHandler from the shared instance without checking it. The send methods drop
 * events while the static enabled flag is off, but onStartSession enqueues regardless of it.
 */
package ru.velralin.browser.statistics;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import ru.velralin.browser.safesurf.TypeSiteSecurity;

public class SputnikStatsManager {

	public volatile static SputnikStatsManager instance;

	private volatile SputnikStatsHandler mHandler;

	/**
	 * Starts false, so every send call is dropped until setEnabled(true) is called.
	 */
	private static boolean mIsEnabled = false;
	private static boolean mChildModeOn = false;

	private static SputnikStatsManager getInstance() {
		if (instance == null) {
			instance = new SputnikStatsManager();
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance().pInit(context);
	}

	public static void onStartSession() {
		// Unlike the send methods, this is not gated by isEnabled.
		getInstance().mHandler.enqueueGenerateSessionId();
	}

	public static void sendOpen(final String url, final String parentTabId,
								final String latitude, final String longitude,
								final String geoObtainingWay,
								final SputnikStatsConst.StatsOpenLinkType type,
								final String tabId, final TypeSiteSecurity safeBrowsingType,
								final boolean childModeOn){
		if (isEnabled()) {
			getInstance().mHandler.enqueueOpen(url, parentTabId, latitude, longitude, geoObtainingWay, type,
					tabId, safeBrowsingType, childModeOn);
		}
	}

	public static void sendSwitch(final String tabId) {
		if (isEnabled()) {
			getInstance().mHandler.enqueueSwitch(tabId);
		}
	}

	public static void sendClose(final String tabId) {
		if (isEnabled()) {
			getInstance().mHandler.enqueueClose(tabId);
		}
	}

	public static void sendAddBookmark(final String tabId, final String url,
									   final SputnikStatsConst.StatsBookmarkType type) {
		if (isEnabled()) {
			getInstance().mHandler.enqueueAddBookmark(tabId, url, type);
		}
	}

	/**
	 * Starts a dedicated thread with its own Looper so the handler's queued work runs off the
	 * caller's thread; this call waits until that thread has created mHandler, so enqueue calls
	 * made after init returns find it set.
	 */
	private void pInit(final Context context) {
		final CountDownLatch handlerCreated = new CountDownLatch(1);
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				mHandler = new SputnikStatsHandler(context);
				// Counting down before mHandler.init() lets the caller resume as soon as the field
				// is set, without waiting for the handler's own setup.
				handlerCreated.countDown();
				mHandler.init();

				// Blocks for the life of the thread, running the messages the enqueue calls post.
				Looper.loop();
			}
		}.start();
		try {
			handlerCreated.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; in this case pInit can return before mHandler has been
			// assigned.
			Thread.currentThread().interrupt();
		}
	}

	private static boolean isEnabled() {
		return mIsEnabled;
	}

	public static void setEnabled(boolean isOn){
		mIsEnabled = isOn;
	}

}
