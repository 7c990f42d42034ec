/*
 * Static helpers that ask ConnectivityManager about the active network, plus a one-shot wait for
 * connectivity. waitForConnection registers a receiver for connectivity-change broadcasts. The
 * first time that receiver sees a connected active network, it unregisters itself and notifies the
 * listener. The receiver is kept in one static field, so a second call replaces the reference.
 * unregisterReceiver can then remove only the most recent receiver.
 */
package com.quarevel.lib.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {

  /**checks if any Internet Connection is available*/
  public static synchronized boolean isOnline(Context context) {
   ConnectivityManager cm =
     (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
   // getActiveNetworkInfo returns null when there is no default network, which is why it is
   // checked before isConnected.
   return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
  }
  
  /**checks if is connected or connecting to any InternetConnection (used in
   * the case when connection is getting up)*/
  public static synchronized boolean isConnectedOrConnecting(Context context) {
   ConnectivityManager cm =
     (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
   // Unlike isOnline, this is also true while a link is still being set up.
   return cm.getActiveNetworkInfo() != null 
   				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
  }

  private static BroadcastReceiver inetConnectionStateReciever;
  public interface OnConnectionAvailableListener{
  	public void onConnectionAvailable();
  }
  public static void waitForConnection(Context context, final OnConnectionAvailableListener listener){

  	  inetConnectionStateReciever = new BroadcastReceiver() {
					
					@Override
					public void onReceive(Context context, Intent intent) {
						ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
						NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
						if(activeNetwork != null && activeNetwork.isConnected() ){
							// Unregistering before calling the listener means the listener runs
							// once for this receiver.
							context.unregisterReceiver(this);
							// The field is cleared only if it still points to this receiver, so a
							// receiver from a later call stays reachable for unregisterReceiver.
							if(inetConnectionStateReciever == this) inetConnectionStateReciever = null;
							if(listener != null) listener.onConnectionAvailable();				
						}
					}
				};
				context.registerReceiver(inetConnectionStateReciever, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

	  public static void unregisterReceiver(Context context){
	  	if(inetConnectionStateReciever != null)
				context.unregisterReceiver(inetConnectionStateReciever);
			inetConnectionStateReciever = null;
	  }
}
