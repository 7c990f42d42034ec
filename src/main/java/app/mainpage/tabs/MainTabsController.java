package app.mainpage.tabs;

import android.location.Location;

import androidx.fragment.app.Fragment;

import c.j.a.j_2;
import c.j.a.k_2;
import c.j.a.s;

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

import l.g_2;
import l.n;
import l.r.a.q;
import l.r.a.r0;
import l.r.a.z;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CurrencyData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.FavouriteData;

/**
 * Keeps the home page host fragment and the loaders it uses, and routes tab requests to it,
 * creating them all on the first selection.
 */
public class MainTabsController {
    /**
     * Starts at 1, so a first selectTab(1, ...) still runs the initialisation branch, because
     * initialized is false, rather than the refresh path.
     */
    public int currentTab = 1;
    public ActivityHost host;
    public j_2 fragmentManager;
    public MainPageHost screen;

    public ImageSource presenter;
    public IconSource router;
    public boolean initialized;

    /**
     * Removes the host fragment from its manager if one is attached, then drops all created
     * objects so the next selectTab builds them again.
     */
    public void reset() {
        if (screen != null) {
            MainPageFragment mainPageFragment = (MainPageFragment) screen;
            j_2 manager = mainPageFragment.fragmentManager;
            if (manager != null) {
                // Removal is committed asynchronously with d(); the fields below are cleared at
                // once, without waiting for it.
                s transaction = new c.j.a.a((k_2) manager);
                transaction.g(mainPageFragment);
                transaction.d();
            }
        }
        screen = null;
        presenter = null;
        router = null;
        initialized = false;
    }

    public MainTabsController() {
    }

    /**
     * Selecting the tab that is already current on an initialised controller reloads the home data
     * instead of switching tabs, and returns without touching pendingTab.
     */
    public void selectTab(int tabCode, final Map<String, String> params) {
        if (initialized) {
            if (tabCode == currentTab) {
                MainPageFragment mainPageFragment = (MainPageFragment) screen;
                MainPagerAdapter adapter = mainPageFragment.adapter;
                if (adapter != null) {
                    // Only a home fragment currently shown in the pager is refreshed; any other
                    // page makes reselecting a no-op.
                    Fragment currentItem = adapter.getFragmentAt(mainPageFragment.z(), mainPageFragment.pager.getCurrentItem());
                    if (currentItem instanceof MainPageHomeFragment) {
                        final MainPageHomeFragment homeFragment = (MainPageHomeFragment) currentItem;
                        if (homeFragment.presenter != null) {
                            final HomePresenter homePresenter = (HomePresenter) homeFragment.presenter;
                            ((MainPageHomeFragment) homePresenter.view).refreshLayout.setRefreshing(true);
                            // The four loads are combined by HomeDataCombiner, so onDone fires
                            // only once every source has emitted; hideProgress runs on either
                            // completion or error.
                            g_2<List<FavouriteData>> favourites = homePresenter.loadFavourites();
                            g_2<Location> location = homePresenter.loadLocation();
                            g_2<List<CategoryData>> categories = homePresenter.loadCategories();
                            g_2<List<CurrencyData>> currencies = homePresenter.loadCurrencies();
                            HomeDataCombiner combiner = HomeDataCombiner.INSTANCE;
                            g_2[] sources = {favourites, location, categories, currencies};
                            g_2 sourcesObservable = new l.r.e.k_2<>(sources);
                            r0 combineOperator = new r0<>(combiner);
                            g_2 combined = g_2.u(new q<>(sourcesObservable.b, combineOperator));
                            l.q.a hideProgress = () -> homePresenter.hideProgress();
                            z afterTerminate = new z<>(hideProgress);
                            n subscription = g_2.u(new q<>(combined.b, afterTerminate))
                                    .r(result -> homePresenter.onDone((Void) result),
                                            error -> homePresenter.onFailed((Throwable) error));
                            // Registered with the presenter's subscriptions so it is released with
                            // the other subscriptions.
                            homePresenter.subscriptions.a(subscription);
                        }
                    }
                }
                return;
            }
        } else {
            initialized = true;
            // Objects set before the first selection are kept; only missing ones are created here.
            if (screen == null) {
                MainPageFragment mainPageFragment2 = new MainPageFragment();
                screen = mainPageFragment2;
                mainPageFragment2.fragmentManager = fragmentManager;
            }
            if (presenter == null) {
                this.presenter = new ImageLoader();
            }
            if (router == null) {
                router = new IconLoader(host);
            }
        }

        this.currentTab = tabCode;
        MainPageFragment mainPageFragment = (MainPageFragment) screen;
        // Without a fragment manager nothing can be shown, and while an add is already requested a
        // second add is skipped; the tab is then only recorded in currentTab.
        if (mainPageFragment.fragmentManager != null && !mainPageFragment.addRequested) {
            // Tab 1 falls back to tab 0 when the host configuration disables it
            if (!((IconLoader) ((ImageLoader) mainPageFragment.tabsController.presenter).tabsController.router).host.getConfig().tabEnabled
                    && tabCode == 1) {
                tabCode = 0;
            }
            // An already added fragment switches tabs directly; otherwise the fragment is added
            // with the tab and params stored as pending for it to pick up.
            if (mainPageFragment.M() && !mainPageFragment.z_2) {
                mainPageFragment.showTab(tabCode, params);
                mainPageFragment.pendingTab = tabCode;
            } else {
                mainPageFragment.pendingTab = tabCode;
                mainPageFragment.pendingParams = params;
                s transaction = new c.j.a.a((k_2) mainPageFragment.fragmentManager);
                // Set before committing so a repeated call during the asynchronous commit does not
                // add the fragment twice.
                mainPageFragment.addRequested = true;
                transaction.f(R.id.ui_main_web_tab_container, mainPageFragment, MainPageFragment.TAG, 1);
                transaction.d();
                mainPageFragment.updateTab(mainPageFragment.pendingTab);
            }
        }
    }
}
