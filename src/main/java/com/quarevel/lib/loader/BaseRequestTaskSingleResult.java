package com.quarevel.lib.loader;

import android.os.AsyncTask;

import com.quarevel.lib.manager.CacheManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Single-result version of BaseRequestTask; it also has a forceCache option for use when there is
 * no connection.
 */
public class BaseRequestTaskSingleResult extends AsyncTask<String, Integer, BaseRequestResult> {
	
	protected OnFinishExecutionListener onFinishListener;
	protected OnBackgroundWorkListener onBackgroundWorkListener;
	protected RequestTaskErrorType mErrorCode = RequestTaskErrorType.NO_ERROR; 
	protected int mResultType = Integer.MIN_VALUE; 
	protected int mResultsToShow;
	protected boolean mForceCache;
	
	protected CacheManager mCacheManager; 
	private CacheConfig mConfig; 

  //***********************INTERFACES**************************
	
	public interface OnFinishExecutionListener {
	  public void onFinish(BaseRequestResult results, int errorCode);
	}
	
	public interface OnBackgroundWorkListener {
	  public BaseRequestResult onParseData(InputStream stream, int type, int resultsToShow);
	  public void doMoreOnBackground(BaseRequestResult results);
	  public boolean isConnectionAvailable();
	}
	
	
  //*********************CONSTRUCTORS
	
	public BaseRequestTaskSingleResult(
			int resultType, int resultsToShow, 
	    OnFinishExecutionListener listener, 
	    OnBackgroundWorkListener backgroundListener) {
		// Defaults forceCache to false, so a stale entry is not used when offline.
		this(resultType, resultsToShow, listener, backgroundListener, false);
  }
	
	/**
	 * @param forceCache if true, loads from cache when there is no connection
	 */
	public BaseRequestTaskSingleResult(
			int resultType, int resultsToShow, 
	    OnFinishExecutionListener listener, 
	    OnBackgroundWorkListener backgroundListener, boolean forceCache) {
		onFinishListener = listener;
    onBackgroundWorkListener = backgroundListener;
    this.mResultsToShow = resultsToShow;
    this.mResultType = resultType;
    this.mForceCache = forceCache;

    mCacheManager = CacheManager.getInstance();
    mConfig = mCacheManager.getCacheConfig();
  }

  //************************METHODS**************************
  @Override
  protected BaseRequestResult doInBackground(String... params) {
	  BaseRequestResult result = null;

		if (params.length == 0 || onBackgroundWorkListener == null) return result;
		String request = params[0];
		
		//something went wrong anyway
		if (request == null) return result; 

		InputStream is = null;
		HTTPClient client = null;
		long currentTime = System.currentTimeMillis();
		long cacheEntryTime = getCachedQueryTime(request);
		
		//try to load from cache if data is still actual
		if (cacheEntryTime > -1 && currentTime - cacheEntryTime < mConfig.cacheUpdateTime) {
		  is = loadFromCache(request);
		}else{
		  //if data is not in cache or it is outdated try to update it
      if (!onBackgroundWorkListener.isConnectionAvailable()) {
      	// With forceCache, a stale entry is still used offline; its age is not checked here.
      	if(this.mForceCache && cacheEntryTime > -1){ 
      		//no connection but we force cache and we have it 
      		is = loadFromCache(request);
      	}else{
      		//no connection and no cache available
      		mErrorCode = RequestTaskErrorType.NO_CONNECTION;
      		// Returns before the parse step, so doMoreOnBackground is not called and the error is
      		// NO_CONNECTION.
      		return null;
      	}
      } else {
	      //make http request
	      client = new HTTPClient(mConfig.authCode );
	      is = client.processRequest(request);
	      
	      //if request is successful save it to cache
	      if (is != null) {
				  // Saves first and parses the cached copy, so the stream sent to the parser can
				  // be read again later.
				  saveToCache(request, is);
				  try {
					  is.close();
				  } catch (IOException e) {
					  e.printStackTrace();
				  }
				  is = loadFromCache(request);
				  
				  //if the cached copy can't be read, fetch the data from the connection again
				  if (is == null) is = client.processRequest(request);
				 
			//if request was not successful fetch data from cache
	    }else if (cacheEntryTime > -1){
				is = loadFromCache(request);
				//this case is not handled further 
				//we read the data and it will be verified on further step 
			}
	   
      }//endif else (no connection)
		}//endif else (no data in cache and outdated)
		
		if(isCancelled()){
			result = null;
		}else if (is == null) {//no data
			mErrorCode = RequestTaskErrorType.CONNECTION;
		}else{ //parse data
      result = onBackgroundWorkListener.onParseData(is, mResultType, mResultsToShow);
      // isValid decides emptiness here, unlike the list task, which checks the size.
      if (result == null || result.isValid() == false){ 
      	mErrorCode = RequestTaskErrorType.NO_RESULTS;
      		
      }
      
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
      onBackgroundWorkListener.doMoreOnBackground(result);
		}

		// Closes the connection after parsing, even when the stream came from the cache.
		if (client != null) client.closeConnection();
		return result;
  }

	@Override
  protected void onPostExecute(BaseRequestResult results) {
		
	  // The error is sent as the ordinal of RequestTaskErrorType.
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

}
