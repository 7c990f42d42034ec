/*
 * Builds the home page as a sectioned grid whose sections show weather, currencies, news,
 * favourites and categories, and manages pull-to-refresh and edit mode. A HomePresenter created in
 * onCreateView, using dependencies from the hosting activity, calls back into the show, hide and
 * mode methods, which update individual sections of the MainPageAdapter. showListSections and
 * showGridSections switch between two arrangements, using whether compactHeaderSection is in the
 * adapter to tell which one is active. onStart subscribes the presenter to its reload, favourite
 * and text sources and starts loading, and onStop clears those subscriptions. Currency data is
 * requested and shown only when the device type is not PHONE.
 */
package ru.velralin.browser.ui.mainpage2.homescreen.view;

import android.Manifest;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.BrowserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.di.DeviceType;
import lib.browser.app.core.MainPageHost;
import lib.browser.app.section.ClickableItem;
import lib.browser.app.section.SectionItem;
import lib.browser.app.section.SectionListener;
import lib.browser.app.section.ToggleSection;
import app.home.presenter.HomeContract;
import app.home.presenter.HomePresenter;
import app.home.presenter.HomeDataCombiner;
import app.mainpage.homescreen.view.MainPageView;
import app.mainpage.homescreen.adapter.CategoryAdapter;
import app.mainpage.homescreen.adapter.CategoryListItem;
import lib.browser.app.ui.mainpage.home.view.adapter.CategoriesController;
import app.mainpage.homescreen.adapter.CategoryItem;
import app.mainpage.homescreen.adapter.CurrencyItem;
import app.mainpage.homescreen.adapter.FavouriteItem;
import app.mainpage.homescreen.adapter.MainPageAdapter;
import app.mainpage.homescreen.adapter.NewsItemDelegate;
import app.mainpage.homescreen.adapter.WeatherItemDelegate;
import app.main.pager.PageDataHolder;
import app.main.pager.ParamsListener;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.bookmarks.Favourite;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CurrencyData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.FavouriteData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.INewsData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.NewsData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.Weather;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class HomeFragment extends Fragment implements MainPageView, PageDataHolder {

    /**
     * Null until onCreateView runs; onStart and onStop check for that before using it.
     */
    public HomeContract presenter;
    public MainPageAdapter adapter;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ParamsListener scrollStopListener;
    /**
     * Scroll state held back while the fragment is hidden, applied after the next news update and
     * then cleared.
     */
    public Map<String, String> pendingState;

    @Override
    public void requestLocationPermission() {
        // Fine and coarse location are requested together under request code 100, and the answer
        // comes back through the activity's permission-result callback.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                100);
    }

    @Override
    public void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideWeather() {
        // This removes emptyNewsSection, not weatherSection; the position check makes a second
        // call do nothing.
        if (adapter.getSectionPosition(adapter.emptyNewsSection) != -1) {
            adapter.removeSection(adapter.emptyNewsSection);
        }
    }

    @Override
    public void startEditMode() {
        ToggleSection modeSection = adapter.modeSection;
        // The check keeps the call idempotent: mode is toggled only when it is off, and the change
        // is sent with the payload "mode" for the section's first row. stopEditMode mirrors this.
        if (!modeSection.enabled) {
            modeSection.toggle();
            adapter.modeSection.notifyChanged(adapter.sectionListener, 0, "mode");
        }
    }

    @Override
    public void showWeather(Weather weather) {
        WeatherItemDelegate section = adapter.weatherSection;
        // The weather is stored even when the section has no listener, so it is already there when
        // the section is attached and drawn.
        section.weather = weather;
        SectionListener listener = section.listener;
        if (listener != null) {
            listener.onSectionChanged(section, 0);
        }
    }

    @Override
    public void showCurrencies(List<CurrencyData> currencies) {
        // On phones the data is dropped, which matches showListSections never adding the currency
        // section there.
        if (KMApplication.instance.screenType != DeviceType.PHONE) {
            CurrencyItem section = adapter.currencySection;
            section.currencies = currencies;
            SectionListener listener = section.listener;
            if (listener != null) {
                listener.onSectionChanged(section, 0);
            }
        }
    }

    @Override
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showNews(List<INewsData> news) {
        MainPageAdapter homeAdapter = adapter;
        ArrayList newsItems = new ArrayList<>();
        for (INewsData data : news) {
            // Only NewsData entries become rows; any other INewsData in the list is skipped.
            if (data instanceof NewsData) {
                NewsData newsData = (NewsData) data;
                NewsItemDelegate item = new NewsItemDelegate(newsData);
                // The click handler captures both the data and its row so the adapter knows which
                // news item was tapped.
                item.clickListener = event -> homeAdapter.onNewsClick(newsData, item, event);
                newsItems.add(item);
            }
        }
        homeAdapter.newsSection.setItems(newsItems);
        // The callback restores any state left in pendingState by restoreScrollState and then
        // clears it.
        BrowserUtils.addGlobalLayoutListener(recyclerView, () -> {
            if (pendingState != null) {
                restoreScrollState(pendingState);
                pendingState = null;
            }
        });
    }

    @Override
    public void showCategories(List<CategoryData> categories) {
        CategoriesController controller = ((CategoryListItem) adapter.categoriesBlock).controller;
        ArrayList categoryItems = new ArrayList<>();
        for (CategoryData data : categories) {
            ClickableItem item = new CategoryItem(data);
            // Category clicks go to the categories controller, not to the page adapter.
            item.clickListener = event -> controller.onCategoryClick(data, event);
            categoryItems.add(item);
        }
        controller.adapter.setItems(categoryItems);
    }

    public final void updateGridLayout() {
        int spanCount = getResources().getInteger(R.integer.main_page_home_span_count);
        // The adapter's span count is updated before the span lookup is installed, so the lookup
        // sizes rows against the new column count.
        adapter.spanCount = spanCount;
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
        layoutManager.setSpanCount(spanCount);
        int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.main_page_horizontal_padding);
        int verticalPadding = getResources().getDimensionPixelOffset(R.dimen.main_page_vertical_padding);
        // The top padding is zero and the bottom padding comes from the vertical padding resource.
        recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
    }

    @Override
    public void showFavourites(List<FavouriteData> favourites) {
        MainPageAdapter homeAdapter = adapter;
        ArrayList favouriteItems = new ArrayList<>();
        int size = favourites.size();
        for (int i = 0; i < size; i++) {
            FavouriteData data = favourites.get(i);
            ClickableItem item = new FavouriteItem(data);
            // A copy of i is taken because the lambda can only capture a variable that never
            // changes after it is set; the index is reported to onFavouriteClick.
            int position = i;
            item.clickListener = event -> homeAdapter.onFavouriteClick(data, position, event);
            favouriteItems.add(item);
        }
        homeAdapter.favouritesSection.setItems(favouriteItems);
    }

    @Override
    public void stopEditMode() {
        ToggleSection modeSection = adapter.modeSection;
        if (modeSection.enabled) {
            modeSection.toggle();
            adapter.modeSection.notifyChanged(adapter.sectionListener, 0, "mode");
        }
    }

    @Override
    public void showListSections() {
        // This acts only when the grid arrangement is active, shown by the compact header being
        // present.
        if (adapter.getSectionPosition(adapter.compactHeaderSection) != -1) {
            // The mode section goes in just before news. Weather is then inserted at 0 after
            // currency, so weather ends up first and currency second on non-phone devices.
            adapter.addSection(adapter.getSectionPosition(adapter.newsSection), adapter.modeSection);
            adapter.removeSection(adapter.compactHeaderSection);
            if (KMApplication.instance.screenType != DeviceType.PHONE) {
                adapter.addSection(0, adapter.currencySection);
            }
            adapter.addSection(0, adapter.weatherSection);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only portrait and landscape rebuild the grid; any other orientation value leaves it
        // unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE: {
                updateGridLayout();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_main_page_home, container, false);

        refreshLayout = view.findViewById(R.id.item_main_page_home_swipe_refresh);
        // The presenter is read from the field when a refresh happens, so it is set by then even
        // though it is created a few lines further down.
        refreshLayout.setOnRefreshListener(() -> {
            HomePresenter homePresenter = (HomePresenter) presenter;
            homePresenter.host.showRefreshing();
            Observable<List<FavouriteData>> favourites = homePresenter.loadFavourites();
            Observable<Location> location = homePresenter.loadLocation();
            Observable<List<CategoryData>> categories = homePresenter.loadCategories();
            Observable<List<CurrencyData>> currencies = homePresenter.loadCurrencies();
            HomeDataCombiner combiner = new HomeDataCombiner(homePresenter);
            // all sources are zipped; the refresh finishes once the zipped stream ends
            Observable[] sources = {favourites, location, categories, currencies};
            Observable zipped = Observable.zip(sources, combiner);
            Action0 onFinish = () -> homePresenter.onRefreshFinished();
            Subscription subscription = zipped.doAfterTerminate(onFinish)
                    .subscribe(result -> homePresenter.onRefreshed((Void) result), error -> homePresenter.onRefreshError((Throwable) error));
            // The refresh subscription joins the presenter's composite, so onStop cancels a
            // refresh still in progress.
            homePresenter.subscriptions.add(subscription);
        });
        int REFRESH_COLOR = ContextCompat.getColor(getActivity(), R.color.progress);
        refreshLayout.setColorSchemeColors(REFRESH_COLOR);
        // The hosting activity must implement MainPageHost, or this cast throws
        // ClassCastException.
        MainPageHost mainPageView = (MainPageHost) getActivity();
        presenter = new HomePresenter(this, mainPageView.getHomeDependencies());

        recyclerView = view.findViewById(R.id.item_main_page_home_recycler);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The listener is told only when scrolling settles, and only if one is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ParamsListener listener = scrollStopListener;
                    if (listener != null) {
                        listener.onScrollStopped(null);
                    }
                }
            }
        });
        // The span count is given to the adapter before its span lookup is attached to the grid
        // manager, as in updateGridLayout.
        adapter = new MainPageAdapter(presenter);
        int spanCount = getResources().getInteger(R.integer.main_page_home_span_count);
        layoutManager = new GridLayoutManager(getContext(), spanCount, OrientationHelper.VERTICAL, false);
        adapter.spanCount = spanCount;
        layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        HomeContract presenter = this.presenter;
        if (presenter != null) {
            HomePresenter homePresenter = (HomePresenter) presenter;
            // Each subscription goes into the presenter's composite so that onStop can cancel all
            // three at once; without that, every start and stop cycle would add another set.
            Subscription reloadSubscription = homePresenter.reloadSource.observable.subscribe((Action1<Void>) event -> {
                homePresenter.onReloadRequested(event);
            });
            homePresenter.subscriptions.add(reloadSubscription);
            Subscription favouriteSubscription = homePresenter.favouriteSource.observable.subscribe((Action1<Favourite>) favourite -> {
                homePresenter.onFavouriteChanged(favourite);
            });
            homePresenter.subscriptions.add(favouriteSubscription);
            Subscription textSubscription = homePresenter.textSource.observable.subscribe((Action1<String>) text -> {
                homePresenter.onTextReceived(text);
            });
            homePresenter.subscriptions.add(textSubscription);
            // Favourites, location and categories are loaded on every start, and currencies only
            // on non-phone devices.
            homePresenter.loadFavourites();
            homePresenter.loadLocation();
            if (KMApplication.instance.screenType != DeviceType.PHONE) {
                homePresenter.loadCurrencies();
            }
            homePresenter.loadCategories();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HomeContract presenter = this.presenter;
        if (presenter != null) {
            ((HomePresenter) presenter).subscriptions.clear();
        }
    }

    @Override
    public void showGridSections() {
        // This is the reverse of showListSections and acts only when the compact header is absent,
        // so repeated calls do not add it twice.
        if (adapter.getSectionPosition(adapter.compactHeaderSection) == -1) {
            adapter.addSection(0, adapter.compactHeaderSection);
            adapter.removeSection(adapter.weatherSection);
            if (KMApplication.instance.screenType != DeviceType.PHONE) {
                adapter.removeSection(adapter.currencySection);
            }
            adapter.removeSection(adapter.modeSection);
        }
    }

    @Override
    public void ensureWeatherSection() {
        // The empty-news placeholder is added only while the news section has no rows.
        if (adapter.newsSection.getCount() == 0) {
            adapter.addSection(adapter.emptyNewsSection);
        }
    }

    @Override
    public Map<String, String> saveScrollState() {
        // The map returned here is the same kind that restoreScrollState takes back.
        return BrowserUtils.saveScrollPosition(layoutManager, recyclerView);
    }

    @Override
    public void selectCategory(CategoryData category) {
        CategoryAdapter categoriesAdapter = (CategoryAdapter) ((CategoryListItem) adapter.categoriesBlock).controller.adapter;
        CategoryItem previous = null;
        CategoryItem target = new CategoryItem(category);
        CategoryItem match = null;
        // The target is found by equality with a new CategoryItem built from the same data.
        for (SectionItem item : categoriesAdapter.items) {
            if (item.equals(target)) {
                match = (CategoryItem) item;
                break;
            }
        }
        // Nothing changes when the category is not listed or is already selected.
        if (match != null && !match.selected) {
            // Every row is cast to CategoryItem, so the categories adapter must hold only those;
            // the first selected row found is treated as the previous selection.
            for (SectionItem item : categoriesAdapter.items) {
                CategoryItem categoryItem = (CategoryItem) item;
                if (categoryItem.selected) {
                    previous = categoryItem;
                    break;
                }
            }
            if (previous != null) {
                previous.selected = false;
                // The previous row is deselected with the animated payload, and the new one is
                // then animated to match.
                categoriesAdapter.notifyItemChanged(categoriesAdapter.getPosition(previous), "selection_animation");
            }
            match.selected = true;
            // without a previous selection the new one is shown without animation
            if (previous == null) {
                categoriesAdapter.notifyItemChanged(categoriesAdapter.getPosition(match), "selection");
                return;
            }
            categoriesAdapter.notifyItemChanged(categoriesAdapter.getPosition(match), "selection_animation");
        }
    }

    @Override
    public void restoreScrollState(Map<String, String> state) {
        // While hidden, the state waits in pendingState until showNews runs.
        if (!isVisible()) {
            pendingState = state;
        } else {
            BrowserUtils.restoreScrollPosition(state, layoutManager);
        }
    }

    @Override
    public void setScrollStopListener(ParamsListener listener) {
        // Replaces any earlier listener; null turns the notifications off.
        scrollStopListener = listener;
    }
}
