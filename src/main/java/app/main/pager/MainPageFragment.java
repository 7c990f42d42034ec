/*
 * Hosts a ViewPager with three pages (bookmarks, home, history) when the owner's settings enable
 * the home page, and two pages (bookmarks, history) otherwise. The tab id (0, 1, 2) is the stable
 * key, and the adapter's PageSource maps it to a pager position and back. When the page changes,
 * the fragment updates the controller's current tab, logs analytics and counts onboarding visits.
 * It also writes the page's params into the address of the browser's current tab through
 * history.replaceState. Image loading starts in onStart and onConfigurationChanged and is
 * cancelled in onStop.
 */
package app.main.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

import app.browser.core.Tab;
import app.ui.mainpage.images.ImageLoader;
import app.ui.mainpage.icons.IconLoader;
import app.mainpage.tabs.MainTabsController;
import app.di.DaggerAppComponent;
import app.ui.onboarding.OnboardingManager;
import app.ui.onboarding.OnboardingOverlay;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

/**
 * Main coordinator of the bookmarks, home and history pages
 */
public class MainPageFragment extends Fragment implements MainPageHost {
    public static final String TAG = MainPageFragment.class.getSimpleName();

    public MainPagerAdapter adapter;
    public ViewPager pager;
    public ImageView background;
    public boolean attached;
    /**
     * Holds a tab id, not a pager position. It defaults to home, which the two-page source has no
     * position for, so in that case the pager stays at position 0.
     */
    public int currentTab = 1; // home
    /**
     * Params for the page that onCreateView selects first. They may be set before the view exists
     * and are cleared once handed on.
     */
    public Map<String, String> pendingParams;

    public FragmentManager fragmentManager;
    public MainTabsController mainPresenter;
    public OnboardingManager onboardingTips;

    /**
     * Gets its controller and onboarding manager from the application component, so
     * KMApplication.appComponent must already be built when the fragment is created.
     */
    public MainPageFragment() {
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        mainPresenter = component.mainTabsControllerProvider.get();
        onboardingTips = component.onboardingManagerProvider.get();

    }

    /**
     * Moves the pager to the page of a tab id without animation and hands that page the params.
     * Nothing happens if the pager is null or the source has no position for the tab (-1, e.g.
     * home in the two-page source). If the page's fragment does not exist yet, the params are kept
     * in the adapter under the tab id and applied in instantiateItem.
     */
    public final void selectPage(int tab, Map<String, String> params) {
        int pos = adapter.pageSource.tabToPosition(tab);
        if (pager != null && pos > -1) {
            pager.setCurrentItem(pos, false);
            PageDataHolder holder = ((PageDataHolder) adapter.getFragmentAt(getChildFragmentManager(), pos));
            if (holder != null) {
                holder.setParams(params);
            } else {
                adapter.pageParams.put(tab, params);
            }
        }
    }

    public final void updatePadding() {
        // The value is read from a dimension resource each time, so onConfigurationChanged can
        // apply a value that differs for the new configuration.
        int bottom = BrowserUtils.getDimenPx(R.dimen.main_page_bottom_padding);
        pager.setPadding(pager.getPaddingLeft(), pager.getPaddingTop(), pager.getPaddingRight(), bottom);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_main_page, container, false);

        pager = (ViewPager) view.findViewById(R.id.ui_main_page_view_pager);
        background = (ImageView) view.findViewById(R.id.ui_main_page_background);

        // The home tab is shown only when an image loader exists and the owner's settings enable it.
        boolean homePageEnabled = mainPresenter.imageLoader != null &&
                ((IconLoader) ((ImageLoader) mainPresenter.imageLoader).presenter.iconLoader).owner.getSettings().homePage;
        // The page source is chosen only here, so a change to the home-page setting takes effect
        // when the view is created again.
        adapter = new MainPagerAdapter(getChildFragmentManager(), homePageEnabled);
        // Set before setAdapter so that each page created in instantiateItem receives it. A change
        // reported by any page rewrites the tab's address.
        adapter.paramsListener = (params) -> reportState();
        pager.setAdapter(adapter);
        // Keeps every page alive, so getFragmentAt can find each page's fragment by its recorded
        // tag.
        pager.setOffscreenPageLimit(adapter.getCount());
        updatePadding();
        // Must run after setAdapter, because it reads the adapter's source and pages.
        selectPage(currentTab, pendingParams);
        pendingParams = null;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Ignores callbacks that arrive while the fragment is not added to its activity.
                if (isAdded()) {
                    final int tab = adapter.pageSource.positionToTab(position);

                    // Only a real tab change counts, so reselecting the same tab logs nothing.
                    if (tab != currentTab) {
                        // By now the pager's current item is already the new position, so this
                        // report covers the page that was just shown.
                        reportState();
                        currentTab = tab;
                        mainPresenter.currentTab = tab;
                        if (tab == 0) {
                            Analytics.logEvent(AnalyticsEvent.SWIPE_TO_BOOKMARKS_PAGE);
                        } else if (tab == 2) {
                            Analytics.logEvent(AnalyticsEvent.SWIPE_TO_HISTORY_PAGE);
                        }
                        trackOnboarding(tab);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainPresenter.reset();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads when the fragment becomes visible. onStop cancels the subscription and drops the
        // view, so each start loads again.
        if (mainPresenter.imageLoader != null) {
            ((ImageLoader) mainPresenter.imageLoader).load();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mainPresenter.imageLoader != null) {
            ImageLoader presenter = (ImageLoader) mainPresenter.imageLoader;
            // Cancels the load started in onStart, and the next line releases the loader's
            // reference to the view.
            presenter.subscription.unsubscribe();
            presenter.view = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Loads again so that the content matches the new configuration.
        if (mainPresenter.imageLoader != null) {
            ((ImageLoader) mainPresenter.imageLoader).load();
        }
        updatePadding();
    }

    /**
     * Counts visits in shared preferences and shows each page's tip at most once, marked by a
     * stored flag. On bookmarks, the first visit only stores counter 1, so the tip appears on the
     * second visit. On home, the counter goes 0 to 1 to 2 over the first two visits, and the tip
     * appears on the third. The manager's shown field blocks any tip once it is set. The history
     * tab is not tracked.
     */
    public final void trackOnboarding(int tab) {
        if (tab == 0) {
            OnboardingManager tips = onboardingTips;
            int count = tips.preferences.getInt("counterbookmarks", 0);
            if (count == 0) {
                tips.preferences.edit().putInt("counterbookmarks", count + 1).apply();
            } else if (!tips.preferences.getBoolean("bookmark", false) && !tips.shown) {
                tips.shown = true;
                tips.preferences.edit().putBoolean("bookmark", true).apply();
                (tips.overlay = new OnboardingOverlay(tips.engine, tips)).show(R.layout.ui_onboarding_bookmarks);
            }
        } else if (tab == 1) {
            OnboardingManager tips = onboardingTips;
            int count = tips.preferences.getInt("counterhome", 0);
            if (count < 2) {
                tips.preferences.edit().putInt("counterhome", count + 1).apply();
            } else if (!tips.preferences.getBoolean("home", false) && !tips.shown) {
                tips.shown = true;
                tips.preferences.edit().putBoolean("home", true).apply();
                (tips.overlay = new OnboardingOverlay(tips.engine, tips)).show(R.layout.ui_onboarding_home_page);
            }
        }
    }

    /**
     * Replaces the address of the browser's current tab, without navigating, with a fixed address
     * for the page plus its params as a query. It does nothing without an image loader or a
     * current tab. A tab id with no matching case gives no address, so nothing is written.
     */
    public final void reportState() {
        if (mainPresenter.imageLoader != null) {
            int position = pager.getCurrentItem();
            int tab = adapter.pageSource.positionToTab(position);

            PageDataHolder dh = ((PageDataHolder) adapter.getFragmentAt(getChildFragmentManager(), position));

            Map<String, String> params = dh == null ? null : dh.getParams();
            Tab tabItem = ((IconLoader) ((ImageLoader) mainPresenter.imageLoader).presenter.iconLoader).owner.getCurrentTab();
            if (tabItem != null) {
                String url = null;
                switch (tab) {
                    case 0: // bookmarks
                        url = "http://127.0.0.2:8081/b";
                        break;
                    case 1: // home
                        url = "http://127.0.0.2:8081/a";
                        break;
                    case 2: // history
                        url = "http://127.0.0.2:8081/c";
                        break;
                }
                if (url != null) { // null for an unknown tab
                    // For example, params q=x and s=1 give ?q=x&s=1 in the map's iteration order.
                    // The setLength call cuts the trailing '&'.
                    if (params != null && !params.isEmpty()) {
                        StringBuilder builder = new StringBuilder();
                        for (String k : params.keySet()) {
                            builder.append(k).append('=').append(params.get(k)).append("&");
                        }
                        builder.setLength(builder.length() - 1);
                        url = url + '?' + builder.toString();
                    }
                    // update URL
                    if (tabItem.webView != null) {
                        // The address is escaped because it sits inside a single-quoted script
                        // string.
                        String text = "javascript:window.history.replaceState( {} , '', '" + escapeJsString(url) + "');";
                        BrowserUtils.evaluateScript(tabItem.webView, text);
                    }
                }
            }
        }
    }

    /** Escapes a value for use inside a single-quoted JavaScript string */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
