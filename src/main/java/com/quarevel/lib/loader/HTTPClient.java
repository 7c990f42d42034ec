/*
 * Sends a GET with an "Authorization: Basic" header built from the stored code and returns the
 * response body stream, or null on any failure. On API level FROYO and below it uses the inherited
 * Apache DefaultHttpClient. On later levels it opens a URLConnection and keeps it in
 * currentConnection, so the caller can call closeConnection after reading the stream. Each request
 * overwrites that field, so closeConnection disconnects only the latest connection.
 */
package com.quarevel.lib.loader;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HTTPClient extends DefaultHttpClient {

	private static final String TAG = HTTPClient.class.getSimpleName();
	private String authCode = null;
	private HttpURLConnection currentConnection;
	private String errorMessage = null;
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public HTTPClient(String pAuthCode) {
		this(pAuthCode, true);
	}
	
	public HTTPClient(String pAuthCode, boolean setReadTimeOut) {
		this.authCode = pAuthCode;
	}
	
	public InputStream processRequest(String request) {

		Log.v("KM Search", "HTTP: processing request '" + request + "'");

		if ( Build.VERSION.SDK_INT  <= Build.VERSION_CODES.FROYO) {
			HttpGet get = new HttpGet(request);

			get.addHeader("Authorization", "Basic " + authCode);
			HttpResponse getResponse;
			try {
				getResponse = this.execute(get);
				if (getResponse != null) {
					HttpEntity responseEntity = getResponse.getEntity();
					// If execute returns null, control falls through to the final return of null.
					return responseEntity.getContent();
				} 
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			InputStream stream = null;
			URL url = null;
			try {
				url = new URL(request);
				URLConnection connection = url.openConnection();

				String basicAuth = "Basic " + authCode;
				connection.setRequestProperty ("Authorization", basicAuth);

				if (connection instanceof HttpsURLConnection) {
					currentConnection = (HttpsURLConnection) connection;
					// getInputStream throws an IOException for error statuses such as 404, and the
					// catch below turns that into a null result.
					stream = currentConnection.getInputStream();
					currentConnection.getResponseCode();
					currentConnection.getResponseMessage();
					return stream;
				} else if (connection instanceof HttpURLConnection) {
				  stream = connection.getInputStream();
					currentConnection = (HttpURLConnection) connection;
					return stream;
        } else{
          Log.e(TAG, "processRequest: Wrong protocol in URL '" + request + "'");
          Log.e(TAG, "processRequest: please use HTTP or HTTPS");
        }
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}   
		}
		return null;
	}
	/**
	 * This has no effect after an Apache-path request, because that path never sets
	 * currentConnection.
	 */
	public void closeConnection() {
		if (currentConnection != null) {
			currentConnection.disconnect();
		}
	}
}
