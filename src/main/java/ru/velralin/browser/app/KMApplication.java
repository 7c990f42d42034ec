/*
 * Sets up process-wide state when the app process starts. It publishes itself in the static
 * instance and builds the Dagger AppComponent, then runs the startup steps in onCreate in a fixed
 * order. Those steps end by registering a Wi-Fi state receiver and a download-notification-click
 * receiver. Other code reaches the context and screen type through the static helpers, which only
 * work once onCreate has assigned instance. Both bitmap caches are dropped on any memory trim.
 */
package ru.velralin.browser.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.webkit.CookieSyncManager;

import androidx.multidex.MultiDex;

import app.application.MainApplication;
import app.appsinfo.ConfigManager;
import app.log2.Logger;
import app.rate.Rater;
import common.platform.base.runtime.debug.helpers.StrictModeHelper;
import common.platform.core.AppInitializer;
import com.quarevel.lib.app.ConfigApplication;
import app.analytics.AnalyticsManager;
import app.cache.BitmapCache;
import app.cache.BitmapStore;
import app.database.LegacyDataMigrator;
import app.di.AppComponent;
import app.di.ContextModule;
import app.di.DaggerAppComponent;
import app.di.DeviceType;
import app.browser.SavedPageManager;
import app.browser.core.UserAgentManager;
import app.push.TokenRegistrar;
import app.background.picker.BackgroundMigrator;


import ru.velralin.browser.R;
import ru.velralin.browser.engine.OpenDownloadReceiver;
import ru.velralin.browser.wifichecker.WiFiBroadcastReceiver;

public class KMApplication extends MainApplication {
	/**
	 * Assigned in onCreate. getAppContext and isTablet dereference it, so calling them before that
	 * throws a NullPointerException.
	 */
	public static volatile KMApplication instance;

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	/**
	 * Built in onCreate from a ContextModule wrapping this application. MainActivity casts it to
	 * DaggerAppComponent to reach its providers.
	 */
	public static AppComponent appComponent;
	/**
	 * Stays null when the screenType resource matches none of the three reference codes.
	 */
	public DeviceType screenType;

	public static boolean isTablet() {
		// True for either tablet size. PHONE or an unset (null) screenType yields false.
		return instance.screenType == DeviceType.TABLET_7_INCH || instance.screenType == DeviceType.TABLET_10_INCH;
	}
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// On VMs without built-in multidex, the secondary dex files are installed here, before any
		// class in them is loaded.
		MultiDex.install(this);
	}

	public final void initScreenType() {
		// The code is matched against three reference integers from the resources, checked in
		// order phone, small tablet, big tablet. The first match wins.
		int screenTypeCode = getResources().getInteger(R.integer.screenType);
		if (screenTypeCode == getResources().getInteger(R.integer.screenTypePhone)) {
			screenType = DeviceType.PHONE;
		} else if (screenTypeCode == getResources().getInteger(R.integer.screenTypeSmallTablet)) {
			screenType = DeviceType.TABLET_7_INCH;
		} else if (screenTypeCode == getResources().getInteger(R.integer.screenTypeBigTablet)) {
			screenType = DeviceType.TABLET_10_INCH;
		}
	}

	public final void initServices() {
		new BackgroundMigrator().migrate();
	}

	public final void registerReceivers() {
		IntentFilter wifiFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		WiFiBroadcastReceiver receiver = new WiFiBroadcastReceiver();
		OpenDownloadReceiver openDownloadReceiver = new OpenDownloadReceiver();
		registerReceiver(receiver, wifiFilter);
		registerReceiver(openDownloadReceiver, filter);
	}

	@Override
	public void onCreate() {
		AppInitializer.init(this);
		StrictModeHelper.setEnabled(true);
		// Set before the component is built and before super.onCreate, so getAppContext works for
		// everything that runs after this point.
		instance = this;
		DaggerAppComponent.Builder builder = DaggerAppComponent.newBuilder();
		builder.setContextModule(new ContextModule(this));
		appComponent = builder.build();
		// Timing starts after AppInitializer, StrictMode and the component build, so the logged
		// duration excludes them.
		long start = System.currentTimeMillis();

		ConfigApplication.init(R.string.class.getFields(), new String[0], new String[0]);

		StrictModeHelper.overrideFont(this, "MONOSPACE", "fonts/Roboto-Regular.ttf");
		StrictModeHelper.overrideFont(this, "SERIF", "fonts/Roboto-Bold.ttf");
		StrictModeHelper.overrideFont(this, "SANS_SERIF", "fonts/Roboto-Light.ttf");
		// Runs after the font overrides, and before initScreenType and every service
		// initialisation below.
		super.onCreate();
		initScreenType();
		StrictModeHelper.apply();
		// The local config is loaded first, and then a remote refresh is requested.
		ConfigManager.getInstance().loadConfig(this);
		ConfigManager.getInstance().refreshRemoteConfig();
		// Startup fails with a NullPointerException if Rater.getInstance() returns null.
		if (Rater.getInstance() == null) {
			throw new NullPointerException();
		}
		CookieSyncManager.createInstance(this);
		UserAgentManager.init(getApplicationContext());
		AnalyticsManager.getInstance().init(this, AnalyticsConfig.get());
		new LegacyDataMigrator(this).migrate();
		new TokenRegistrar(this).register();
		SavedPageManager.getInstance().init(this);
		// Migrations, token registration and saved-page setup all finish before the broadcast
		// receivers are registered.
		initServices();
		registerReceivers();
		// Logs the elapsed milliseconds since start.
		Logger.log("onCreate time:%d ms", System.currentTimeMillis() - start);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Both caches are cleared at every trim level, not only at severe ones.
		BitmapStore.getInstance().clear();
		BitmapCache.getInstance().clear();
	}
}
