package com.quarevel.lib.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class NetworkConnectivityModule {
	
	
	// ===========================================================
	// Constants
	// ===========================================================
	private static final String TAG = NetworkConnectivityModule.class.getSimpleName();
	
	
	
	// ===========================================================
	// Enums
	// ===========================================================
	public enum State {
		UNKNOWN,
		CONNECTED,
		NOT_CONNECTED,
	}
	
	
	
	// ===========================================================
	// Variables
	// ===========================================================
	private boolean mListening;
	/**
	 * Stays null until the first connectivity broadcast arrives, so callers should expect null as
	 * well as UNKNOWN.
	 */
	private State mState;
	/**
	 * Broadcast receiver for receiving connection updates.
	 */
	private ConnectivityBroadcastReceiver mReceiver = new ConnectivityBroadcastReceiver();

	/**
	 * Previously registered handlers.
	 */
	private HashMap<Handler, Integer> mHandlers = new HashMap<Handler, Integer>();
	
	
	
	// ===========================================================
	// Public
	// ===========================================================
	/**
	 * Register a receiver to listen in on network connection changes.
	 * 
	 * @param pContext
	 */
	public void registerReciever(final Context pContext) {
		// The flag keeps a second call from registering the same receiver twice.
		if (!mListening) {
			mListening = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			pContext.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Unregister the receiver listening in on network connection changes.
	 * 
	 * @param context
	 */
	public void unregisterReciever(final Context context) {
		// Skipping when not listening avoids unregistering a receiver that was never registered,
		// which the platform rejects.
		if (mListening) {
			mListening = false;
			context.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Register a handler and message to send upon network changes.
	 * 
	 * @param pHandler
	 * @param pWhat
	 *            what
	 */
	public void registerHandler(final Handler pHandler, final int pWhat) {
		// Keyed by handler, so registering the same handler again replaces its earlier what value
		// rather than adding another entry.
		mHandlers.put(pHandler, pWhat);
	}

	/**
	 * Attempt to unregister a handler. Silently fails if the handler has not
	 * been added.
	 * 
	 * @param pHandler
	 */
	public void unregisterHandler(final Handler pHandler) {
		mHandlers.remove(pHandler);
	}

	public State getState() {
		return mState;
	}
	
	
	
	// ===========================================================
	// Helper
	// ===========================================================
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context pContext, final Intent pIntent) {
			String action = pIntent.getAction();

			if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || !mListening) {
				Log.w(TAG, "onReceived() called with " + mState + " and " + pIntent);
				return;
			}

			// A missing extra counts as connected.
			boolean noConnectivity = pIntent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

			// Handlers are notified only when the state becomes connected, never on loss of
			// connectivity.
			if (noConnectivity) {
				mState = State.NOT_CONNECTED;
			} else {
				mState = State.CONNECTED;
				Iterator<Handler> iterator = mHandlers.keySet().iterator();
				while (iterator.hasNext()) {
					Handler target = iterator.next();
					// Each handler receives its own registered what value; the message is targeted
					// at that handler.
					Message message = Message.obtain(target, mHandlers.get(target));
					target.sendMessage(message);
				}
			}
		}
	}
}
