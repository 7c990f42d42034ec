/*
 * Opens a file from the app's assets on a background thread, hands the stream to the background
 * listener to parse into a single result, and passes that result to the finish listener on the UI
 * thread unless the task was cancelled. It reuses the listener interfaces of
 * BaseRequestTaskSingleResult. With the one-argument constructor both listeners stay null, so
 * nothing is parsed or reported.
 */
package com.quarevel.lib.loader;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

public class AssetsRequest extends AsyncTask<String, Integer, BaseRequestResult> {

	protected BaseRequestTaskSingleResult.OnFinishExecutionListener onFinishListener;
	protected BaseRequestTaskSingleResult.OnBackgroundWorkListener onBackgroundWorkListener;
	
	private Context context;
	
  //*********************CONSTRUCTORS
	
	public AssetsRequest(Context context) {
		this.context = context;
	}
	
	public AssetsRequest(
		Context context,
		BaseRequestTaskSingleResult.OnFinishExecutionListener listener, 
		BaseRequestTaskSingleResult.OnBackgroundWorkListener backgroundListener) {
		onFinishListener = listener;
		onBackgroundWorkListener = backgroundListener;
		this.context = context;
	}
	
 @Override
 protected BaseRequestResult doInBackground(String... params) {
	BaseRequestResult result = null;
	
	if (params.length != 0 && onBackgroundWorkListener != null) {
		if (params.length == 0) return result;
		String request = params[0];

		InputStream is = null;
		try {
			is = context.getAssets().open(request);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Type and result count are always passed as 0. If opening the asset failed, the listener
		// still gets called, with a null stream.
		result = onBackgroundWorkListener.onParseData(is, 0, 0);
	}
	
	return result;
 }

 @Override
 protected void onPostExecute(BaseRequestResult results) {
	
   // The error code is always 0, the ordinal of NO_ERROR.
   if (!isCancelled() && onFinishListener != null) onFinishListener.onFinish(results, 0);
 }
}
