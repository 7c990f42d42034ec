/*
 * Application subclass that, on creation, loads localized strings and typefaces into their
 * singletons, then builds the three helpers it hands out through AppProvider. On a configuration
 * change it reloads the strings for the new locale. The getters return null until onCreate has
 * run, because the fields are only assigned there.
 */
package app.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.quarevel.lib.app.ConfigApplication;
import app.rate.LocaleHelper;
import app.util3.AnalyticsInit;
import app.util3.AppStateManager;
import app.util3.ConfigStore;
import app.util3.InputMethodHelper;
import app.typeface.TypefaceCache;

public class MainApplication extends Application implements AppProvider {

    public AppStateManager configManager;
    public ConfigStore configStore;
    public InputMethodHelper preferenceStore;

    @Override
    public AppStateManager getConfigManager() {
        return configManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the same string fields for the locale carried by the new configuration, so text
        // follows a language change without restarting the process.
        LocaleHelper.getInstance().loadStrings(this, ConfigApplication.getStringFields(), newConfig.locale);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        LocaleHelper.getInstance().load(context, ConfigApplication.getStringFields());
        // TypefaceCache ignores any later call once its map exists, so typefaces load only once
        // per process.
        TypefaceCache.getInstance().loadTypefaces(context, ConfigApplication.getFontNames(), ConfigApplication.getFontFileNames());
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
