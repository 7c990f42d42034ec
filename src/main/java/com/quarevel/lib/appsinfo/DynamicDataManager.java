/*
 * Keeps an in-memory map of AppInfo entries keyed by package name, built from config text. init
 * parses the config file cached in app-private storage and, if none was read, takes the config
 * text from ParserDescAppData; checkAndUpdate downloads the config with Volley and adopts it when
 * nothing is loaded or its version file number is higher, then caches the text. init must run
 * first, since it sets the context used for the file and request queue, and setAuthorizationString
 * must precede checkAndUpdate for requests to carry a Basic Authorization header.
 */
package com.quarevel.lib.appsinfo;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Singleton class
 */
public class DynamicDataManager
{
    private  final String AUTH_KEY = "Authorization";
    private  final String AUTH_FIRST_PART = "Basic ";

    private boolean mIsInitialized = false;
    /**
     * Null until init; replaced whole by init and by checkAndUpdate when a newer config arrives.
     */
    private HashMap<String,AppInfo> mRepositoryAppInfo;
    private Context mContext;

    private static final String URL_CONFIG = "https://mobileapi.dev.example/app/conf_app.json";
    private static final String URL_CONFIG_PROD = "https://mobileapi.example/app/conf_app.json";
    private static final String CHARSET_ISO8859_1 = "ISO-8859-1";
    private static final String CHARSET_UTF8      = "UTF-8";
    private static final String HTTP_USER_AGENT  = "volley/0";


    private String mAuthString;
    /**
     * Latest config text: set from the cache file, from ParserDescAppData when no cache was read,
     * or from a saved download.
     */
    private String mConfigInJson;
    private static final String FILE_CONFIG_NAME = "config";

    public static DynamicDataManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with class
     * initialization providing the thread safety.
     */
    private static class InstanceHolder
    {
        private static final DynamicDataManager INSTANCE = new DynamicDataManager();
    }
    private DynamicDataManager(){}

    public ArrayList<AppInfo> getAvailableApps(String pMyPackage)
    {
        // A null package returns every entry; otherwise the entry whose key equals pMyPackage
        // ignoring case is left out, e.g. passing the caller's own package lists all other apps.
        // Order follows HashMap iteration.
        boolean lIsReturnAllData = pMyPackage == null;

        ArrayList<AppInfo> lResult = new ArrayList<AppInfo>();

        for (Map.Entry<String, AppInfo> lEntry : mRepositoryAppInfo.entrySet())
        {
            if(lIsReturnAllData)
                lResult.add(lEntry.getValue());
            else if (!lEntry.getKey().equalsIgnoreCase(pMyPackage))
                lResult.add(lEntry.getValue());
        }

        return lResult;
    }

    public HashMap<String ,AppInfo> getRepositoryAppInfo()
    {
        return mRepositoryAppInfo;
    }

    private void setRepositoryAppInfo(HashMap<String ,AppInfo> pRepositoryAppInfo)
    {
        mRepositoryAppInfo = pRepositoryAppInfo;
    }

    private int getVersionFile(HashMap<String ,AppInfo> pRepositoryAppInfo)
    {
        // 0 is returned for an empty map.
        int lVersionFile = 0;

        // The version is taken from the first entry only
        Iterator<Map.Entry<String, AppInfo>> lIterator = pRepositoryAppInfo.entrySet().iterator();
        if (lIterator.hasNext())
        {
            // With a HashMap, which entry comes first depends on iteration order, so the result is
            // one entry's version rather than a maximum.
            lVersionFile = lIterator.next().getValue().getVersionFile();
        }

        return lVersionFile;
    }

    private void saveNewConfig(String pStringValue)
    {
        // Null or empty text, or a missing context, skips both the file write and the in-memory
        // update.
        if(pStringValue  != null && mContext != null && pStringValue.length() != 0)
        {
            try
            {
                FileOutputStream outputStream;
                // MODE_PRIVATE overwrites any earlier file with the same name, so only the newest
                // config is kept.
                outputStream = mContext.openFileOutput(FILE_CONFIG_NAME, Context.MODE_PRIVATE);
                outputStream.write(pStringValue.getBytes());
                outputStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Runs even if writing the file failed, so memory can hold a newer config than the
            // file.
            setLastestConfig(pStringValue);
        }
    }

    private String getCachedConfig()
    {
        String result = null;
        try
        {
            String[] lFileList = mContext.fileList();
            boolean lIsFileAvailable = false;

            for (String fileName : lFileList)
            {
                if(fileName.equals(FILE_CONFIG_NAME)) lIsFileAvailable = true;
            }

            if(!lIsFileAvailable)
                return result;

            FileInputStream lInputStream;

            lInputStream = mContext.openFileInput(FILE_CONFIG_NAME);

            //convert InputStream to String
            BufferedReader reader = new BufferedReader(new InputStreamReader(lInputStream));
            StringBuilder lResult = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so the stored text is the file's lines joined
                // together.
                lResult.append(line);
            }

            reader.close();
            lInputStream.close();

            // Side effect: reading the cache also makes it the latest config, which init relies
            // on.
            setLastestConfig(lResult.toString());

            return lResult.toString();
        }
        catch (Exception e)
        {
            // Any read failure is printed and yields null, the same as having no cache.
            e.printStackTrace();
        }

        return result;
    }

    public void init(Context pContext)
    {
        if(pContext == null)
            throw new NullPointerException();

        mContext = pContext;

        ParserDescAppData.getInstance().init(mContext);

        HashMap<String,AppInfo> temp = ParserDescAppData.getInstance().parse(getCachedConfig(), false);

        // getCachedConfig has already set mConfigInJson when a cache file was read, so this
        // applies only when no cache text was read and nothing set the value earlier.
        if(mConfigInJson==null)
            mConfigInJson = ParserDescAppData.getInstance().getParseStringFromRaw();

        setRepositoryAppInfo(temp);
        mIsInitialized = true;
    }

    public boolean isInitialized()
    {
        return mIsInitialized;
    }

    public boolean isAppAvailable(String pPackage)
    {
        // Both lookups answer false or null before init instead of throwing.
        return mRepositoryAppInfo == null ? false : mRepositoryAppInfo.containsKey(pPackage);
    }

    public AppInfo getAppInfo(String pPackage)
    {
        return mRepositoryAppInfo == null ? null : mRepositoryAppInfo.get(pPackage);
    }

    public void checkAndUpdate()
    {
        RequestQueue lRequestQueue = getRequestQueue();

        StringRequest lObjRequest = new StringRequest(Request.Method.GET, URL_CONFIG_PROD,
        new Response.Listener<String>()
        {
            @Override
            public void onResponse(String pResponse)
            {
                HashMap<String ,AppInfo> lResult = null;
                String decodedResponse = null;

                try
                {
                    // Turns the text back into bytes as ISO-8859-1 and reads them as UTF-8; this
                    // recovers UTF-8 content when the response had no charset and Volley fell back
                    // to ISO-8859-1.
                    decodedResponse = new String(pResponse.getBytes(CHARSET_ISO8859_1), CHARSET_UTF8);
                    lResult = ParserDescAppData.getInstance().parse(decodedResponse, false);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                // A failed decode or an empty parse result leaves the current map and cache
                // untouched.
                if (lResult != null && !lResult.isEmpty())
                {
                    VolleyLog.e("Worked update");

                    // Replaces when nothing is loaded or the download's version is higher: a held
                    // 3 and a downloaded 4 swap in the new map and save it, while an equal 3 keeps
                    // the old one.
                    if(mRepositoryAppInfo==null || mRepositoryAppInfo.isEmpty()|| (getVersionFile(mRepositoryAppInfo) < getVersionFile(lResult)))
                    {
                        setRepositoryAppInfo(lResult);
                        saveNewConfig(decodedResponse);
                    }

                }
            }
        },
        new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError pError)
            {
                // Network failures are only logged; the loaded map stays as it was.
                VolleyLog.e("Error: ", pError.getMessage());
            }
        });

        lRequestQueue.add(lObjRequest);
    }

    public void setAuthorizationString(String pAuthString)
    {
        mAuthString = pAuthString;
    }

    private Map<String, String> getAuthParams()
    {
        Map<String, String> lResult = null;

        if(isAuthEnabled())
        {
            lResult = new HashMap<String,String>(1);
            // The value goes into the header as given; no encoding is applied here.
            lResult.put(AUTH_KEY, AUTH_FIRST_PART + mAuthString);
        }

        return lResult;
    }

    private boolean isAuthEnabled()
    {
        return mAuthString != null;
    }

    private RequestQueue getRequestQueue()
    {
        RequestQueue lRequestQueue;

        if (isAuthEnabled())
        {
            // Both branches wrap the HTTP stack so every request from this queue gets the
            // Authorization header added to whatever headers Volley passes in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                HurlStack lhurlStack = new HurlStack()
                {
                    @Override
                    public com.android.volley.toolbox.HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError
                    {
                        headers.putAll(getAuthParams());
                        return super.executeRequest(request, headers);
                    }
                };

                lRequestQueue = Volley.newRequestQueue(mContext, lhurlStack);

            } else {

                HttpClientStack lhttpClientStack = new HttpClientStack(HttpClientBuilder.create().setUserAgent(HTTP_USER_AGENT).build())
                {
                    @Override
                    public HttpResponse performRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError
                    {
                        headers.putAll(getAuthParams());
                        return super.performRequest(request, headers);
                    }
                };

                lRequestQueue = Volley.newRequestQueue(mContext, lhttpClientStack);
            }
        }
        else
        {
            // Without an auth string, Volley's default stack is used and no header is added.
            lRequestQueue = Volley.newRequestQueue(mContext);
        }

        return lRequestQueue;
    }

    public String getLastestConfig()
    {
        return mConfigInJson;
    }

    public void setLastestConfig(String pConfigInJson)
    {
        mConfigInJson = pConfigInJson;
    }
}
