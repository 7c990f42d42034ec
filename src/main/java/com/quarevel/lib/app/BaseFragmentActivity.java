/*
 * Supplies the shared base for activities: every service lookup is passed to the Application
 * object, which is cast to ServiceLocator. On creation and on each configuration change it records
 * the screen size class, a tablet flag and an estimated status bar height in the app settings, and
 * refreshes the pixel screen size. One connectivity receiver on the network monitor is shared by
 * all activities. A static count of started activities decides when that receiver is registered
 * and when it is unregistered.
 */
package com.quarevel.lib.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;

import core.kit.base.locator.ServiceLocator;
import core.kit.base.services.AppConfig;
import core.kit.base.services.AppSettings;
import core.kit.base.services.EventTracker;
import core.kit.base.services.NetworkMonitor;

/** Base activity that forwards service lookups to the application
 * and keeps the stored screen info up to date */
@SuppressLint("Registered")
public class BaseFragmentActivity extends FragmentActivity implements ServiceLocator{

    /**
     * Allocated in onCreate before the first updateScreenInfo call, which writes into this Point
     * in place.
     */
    public Point screenSize;

    /**
     * Static, so it counts started activities of every subclass in the process, not just this
     * instance.
     */
    private static int startedActivities;

    @Override
    public EventTracker getEventTracker() {
        return getAppComponent().getEventTracker();
    }

    @Override
    public AppConfig getAppConfig() {
        return getAppComponent().getAppConfig();
    }

    public ServiceLocator getAppComponent() {
        // Requires the application class to implement ServiceLocator; otherwise every getter
        // throws ClassCastException.
        return (ServiceLocator) getApplication();
    }

    @SuppressLint("NewApi")
    public void updateScreenInfo() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        AppSettings settings = getAppSettings();
        // The mask keeps only the size bits, giving one of the Configuration SCREENLAYOUT_SIZE_*
        // values.
        int screenLayout = settings.context.getResources().getConfiguration().
                screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        settings.edit().
                putInt("DEVICE_SIZE", screenLayout).
                commit();
        // LARGE and XLARGE pass this test, so both are stored as tablets; SMALL and NORMAL are
        // not.
        boolean tablet = screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        settings.edit().
                putBoolean("IS_TABLET", tablet).
                commit();
        // status bar height estimated as 25dp
        int statusBarHeight = (int) Math.ceil(25 * displaymetrics.density);
        // At density 1.5 this is ceil(37.5) = 38 pixels; at density 2.0 it is 50.
        settings.edit().
                putInt("STATUS_BAR_HEIGHT", statusBarHeight).
                commit();
        // Updated in place, so any code holding this Point sees the new width and height.
        screenSize.set(displaymetrics.widthPixels, displaymetrics.heightPixels);
    }

    @Override
    public AppSettings getAppSettings() {
        return getAppComponent().getAppSettings();
    }

    @Override
    public NetworkMonitor getNetworkMonitor() {
        return getAppComponent().getNetworkMonitor();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateScreenInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenSize = new Point();
        updateScreenInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        startedActivities++;
        NetworkMonitor networkMonitor = getNetworkMonitor();
        Context appContext = getApplicationContext();
        // The flag lives on the shared monitor, so a second activity starting before the first
        // stops does not register the receiver twice.
        if (!networkMonitor.registered) {
            networkMonitor.registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Registered on the application context, so the registration is not tied to this
            // activity's lifetime.
            appContext.registerReceiver(networkMonitor.connectivityReceiver, intentFilter);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        startedActivities--;
        NetworkMonitor networkMonitor = getNetworkMonitor();
        Context appContext = getApplicationContext();
        // Only the last started activity to stop unregisters the shared receiver.
        if (startedActivities == 0 && networkMonitor.registered) {
            networkMonitor.registered = false;
            appContext.unregisterReceiver(networkMonitor.connectivityReceiver);
        }
    }
}
