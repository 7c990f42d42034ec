/*
 * Fetches a geographic location from a remote endpoint, either with a plain request or with
 * latitude and longitude in the query, and hands the parsed KMGeoResult plus an error code to a
 * caller's listener. Each request first cancels the unfinished previous one, then runs through
 * RequestTaskManager with listeners that check connectivity, parse the XML reply with
 * KMGeoXmlParser and report the result. Only the most recent task is kept in mCurrentTask, so
 * cancelRequest reaches only that one.
 */
package com.quarevel.lib.kmgeoservice;

import android.content.Context;
import android.os.AsyncTask;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.BaseRequestTaskSingleResult;
import com.quarevel.lib.loader.ConnectionChecker;
import com.quarevel.lib.manager.RequestTaskManager;

import java.io.InputStream;
import java.util.Locale;

import org.xml.sax.InputSource;

public class KMGeoService {

	public static final String KM_GEO_PROVIDER = "KM_GEO_PROVIDER";
	
	private static final String KM_GEO_IP_URL = "http://mobileapi.velralin.ru/geo";
	private static final String KM_GEO_COORDS_URL = "http://mobileapi.velralin.ru/geo?extf_latitude=%s&extf_longitude=%s";
	
    
    private Context mContext;
    
    private BaseRequestTaskSingleResult mCurrentTask;
    
    
    
    public KMGeoService(Context pContext) {
    	mContext = pContext;
    }

    public void requestByIp(final OnGotResultListener pGotResultListener) {
    	// Cancel first so an earlier request is asked to stop before its reference in mCurrentTask
    	// is overwritten below.
    	cancelRequest();
    	
    	mCurrentTask = RequestTaskManager.getInstance().executeRequestTask(
			KM_GEO_IP_URL,
			0, 
			0, 
			new BaseRequestTaskSingleResult.OnFinishExecutionListener() {
				
				@Override
				public void onFinish(BaseRequestResult pResults, int pErrorCode) {
					if (pGotResultListener != null) {
						// A null pResults passes the cast unchanged, so listeners must handle a
						// null result.
						pGotResultListener.onGotResult((KMGeoResult)pResults, pErrorCode);
					}
				}
			}, 
			new BaseRequestTaskSingleResult.OnBackgroundWorkListener() {
				
				@Override
				public void doMoreOnBackground(BaseRequestResult pResults) {
				}
				
				// The type and count arguments are ignored; the whole stream is parsed as one geo
				// reply.
				@Override
				public BaseRequestResult onParseData(InputStream pInputStream, int pType,
						int pResultsToShow)
				{
					KMGeoXmlParser xmlParser = new KMGeoXmlParser();
					// Returns null when the stream fails or the XML is malformed, because
					// KMGeoXmlParser logs and swallows those errors.
					return xmlParser.parseGeo(new InputSource(pInputStream));
				}
				
				@Override
				public boolean isConnectionAvailable() {
					// The service keeps mContext for this check, so that context stays referenced
					// as long as the service does.
					return ConnectionChecker.isOnline(mContext);
				}
			}
    	);
    }
    
    public void requestByCoords(String pLatitude, String pLongitude, final OnGotResultListener pGotResultListener) {
    	cancelRequest();
    	
    	// Both coordinates are strings inserted as given, without URL encoding, e.g. ("55.75",
    	// "37.61") gives extf_latitude=55.75&extf_longitude=37.61.
    	String url = String.format(Locale.US, KM_GEO_COORDS_URL, pLatitude, pLongitude);
    	
    	mCurrentTask = RequestTaskManager.getInstance().executeRequestTask(
			url,
			0, 
			0, 
			new BaseRequestTaskSingleResult.OnFinishExecutionListener() {
				
				@Override
				public void onFinish(BaseRequestResult pResults, int pErrorCode) {
					if (pGotResultListener != null) {
						pGotResultListener.onGotResult((KMGeoResult)pResults, pErrorCode);
					}
				}
			}, 
			new BaseRequestTaskSingleResult.OnBackgroundWorkListener() {
				
				@Override
				public void doMoreOnBackground(BaseRequestResult pResults) {
				}
				
				@Override
				public BaseRequestResult onParseData(InputStream pInputStream, int pType,
						int pResultsToShow)
				{
					KMGeoXmlParser xmlParser = new KMGeoXmlParser();
					return xmlParser.parseGeo(new InputSource(pInputStream));
				}
				
				@Override
				public boolean isConnectionAvailable() {
					return ConnectionChecker.isOnline(mContext);
				}
			}
    	);
    }
    
    public void cancelRequest() {
    	// A null task means nothing was requested yet and a finished one is left alone;
    	// cancel(true) may interrupt the worker thread mid-request.
    	if (mCurrentTask != null && (mCurrentTask.getStatus() != AsyncTask.Status.FINISHED)) {
    		mCurrentTask.cancel(true);
    	}
    }

    
    public interface OnGotResultListener {
    	void onGotResult(KMGeoResult pGeoResult, int pErrorCode);
    }

}
