package app.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import d.b.a.b.d.p.e_2;
import app.shared.lib.locale.LocaleHelper;
import app.shared.lib.core.AnalyticsInit;
import app.shared.lib.core.AppStateManager;
import app.shared.lib.core.ConfigStore;
import app.shared.lib.core.InputMethodHelper;
import app.typeface.TypefaceCache;

public class MainApplication extends Application implements AppProvider {

    public AppStateManager configManager;
    public ConfigStore configStore;
    public InputMethodHelper preferenceStore;

    /**
     * Null until onCreate has run.
     */
    @Override
    public AppStateManager getConfigManager() {
        return configManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleHelper.getInstance().updateLocale(this, e_2.d(), newConfig.locale);
    }

    @Override
    public void onCreate() {
        // The locale is set up before the typefaces and stores are created.
        super.onCreate();
        Context context = getApplicationContext();
        LocaleHelper.getInstance().init(context, e_2.d());
        // The typeface cache loads only on its first call, so later calls in the same process
        // change nothing.
        TypefaceCache.getInstance().loadTypefaces(context, e_2.c(), e_2.b());
        preferenceStore = new InputMethodHelper(context);
        configManager = new AppStateManager(context);
        configStore = new ConfigStore(context);
        new AnalyticsInit();
    }

    @Override
    public ConfigStore getConfigStore() {
        return configStore;
    }

    @Override
    public InputMethodHelper getPreferenceStore() {
        return preferenceStore;
    }
}
