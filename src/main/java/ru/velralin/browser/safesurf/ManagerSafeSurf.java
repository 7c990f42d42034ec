/*
 * Decides whether a site is safe by asking a remote service about its domain and mapping the HTTP
 * status code to TypeSiteSecurity. checkSite checks the URL and extracts the domain. sendQuery
 * then answers from a per-domain cache or starts one background request. That request's
 * onPostExecute stores the result and calls the listener on the UI thread. Only one request runs
 * at a time: a new uncached check cancels the previous one, and the cancelled check's listener is
 * never called.
 */
package ru.velralin.browser.safesurf;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.quarevel.lib.loader.ConnectionChecker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.engine.UrlUtils;
import ru.velralin.browser.util.Utils;

/**
 * Класс реализует основную логику по проверке сайтов защищённости
 * 
 */
public class ManagerSafeSurf implements IManagerSafeSurf {

	private static final String TAG = "ManagerSafeSurf";

	private static final boolean IS_DEBUG = false;

	/**
	 * Marks a cache miss; it equals ERROR's code -1, so a cached error reads as a miss and the
	 * domain is checked again.
	 */
	private final int DEFAULT_VALUE = -1;
	private AsyncTask<Void, Void, TypeSiteSecurity> mDataLoadTask;
	private Object mLockObj = new Object();
	/**
	 * Maps a domain's hashCode to a response code; every read, write and clear holds mLockObj.
	 */
	private SparseIntArray mResponseRepository = new SparseIntArray();

	private final String START_PART_QUERY = "http://safe.browser.example/?target=";

	private ManagerSafeSurf() {
	}

	private static class InstanceHolder {
		/**
		 * Built once, when getInstance first loads the holder class.
		 */
		private static final ManagerSafeSurf INSTANCE = new ManagerSafeSurf();
	}

	public static ManagerSafeSurf getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** {@inheritDoc} */
	@Override
	public void checkSite(final String pUrl, final IOnGetResponseListener pListener) {
        if (TextUtils.isEmpty(pUrl) || pListener == null) {
            Log.et(TAG, "Внимание! URL:[%s] или listener:[%s] отсутствуют", pUrl, pListener);
            return;
        }

        String lDomain = null;
        try {
            lDomain = Utils.getDomainName(pUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A failed parse and an empty domain both end with ERROR, reported at once on the caller's
        // thread.
        if (TextUtils.isEmpty(lDomain)) {
            pListener.onOperationFinished(pUrl, TypeSiteSecurity.ERROR);
        } else {
            sendQuery(pUrl, lDomain, pListener);
        }
	}

    /**
     * Производит запрос на получение информации о сайте по его домену
     * @param pUrl - URL сайта
     * @param pDomain - домен
     * @param pListener - слушатель результата запроса
     */
    private void sendQuery(final String pUrl, final String pDomain, final IOnGetResponseListener pListener) {
        // Portal URLs are reported as NORMAL without a request or a cache entry.
        if (UrlUtils.isSputnikPortalUrl(pUrl)) {
            pListener.onOperationFinished(pUrl, TypeSiteSecurity.NORMAL);
        } else {
            synchronized (mLockObj) {
                int value = mResponseRepository.get(pDomain.hashCode(), DEFAULT_VALUE);
                if (value != DEFAULT_VALUE) {
                    TypeSiteSecurity type = TypeSiteSecurity.getTypeSiteSecurityByCodeResponse(value);
                    pListener.onOperationFinished(pUrl, type);
                    return;
                }
            }
            // Cancelling interrupts the old request; AsyncTask skips onPostExecute for cancelled
            // tasks, and the isCancelled check below also guards against it.
            if (mDataLoadTask != null && mDataLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
                mDataLoadTask.cancel(true);
            }
            mDataLoadTask = new AsyncTask<Void, Void, TypeSiteSecurity>() {
                @Override
                protected TypeSiteSecurity doInBackground(Void... params) {
                    return send(pDomain);
                }

                @Override
                protected void onPostExecute(TypeSiteSecurity pTypeSiteSecurity) {
                    if (!isCancelled()) {
                        synchronized (mLockObj) {
                            // Every outcome is cached, UNWANTED and DANGER included, until clear
                            // is called.
                            mResponseRepository.put(pDomain.hashCode(), pTypeSiteSecurity.getCodeResponse());
                        }
                        pListener.onOperationFinished(pUrl, pTypeSiteSecurity);
                    }
                }
            }.execute();
        }
    }

    private TypeSiteSecurity send(final String pDomain) {
        // An offline device gets ERROR without any network access.
        if (ConnectionChecker.isOnline(KMApplication.getAppContext())) {
            String lQuery = getQueryString(pDomain);
            if (lQuery == null)
                return TypeSiteSecurity.ERROR;
            try {
                URL lUrl = new URL(lQuery);
                HttpURLConnection lHttpconn = (HttpURLConnection) lUrl
                        .openConnection();
                // getResponseCode performs the request; for example, 602 maps to ILLEGAL, while a
                // status with no matching constant, such as 200, maps to ERROR.
                return TypeSiteSecurity.getTypeSiteSecurityByCodeResponse(lHttpconn.getResponseCode());
            } catch (MalformedURLException e) {
                Log.e(e);
            } catch (IOException e) {
                Log.e(e);
            }
        }
        return TypeSiteSecurity.ERROR;
    }

	/**
	 * Высчитывает с полученного домена запрос URL для получения данных по нему
	 * 
	 * @param pDomain
	 *            - домен для запроса
	 * @return - строка запроса
	 */
	private String getQueryString(final String pDomain) {
		String lQueryString;
		try {
			// Encoding keeps the domain a single query value; for example, characters such as & or
			// spaces become percent escapes.
			lQueryString = START_PART_QUERY
					+ URLEncoder.encode(pDomain, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(e);
			lQueryString = null;
		}
		return lQueryString;
	}

	public void clear() {
		synchronized (mLockObj) {
			mResponseRepository.clear();
		}
	}
}
