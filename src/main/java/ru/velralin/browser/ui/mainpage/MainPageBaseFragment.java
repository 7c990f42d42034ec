/*
 * Base for start-screen fragments that fetch weather, news and currency rates through a shared
 * RoboSpice SpiceManager and store the results in static MainPageData fields. Each refresh method
 * is throttled to one network call per 60 seconds by a timestamp in MainPageData that is set only
 * on a successful load. Results are reported to the subclass's Handler as delayed messages: 2010
 * after weather, 2011 after news, 2012 after currency, and 2013 after any failure. onCreate must
 * run first, because it creates the handler, takes the request manager from the host activity and
 * registers the fragment for city changes.
 */
package ru.velralin.browser.ui.mainpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import app.di.DeviceType;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import ru.velralin.browser.engine.UrlUtils;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.statistics.SputnikStatsConst.StatsOpenLinkType;
import ru.velralin.browser.settings.tablet.SettingsPage;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.city.CityChangeListener;
import ru.velralin.browser.ui.city.CityPrefs;
import ru.velralin.browser.ui.mainpage.data.CurrencyData;
import ru.velralin.browser.ui.mainpage.data.NewsData;
import ru.velralin.browser.ui.mainpage.data.WeatherData;
import ru.velralin.browser.ui.mainpage.request.CurrencyRequest;
import ru.velralin.browser.ui.mainpage.request.NewsRequest;
import ru.velralin.browser.ui.mainpage.request.WeatherRequest;
import ru.velralin.browser.utils.ChildModeUtils;
import ru.velralin.browser.utils.LocationReceiver;

public abstract class MainPageBaseFragment extends BaseSearchFragment implements
        LocationReceiver, CityChangeListener {

    /** RequestManager for network tasks */
    private SpiceManager requestManager;
    /** content click listeners */
    public View.OnClickListener cityClickListener;
    public View.OnClickListener weatherClickListener;
    public View.OnClickListener newsClickListener;
    public View.OnClickListener currencyClickListener;

    /** message handler for scheduled calls */
    public Handler handler;

    /**
     * Passed as the size argument of each NewsRequest made by refreshNews.
     */
    public abstract int getNewsLimit();

    /**
     * Creates the message handler for scheduled messages
     * @return handler instance
     */
    public abstract Handler createHandler();

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before any refresh, because scheduleMessage dereferences handler without
        // a null check.
        handler = createHandler();

        // Shares the host activity's SpiceManager, so requests run under that manager's lifecycle.
        requestManager = getHostActivity().getRequestManager();

        // Clearing the shared listener list first leaves this fragment as the only city-change
        // listener, so a recreated fragment does not add a second registration.
        CityPrefs.getInstance().listeners.clear();
        CityPrefs.getInstance().addListener(this);

        cityClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Phones get the dedicated city picker; other device types open the settings page
                // at the CITY_SELECT position.
                if (KMApplication.instance.screenType == DeviceType.PHONE) {
                    getHostActivity().getUiController().showCitySelect();
                }
                else {
                    getHostActivity().getUiController().showSettingsPage(SettingsPage.CITY_SELECT.ordinal());
                }
            }
        };

        weatherClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Builds the forecast URL from the coordinates saved by the last successful
                // weather load; before any load these fields hold whatever MainPageData starts
                // with.
                String pogoda_url = String.format("http://forecast.portal.example/?mode=1&extf_lat=%s&extf_long=%s",
                        MainPageData.latitude, MainPageData.longitude);
                                    
                Tab wt = getHostActivity().getUiController().getCurrentTab();
                getHostActivity().getUiController().loadUrl(wt, pogoda_url, StatsOpenLinkType.START_SCREEN);
            }
        };

        newsClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                Tab wt = getHostActivity().getUiController().getCurrentTab();
                getHostActivity().getUiController().loadUrl(wt, "http://headlines.portal.example/?mode=1", StatsOpenLinkType.START_SCREEN);
            }
        };
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public final void refreshWeather() {
        // Skips the call if weather was loaded less than 60000 ms ago; e.g. a load 30 s ago
        // returns here, while one 61 s ago fetches again.
        if (System.currentTimeMillis() - MainPageData.weatherUpdateTime < 60000L) {
            return;
        }
        // проверяем, нужно ли запускать геолокацию
        CityPrefs cityPrefs = CityPrefs.getInstance();
        // Auto-detect mode is chosen when the stored city name equals the localized "auto
        // determine" string; any other name uses the saved city's coordinates.
        if (cityPrefs.getCityName().equals(app.rate.LocaleHelper.getInstance().getString(R.string.auto_determine))) {
            ru.velralin.browser.utils.LocationHelper helper = ru.velralin.browser.utils.LocationHelper.getInstance(getActivity());
            // Registers this fragment as the helper's listener before any location updates are
            // requested below.
            helper.listener = this;

            // Tries cached fixes in the order network, passive, GPS, and keeps the first one that
            // is not null.
            Location location = helper.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            
            if (location == null) {
                location = helper.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
            
            if (location == null) {
                location = helper.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            
            if (this != null) {
                // Loads weather straight away even with a null location, which sends a
                // WeatherRequest without coordinates.
                onLocationChanged(location);
            }

            // With no cached fix, asks for live updates from the network provider, or from GPS if
            // only GPS is enabled, with no minimum time or distance; if neither is enabled,
            // nothing is requested.
            if (location == null) {
                if (helper.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    helper.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, helper);
                } else if (helper.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    helper.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, helper);
                }
            }
        }
        else {
            com.quarevel.lib.suggests.city.CitySuggest aci = CityPrefs.getInstance().getCity();
            Location location = new Location("");
            // The city stores its coordinates as strings; Double.valueOf throws
            // NumberFormatException if they are not numeric.
            location.setLatitude(Double.valueOf(aci.latitude));
            location.setLongitude(Double.valueOf(aci.longitude));
            loadWeather(location);
        }
    }

    private void loadWeather(final Location location) {
        // A null location produces the parameterless request.
        WeatherRequest weatherRequest = location != null ? new WeatherRequest(location.getLatitude(), location.getLongitude())
                : new WeatherRequest();

        requestManager.execute(weatherRequest,
                new RequestListener() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // The failure code 2013 is shared by all three loaders.
                        scheduleMessage(2013);
                    }

                    @Override
                    public final void onRequestSuccess(final Object spiceResponse) {
                        final WeatherData data = (WeatherData) spiceResponse;
                        // Ignores results that arrive after the fragment has left its activity.
                        if (data != null && isAdded()) {
                            MainPageData.weatherLoaded = true;
                            MainPageData.weatherConditionId = (int) data.getCondition().getId();

                            String temper = String.valueOf(data.getTemperature().getValue());
                            if (!TextUtils.isEmpty(temper)) {
                                MainPageData.temperature = temper;
                            } else {
                                if (TextUtils.isEmpty(MainPageData.temperature)) {
                                    MainPageData.temperature = null;
                                }
                            }                            

                            MainPageData.weatherCondition = data.getCondition().getName();

                            MainPageData.cityName = data.getCity().getName();
                            // Stores the coordinates as strings for the weather click URL.
                            MainPageData.latitude = String.valueOf(data.getCity().getLatitude());
                            MainPageData.longitude = String.valueOf(data.getCity().getLongitude());

                            // Setting the timestamp only here means a failed request leaves the 60
                            // s throttle open, so the next refresh retries.
                            MainPageData.weatherUpdateTime = System.currentTimeMillis();

                            Crashlytics.log(Log.DEBUG, "MainPage", "before notifyItemChanged(0) in weatherTask.onFinish");
                            scheduleMessage(2010);
                        }
                    }
                });
    }

    public final void refreshNews() {
        if (System.currentTimeMillis() - MainPageData.newsUpdateTime < 60000L) {
            return;
        }

        final NewsRequest newsRequest = new NewsRequest(getNewsLimit());

        // Uses cache key "news" with a one-minute cache duration, so a result cached less than a
        // minute ago can be served instead of a new network call.
        requestManager.execute(newsRequest,
                "news", DurationInMillis.ONE_MINUTE, new RequestListener() {

                    @Override
                    public final void onRequestSuccess(final Object spiceResponse) {
                        final NewsData data = (NewsData) spiceResponse;

                        if (data != null && isAdded()) {
                            MainPageData.newsLoaded = true;

                            final List<NewsData.Cluster> categories = data.getCategory();
                            // An empty or missing category list keeps the previous clusters and
                            // leaves newsUpdateTime unchanged, so the next call fetches again.
                            if (categories != null && categories.size() > 0) {
                                MainPageData.newsClusters = categories;

                                MainPageData.newsUpdateTime = System.currentTimeMillis();

                                Crashlytics.log(Log.DEBUG, "MainPage", "before notifyItemChanged(0) in newsTask.onFinish");
                                scheduleMessage(2011);
                            }
                        }
                    }

                    @Override
                    public final void onRequestFailure(SpiceException spiceException) {

                        // в случае ошибки отправляем сообщение обработчику
                        scheduleMessage(2013);
                    }
                });
    }

    public final void refreshCurrency() {
        if (System.currentTimeMillis() - MainPageData.currencyUpdateTime < 60000L) {
            return;
        }

        final CurrencyRequest currencyRequest = new CurrencyRequest();

        // Cached under the key "currency" for one minute, like the news request.
        requestManager.execute(currencyRequest, "currency", DurationInMillis.ONE_MINUTE,
                new RequestListener() {

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {

                        // в случае ошибки отправляем сообщение обработчику
                        scheduleMessage(2013);
                    }

                    @Override
                    public final void onRequestSuccess(final Object spiceResponse) {

                        final CurrencyData data = (CurrencyData) spiceResponse;
                        if (data != null && isAdded()) {
                            MainPageData.currencyLoaded = true;

                            // A formatted rate replaces the stored one; otherwise the earlier
                            // value is kept.
                            String rate = ChildModeUtils.formatPrice(data.getUsd().getPrice());
                            if (!TextUtils.isEmpty(rate)) {
                                MainPageData.usdRate = rate;
                            } else {
                                if (TextUtils.isEmpty(MainPageData.usdRate)) {
                                    MainPageData.usdRate = null;
                                }
                            }

                            String rate2 = ChildModeUtils.formatPrice(data.getEur().getPrice());
                            if (!TextUtils.isEmpty(rate2)) {
                                MainPageData.eurRate = rate2;
                            } else {
                                if (TextUtils.isEmpty(MainPageData.eurRate)) {
                                    MainPageData.eurRate = null;
                                }
                            }

                            MainPageData.usdChange = data.getUsd().getChange();
                            MainPageData.eurChange = data.getEur().getChange();

                            MainPageData.currencyUpdateTime = System.currentTimeMillis();

                            Crashlytics.log(Log.DEBUG, "MainPage", "before notifyItemChanged(0) in currencyTask.onFinish");

                            scheduleMessage(2012);
                        }
                    }
                });
    }

    // schedule a delayed refresh message
    public final void sendDelayedRefresh() {
        // Debounces refreshes: a pending 2002 message is removed before a new one is posted, so
        // several calls within 500 ms deliver a single message.
        if (handler != null) {
            if (handler.hasMessages(2002)) {
                handler.removeMessages(2002);
            }
            handler.sendEmptyMessageDelayed(2002, 500L);
        }
    }

    @Override
    public final boolean isBackHandled() {
        // When super does not handle the back press, a delayed refresh is queued; the result of
        // super is returned unchanged either way.
        boolean result = super.isBackHandled(); // delegate to super
        
        if (!result) { // not handled by super
            sendDelayedRefresh();
        }
        
        return result;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        // Fetches weather for every location reported, including a null one.
        loadWeather(location);
        if (location != null) {
            // The first non-null fix stops further updates from the helper.
            ru.velralin.browser.utils.LocationHelper.getInstance(KMApplication.getAppContext()).stopUpdates();
        }
    }
    
    @Override
    public final void onCityChanged() {
        // Skips the refresh while the fragment is detached from its activity.
        if (getActivity() != null) {
            // Resetting the timestamp to 0 defeats the 60 s throttle, so the new city's weather
            // loads immediately.
            MainPageData.weatherUpdateTime = 0L;
            refreshWeather();
        }
    }

    public final void openAppOrUrl(final String url) {
        // Maps the URL to an app package; when that app is installed, it is launched instead of
        // loading the page.
        String packageName = UrlUtils.getAppPackage(url);

        if (!TextUtils.isEmpty(packageName) && com.quarevel.lib.util.PackageUtil.isAppInstalled(getActivity(), packageName)) {
            final PackageManager manager = getActivity().getPackageManager();
            final Intent launchIntentForPackage = manager.getLaunchIntentForPackage(packageName);
            getActivity().startActivity(launchIntentForPackage);
            }
        else {
            // Opens the URL in the current tab when no package matches or the app is not
            // installed.
            Tab wt = getHostActivity().getUiController().getCurrentTab();
            getHostActivity().getUiController().loadUrl(wt, url, StatsOpenLinkType.START_SCREEN);
        }
    }

    public final void scheduleMessage(int MSG) {
        // Any pending message with the same code is dropped first, so bursts collapse into one
        // delivery 500 ms after the last call; e.g. two weather successes 200 ms apart yield a
        // single 2010.
        if (handler.hasMessages(MSG)) {
            handler.removeMessages(MSG);
        }
        handler.sendEmptyMessageDelayed(MSG, 500L);
    }
}
