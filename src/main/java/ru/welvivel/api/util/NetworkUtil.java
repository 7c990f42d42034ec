/*
 * Reports connectivity through the system ConnectivityManager: one check looks at the active
 * network, and the Wi-Fi and mobile checks look up a given network type through a shared private
 * helper. Each check returns false when the system gives no network info for that query.
 */
package ru.welvivel.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isConnected(Context pContext){

		ConnectivityManager connManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean wifiIsConnected(Context pContext){
		return isConnected(pContext,ConnectivityManager.TYPE_WIFI);
	}

	public static boolean mobileIsConnected(Context pContext){
		return isConnected(pContext,ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * Unlike the active-network check, this queries the given network type whether or not it is
	 * the one currently in use.
	 */
	private static boolean isConnected(Context pContext, int networkType){

		ConnectivityManager connManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(networkType);

		return networkInfo != null && networkInfo.isConnected();
	}
}
