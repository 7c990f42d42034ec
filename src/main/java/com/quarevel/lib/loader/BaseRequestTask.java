package com.quarevel.lib.loader;

import android.os.AsyncTask;

import com.quarevel.lib.manager.CacheManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Fetches a query as a list of results: fresh cache first, then HTTP, then stale cache as a
 * fallback.
 */
public class BaseRequestTask extends AsyncTask<String, Integer, ArrayList<? extends BaseRequestResult>> {
	
	protected OnFinishExecutionListener onFinishListener;
	protected OnBackgroundWorkListener onBackgroundWorkListener;
	protected RequestTaskErrorType mErrorCode = RequestTaskErrorType.NO_ERROR; 
	/**
	 * The result type and resultsToShow are not used here; they are only passed through to
	 * onParseData.
	 */
	protected int mResultType = Integer.MIN_VALUE; 
	protected int mResultsToShow;
	
	protected CacheManager mCacheManager; 
	private CacheConfig mConfig; 

  //***********************INTERFACES**************************
	
	public interface OnFinishExecutionListener {
	  public void onFinish(ArrayList<? extends BaseRequestResult> results, int errorCode);
	}
	
	public interface OnBackgroundWorkListener {
	  public ArrayList<? extends BaseRequestResult> onParseData(InputStream stream, int type, int resultsToShow);
	  public void doMoreOnBackground(ArrayList<? extends BaseRequestResult> results);
	  public boolean isConnectionAvailable();
	}
	
	
  //*********************CONSTRUCTORS
	public BaseRequestTask(
			int resultType, int resultsToShow, 
	    OnFinishExecutionListener listener, 
	    OnBackgroundWorkListener backgroundListener) {
		onFinishListener = listener;
    onBackgroundWorkListener = backgroundListener;
    this.mResultsToShow = resultsToShow;
    this.mResultType = resultType;

    mCacheManager = CacheManager.getInstance();
    mConfig = mCacheManager.getCacheConfig();
  }

  //************************METHODS**************************
  
  @Override
  protected ArrayList<? extends BaseRequestResult> doInBackground(String... params) {
		ArrayList<? extends BaseRequestResult> resultsArray = null;

		// A missing request or listener returns null while mErrorCode stays NO_ERROR, so onFinish
		// sees success with null results.
		if (params.length == 0 || onBackgroundWorkListener == null) return resultsArray;
		String request = params[0];
		
		//something went wrong anyway
		if (request == null) return resultsArray; 

		InputStream is = null;
		long currentTime = System.currentTimeMillis();
		// -1 means there is no cache entry; a fresh entry is one younger than cacheUpdateTime ms.
		long cacheEntryTime = getCachedQueryTime(request);
		
		//try to load from cache if data is still actual
		if (cacheEntryTime > -1 && currentTime - cacheEntryTime < mConfig.cacheUpdateTime) {
		  is = loadFromCache(request);
		}else{
		  //if data is not in cache or it is outdated try to update it
      if (!onBackgroundWorkListener.isConnectionAvailable()) {
				// Only reached when the cache is missing or stale; a stale entry is not used
				// offline here.
				mErrorCode = RequestTaskErrorType.NO_CONNECTION;
	      return null;
      } else {
	      //make http request
	      HTTPClient client = new HTTPClient(mConfig.authCode);
	      is = client.processRequest(request);
	      
	      //if request is successful save it to cache
	      if (is != null) {
				  // The response is written to the cache and then read back from it, so the parser
				  // always gets a cached copy when one exists.
				  saveToCache(request, is);
				  try {
					  is.close();
				  } catch (IOException e) {
					  e.printStackTrace();
				  }
				  is = loadFromCache(request);
				  
				  //if the cached copy can't be read, fetch the data from the connection again
				  if (is == null) is = readFully(client.processRequest(request));
				 
			//if request was not successful fetch data from cache
	    }else if (cacheEntryTime > -1){
				is = loadFromCache(request);
				//this case is not handled further 
				//we read the data and it will be verified on further step 
			}
	   
	    // Runs only after the cached copy has been opened, because the response stream belongs to
	    // this connection.
	    client.closeConnection();
      }//endif else (no connection)
		}//endif else (no data in cache and outdated)
		
		// A cancelled task returns null and sets no error; onPostExecute is not called after
		// cancel anyway.
		if(isCancelled()){
			resultsArray = null;
		}else if (is == null) {//no data
			mErrorCode = RequestTaskErrorType.CONNECTION;
		}else{ //parse data
      resultsArray = onBackgroundWorkListener.onParseData(is, mResultType, mResultsToShow);
      // An empty list counts as NO_RESULTS, but it is still passed to doMoreOnBackground.
      if (resultsArray == null || resultsArray.size() == 0)
      	mErrorCode = RequestTaskErrorType.NO_RESULTS;
      
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
      onBackgroundWorkListener.doMoreOnBackground(resultsArray);
		}

		return resultsArray;
  }

	@Override
  protected void onPostExecute(ArrayList<? extends BaseRequestResult> results) {
		
	  // The listener receives the enum ordinal, so reordering RequestTaskErrorType changes the
	  // codes callers see.
	  if (!isCancelled() && onFinishListener != null) 
	  	onFinishListener.onFinish(results, mErrorCode.ordinal());
  }

  //*******************helper methods ***********************
	
	protected void saveToCache(String query, InputStream is) {
	  mCacheManager.saveToCache(query, is);
  }
	
	protected InputStream loadFromCache(String query) {
	  return mCacheManager.getCacheEntryContent(query);
  }
	
	protected long getCachedQueryTime(String query) {
	  return mCacheManager.getCacheEntryTime(query);
  }

	private static InputStream readFully(InputStream in) {
	  if (in == null) return null;
	  ByteArrayOutputStream out = new ByteArrayOutputStream();
	  byte[] buf = new byte[8192];
	  try {
		  int n;
		  while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
	  } catch (IOException e) {
		  e.printStackTrace();
		  return null;
	  } finally {
		  try {
			  in.close();
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
	  }
	  return new ByteArrayInputStream(out.toByteArray());
  }

}
