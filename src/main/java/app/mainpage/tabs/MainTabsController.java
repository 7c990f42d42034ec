/*
 * Drives the single MainPageFragment that hosts the main page tabs. The first selectTab builds the
 * fragment and the image and icon loaders, using fragmentManager and host, so both must be set
 * before that call. After that, reselecting the current tab refreshes the home page data, and a
 * different tab is either shown at once or queued while the fragment is added. reset removes the
 * fragment and clears the built state, so the next selectTab builds everything again.
 */
package app.mainpage.tabs;

import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Map;

import app.browser.core.ActivityHost;
import app.home.presenter.HomeDataCombiner;
import app.home.presenter.HomePresenter;
import app.mainpage.homescreen.view.MainPageHomeFragment;
import app.ui.mainpage.icons.IconLoader;
import app.ui.mainpage.icons.IconSource;
import app.ui.mainpage.images.ImageLoader;
import app.ui.mainpage.images.ImageSource;
import app.main.pager.MainPageFragment;
import app.main.pager.MainPageHost;
import app.main.pager.MainPagerAdapter;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CurrencyData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.FavouriteData;

public class MainTabsController {
    /**
     * Starts at 1, but the reselect check runs only once initialized is set, so the first call
     * always takes the build-and-attach path.
     */
    public int currentTab = 1;
    public ActivityHost host;
    public FragmentManager fragmentManager;
    public MainPageHost screen;

    public ImageSource imageLoader;
    public IconSource iconLoader;
    public boolean initialized;

    public void reset() {
        if (screen != null) {
            MainPageFragment mainPageFragment = (MainPageFragment) screen;
            FragmentManager manager = mainPageFragment.fragmentManager;
            if (manager != null) {
                // Removal is committed asynchronously with commitAllowingStateLoss(); the fields below are cleared at
                // once, without waiting for it.
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(mainPageFragment);
                transaction.commitAllowingStateLoss();
            }
        }
        // With these cleared and initialized false, the next selectTab creates a fresh fragment
        // and loaders.
        screen = null;
        imageLoader = null;
        iconLoader = null;
        initialized = false;
    }

    public MainTabsController() {
    }

    public void selectTab(int tabCode, final Map<String, String> params) {
        if (initialized) {
            // Reselecting the active tab only reloads home data, and only when the pager's visible
            // page is the home fragment; currentTab and the fragment stay as they are.
            if (tabCode == currentTab) {
                MainPageFragment mainPageFragment = (MainPageFragment) screen;
                MainPagerAdapter adapter = mainPageFragment.adapter;
                if (adapter != null) {
                    Fragment currentItem = adapter.getFragmentAt(mainPageFragment.getChildFragmentManager(), mainPageFragment.pager.getCurrentItem());
                    if (currentItem instanceof MainPageHomeFragment) {
                        final MainPageHomeFragment homeFragment = (MainPageHomeFragment) currentItem;
                        if (homeFragment.presenter != null) {
                            final HomePresenter homePresenter = (HomePresenter) homeFragment.presenter;
                            ((MainPageHomeFragment) homePresenter.host).swipeRefreshLayout.setRefreshing(true);
                            Observable<List<FavouriteData>> favourites = homePresenter.loadFavourites();
                            Observable<Location> location = homePresenter.loadLocation();
                            Observable<List<CategoryData>> categories = homePresenter.loadCategories();
                            Observable<List<CurrencyData>> currencies = homePresenter.loadCurrencies();
                            HomeDataCombiner combiner = HomeDataCombiner.INSTANCE;
                            // zip waits for favourites, location, categories and currencies to
                            // each emit once and merges them with HomeDataCombiner. Any error goes
                            // to onFailed instead of onDone, and doAfterTerminate hides the
                            // spinner started above in both cases.
                            Observable combined = Observable.zip(favourites, location, categories, currencies, combiner);
                            Action0 hideProgress = () -> homePresenter.hideProgress();
                            Subscription subscription = combined.doAfterTerminate(hideProgress)
                                    .subscribe(result -> homePresenter.onDone((Void) result),
                                            error -> homePresenter.onFailed((Throwable) error));
                            homePresenter.subscriptions.add(subscription);
                        }
                    }
                }
                return;
            }
        } else {
            // Pieces already present are kept; only those left null, for example by reset, are
            // created.
            initialized = true;
            if (screen == null) {
                MainPageFragment mainPageFragment2 = new MainPageFragment();
                screen = mainPageFragment2;
                mainPageFragment2.fragmentManager = fragmentManager;
            }
            if (imageLoader == null) {
                this.imageLoader = new ImageLoader();
            }
            if (iconLoader == null) {
                iconLoader = new IconLoader(host);
            }
        }

        // Stores the requested code before any fallback, so a later request for 1 counts as a
        // reselect even when page 0 is shown.
        this.currentTab = tabCode;
        MainPageFragment mainPageFragment = (MainPageFragment) screen;
        // Runs only while the fragment has a manager and has not been flagged attached; otherwise
        // the call only records currentTab.
        if (mainPageFragment.fragmentManager != null && !mainPageFragment.attached) {
            // Tab 1 falls back to tab 0 when the host configuration disables it
            if (!((IconLoader) ((ImageLoader) mainPageFragment.mainPresenter.imageLoader).presenter.iconLoader).owner.getSettings().homePage
                    && tabCode == 1) {
                tabCode = 0;
            }
            // A fragment that is already added and visible switches page directly. Otherwise the
            // tab and params are kept as pending and the fragment is added to the container.
            // attached is set before commit, so a repeated call does not add it twice.
            // trackOnboarding gets the final tab code, for example 0 when tab 1 was disabled.
            if (mainPageFragment.isAdded() && !mainPageFragment.isHidden()) {
                mainPageFragment.selectPage(tabCode, params);
                mainPageFragment.currentTab = tabCode;
            } else {
                mainPageFragment.currentTab = tabCode;
                mainPageFragment.pendingParams = params;
                FragmentTransaction transaction = mainPageFragment.fragmentManager.beginTransaction();
                mainPageFragment.attached = true;
                transaction.add(R.id.ui_main_web_tab_container, mainPageFragment, MainPageFragment.TAG);
                transaction.commitAllowingStateLoss();
                mainPageFragment.trackOnboarding(mainPageFragment.currentTab);
            }
        }
    }
}
