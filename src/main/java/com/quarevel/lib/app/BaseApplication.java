/*
 * Application base class that, on creation, loads the string and font managers from the static
 * settings in ConfigApplication and builds one instance of each module, all tied to the
 * application context. The modules live for the process and are reached through the IBase getters,
 * which return null if called before onCreate has run. On a configuration change it reloads
 * strings for the new locale.
 */
package com.quarevel.lib.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.quarevel.lib.font.FontManager;
import com.quarevel.lib.manager.StringDataManager;
import com.quarevel.lib.module.ClipboardModule;
import com.quarevel.lib.module.InputModule;
import com.quarevel.lib.module.NetworkConnectivityModule;
import com.quarevel.lib.module.SharedModule;
import com.quarevel.lib.module.VolleyModule;

public class BaseApplication extends Application implements IBase
{
    private InputModule mInputModule;
    private ClipboardModule mClipboardModule;
    private VolleyModule mVolleyModule;
    private NetworkConnectivityModule mNetworkConnectivityModule;
    private SharedModule mSharedModule;

    @Override
    public void onCreate()
    {
        super.onCreate();

        Context lContext = getApplicationContext();

        // ConfigApplication.init must have run before this line; otherwise both managers receive
        // null arrays.
        StringDataManager.getInstance().init(lContext, ConfigApplication.getStringFields());
        FontManager.getInstance().init(lContext, ConfigApplication.getFontNames(), ConfigApplication.getFontFileNames());

        mInputModule = new InputModule(lContext);
        mSharedModule = new SharedModule(lContext);
        mClipboardModule = new ClipboardModule(lContext);
        mVolleyModule = new VolleyModule(lContext);
        mNetworkConnectivityModule = new NetworkConnectivityModule();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Reuses the same string fields given at startup, so only the locale changes between
        // loads.
        StringDataManager.getInstance().update(newConfig.locale, ConfigApplication.getStringFields());
    }

    public InputModule getInputModule()
    {
        return mInputModule;
    }

    public SharedModule getSharedModule() { return mSharedModule; }

    public ClipboardModule getClipboardModule() { return mClipboardModule; }

    public VolleyModule getVolleyModule() { return mVolleyModule; }

    public NetworkConnectivityModule getNetworkConnectivityModule()
    {
        return mNetworkConnectivityModule;
    }
}
