/*
 * Runs the start page's timed work on the handler's thread. It only holds a weak reference to the
 * fragment, so pending messages do not keep a closed page in memory.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import ru.velralin.browser.ui.mainpage.MainPageData;

/**
 * Scheduled messages of the tablet start page: a full refresh (2002), a loaded feed (2010 weather,
 * 2011 news, 2012 currency) and a failed load (2013).
 */
class FragmentHandler extends Handler {

    private final WeakReference<TabletMainPageFragment> fragmentReference;

    FragmentHandler(TabletMainPageFragment fragment) {
        fragmentReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        // The message is dropped if the fragment has been collected or its view is already
        // destroyed, because every show method works on views.
        TabletMainPageFragment fragment = fragmentReference.get();
        if (fragment == null || fragment.getView() == null) {
            return;
        }
        // Codes not listed here fall through the switch and are ignored.
        switch (msg.what) {
            case 2002:
                // data loaded earlier is drawn at once; the refreshes skip feeds loaded within a minute
                if (MainPageData.weatherLoaded) {
                    fragment.showWeather();
                }
                // News is always drawn, even before it has loaded, whereas weather and currency
                // are drawn only when MainPageData marks them as loaded.
                fragment.showNews();
                if (MainPageData.currencyLoaded) {
                    fragment.showCourses();
                }
                // Progress is shown for the feeds that are still missing before the refreshes
                // start, so a feed that loads fast replaces the spinner through its own message.
                fragment.showProgressForMissingData();
                fragment.refreshWeather();
                fragment.refreshNews();
                fragment.refreshCurrency();
                break;
            case 2010:
                fragment.showWeather();
                break;
            case 2011:
                fragment.showNews();
                break;
            case 2012:
                fragment.showCourses();
                break;
            case 2013:
                // A failed load only removes the spinner and keeps whatever data is already on
                // screen.
                fragment.hideProgress();
                break;
        }
    }
}
