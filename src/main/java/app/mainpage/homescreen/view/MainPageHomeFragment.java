/*
 * Shows the home page as a grid whose rows come from MainPageAdapter delegates, driven by a
 * HomePresenter that is created together with the view. onCreateView builds the presenter, adapter
 * and grid. onStart subscribes to favourite, reload and city events and starts the loads. onStop
 * stops location updates and clears the subscriptions. Pull to refresh zips four loads into one
 * result. Scroll position travels as a string map through setParams and getParams, and is held
 * back while the fragment is hidden.
 */
package app.mainpage.homescreen.view;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.BrowserUtils;

import java.util.List;
import java.util.Map;

import app.di.AppDependencies;
import app.di.DeviceType;
import app.di.UserSettings;
import app.media.list.DelegateItem;
import app.home.presenter.HomeDataCombiner;
import app.home.presenter.HomeContract;
import app.home.presenter.HomePresenter;
import app.mainpage.homescreen.adapter.CategoryItem;
import app.mainpage.homescreen.adapter.CategoryListItem;
import app.mainpage.homescreen.adapter.DefaultCategoryHeaderDelegate;
import app.mainpage.homescreen.adapter.MainPageAdapter;
import app.main.pager.ParamsListener;
import app.main.pager.PageDataHolder;
import app.browser.core.list.CollapseState;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CurrencyData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.FavouriteData;

public class MainPageHomeFragment extends Fragment implements MainPageView, PageDataHolder {

	public MainPageAdapter adapter;
	public RecyclerView recyclerView;
	public GridLayoutManager layoutManager;
	public SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Holds scroll params that arrived while the fragment was hidden, until applyPendingParams
	 * passes them on.
	 */
	public Map<String, String> pendingParams;
	public ParamsListener scrollListener;

	/**
	 * Set in onCreateView and null before that point; the lifecycle and refresh methods skip their
	 * work while it is null.
	 */
	public HomeContract presenter;

	public MainPageHomeFragment() {
		// empty
	}

	public void replaceErrorWithContent() {
		// Acts only while the error row is shown; otherwise the adapter is left as it is.
		if (adapter.positionOf(adapter.errorDelegate) != -1) {
			// The category row goes in at the bookmark row's position, so it ends up just above
			// that row. Weather is inserted at 0 last, so on non-phone screens the top rows read
			// weather, then currency.
			adapter.insertItem(adapter.positionOf(adapter.bookmarkDelegate), adapter.categoryDelegate);
			adapter.removeItem(adapter.errorDelegate);
			if (KMApplication.instance.screenType != DeviceType.PHONE) {
				adapter.insertItem(0, adapter.currencyDelegate);
			}
			adapter.insertItem(0, adapter.weatherDelegate);
		}
	}

	public void hideRefreshing() {
		swipeRefreshLayout.setRefreshing(false);
	}

	public void applyPendingParams() {
		// The stored map is dropped after the call, so setParams receives it at most once.
		if (pendingParams != null) {
			setParams(pendingParams);
			pendingParams = null;
		}
	}

	public void selectCategory(CategoryData category) {
		// Every header item is cast to CategoryItem. The match relies on CategoryItem.equals
		// against a fresh item built from the category.
		DefaultCategoryHeaderDelegate headerDelegate = (DefaultCategoryHeaderDelegate) ((CategoryListItem) adapter.categoryListDelegate).categoryAdapter.headerDelegate;
		CategoryItem previousItem = null;
		CategoryItem newItem = new CategoryItem(category);
		CategoryItem targetItem = null;
		for (DelegateItem item : headerDelegate.items) {
			if (item.equals(newItem)) {
				targetItem = (CategoryItem) item;
				break;
			}
		}
		// Nothing changes when no item matches or when the match is already selected. Otherwise
		// the first selected item is cleared and redrawn with the animated payload before the
		// target is marked.
		if (targetItem != null && !targetItem.selected) {
			for (DelegateItem item : headerDelegate.items) {
				CategoryItem categoryItem = (CategoryItem) item;
				if (categoryItem.selected) {
					previousItem = categoryItem;
					break;
				}
			}
			if (previousItem != null) {
				previousItem.selected = false;
				headerDelegate.notifyItemChanged(headerDelegate.indexOf(previousItem), "selection_animation");
			}
			targetItem.selected = true;
			// animate only when the selection moves from another item
			if (previousItem == null) {
				headerDelegate.notifyItemChanged(headerDelegate.indexOf(targetItem), "selection");
				return;
			}
			headerDelegate.notifyItemChanged(headerDelegate.indexOf(targetItem), "selection_animation");
		}
	}

	/**
	 * Shows the refresh spinner first. The four sources are zipped, so the combined result arrives
	 * only after each has emitted, and one failure fails the whole load. The terminate hook runs
	 * on both completion and error. The subscription is added to the presenter's set so that onStop
	 * unsubscribes it.
	 */
	public void refreshData() {
		if (presenter != null) {
			// The spinner is switched on through the presenter's host, which is cast back to this
			// fragment type.
			final HomePresenter homePresenter = (HomePresenter) presenter;
			((MainPageHomeFragment) homePresenter.host).swipeRefreshLayout.setRefreshing(true);
			Observable<List<FavouriteData>> favourites = homePresenter.loadFavourites();
			Observable<Location> location = homePresenter.loadLocation();
			Observable<List<CategoryData>> categories = homePresenter.loadCategories();
			Observable<List<CurrencyData>> currencies = homePresenter.loadCurrencies();
			HomeDataCombiner combiner = HomeDataCombiner.INSTANCE;
			// zip all four sources into a single load
			Observable zipped = Observable.zip(favourites, location, categories, currencies, combiner);
			// doAfterTerminate runs hideProgress after onFailed, or after the stream completes.
			Action0 onTerminate = () -> homePresenter.hideProgress();
			// The zipped stream is raw, so the callbacks receive Object. The combined result is
			// cast to Void for onDone, and the error is cast to Throwable for onFailed.
			Subscription subscription = zipped.doAfterTerminate(onTerminate).subscribe(result -> homePresenter.onDone((Void) result), error -> homePresenter.onFailed((Throwable) error));
			homePresenter.subscriptions.add(subscription);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.item_main_page_home, container, false);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.item_main_page_home_swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.progress));

		// The hosting activity must implement AppDependencies, or this cast throws
		// ClassCastException.
		UserSettings settings = ((AppDependencies) getActivity()).getUserSettings();

		presenter = new HomePresenter(this, settings);

		recyclerView = (RecyclerView) view.findViewById(R.id.item_main_page_home_recycler);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Whenever scrolling comes to rest, the listener is called with null params.
				// Nothing is sent if no listener is set.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (scrollListener != null) {
						scrollListener.onParamsChanged(null);
					}
				}
			}
		});

		adapter = new MainPageAdapter(presenter);

		// The column count comes from a resource, so it can differ by configuration, such as
		// orientation.
		final int columns = this.getResources().getInteger(R.integer.main_page_home_span_count);
		// init layout manager and adapter
		layoutManager = new GridLayoutManager(this.getContext(), columns, GridLayoutManager.VERTICAL, false);
		// The adapter's span count, its span-size lookup and the layout manager's column count
		// must agree; updateLayout repeats these steps.
		adapter.spanCount = columns;
		layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (presenter != null) {
			// FIXME: don't cast
			final HomePresenter homePresenter = (HomePresenter) presenter;
			// Each subscription joins the presenter's set, so onStop can drop all three event
			// streams at once.
			Subscription favouriteSubscription = homePresenter.favouriteChanges.favourites.subscribe(event -> homePresenter.onFavouriteDeleted(event));
			homePresenter.subscriptions.add(favouriteSubscription);
			Subscription reloadSubscription = homePresenter.favouritesReload.dismisses.subscribe(event -> homePresenter.onFavouritesChanged(event));
			homePresenter.subscriptions.add(reloadSubscription);
			Subscription locationSubscription = homePresenter.cityChanges.titles.subscribe(event -> homePresenter.onCityChanged(event));
			homePresenter.subscriptions.add(locationSubscription);

			homePresenter.loadFavourites();
			homePresenter.loadLocation();
			// Currencies load only on non-phone screens, which matches the currency row that
			// replaceErrorWithContent adds only there.
			if (KMApplication.instance.screenType != DeviceType.PHONE) {
				homePresenter.loadCurrencies();
			}
			homePresenter.loadCategories();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (presenter != null) {
			// FIXME: don't cast
			HomePresenter homePresenter = (HomePresenter) presenter;
			// Location updates stop first. Then the set holding the subscriptions from onStart and
			// refreshData is cleared, so the next onStart begins with an empty set.
			homePresenter.locationModel.removeUpdates();
			homePresenter.subscriptions.clear();
		}
	}

	@Override
	public void setParams(Map<String, String> params) {
		// While the fragment is hidden, only the latest map is kept; a later call overwrites an
		// earlier pending one.
		if (isVisible()) {
			BrowserUtils.restoreScrollPosition(params, layoutManager);
		} else {
			this.pendingParams = params;
		}
	}

	@Override
	public Map<String, String> getParams() {
		return BrowserUtils.saveScrollPosition(layoutManager, recyclerView);
	}

	@Override
	public void setParamsListener(ParamsListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait trigger a relayout; an undefined orientation leaves the grid
		// unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateLayout();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			updateLayout();
		}
	}

	/**
	 * Re-reads the column count and padding, which depend on configuration. The lookup is
	 * reinstalled before setSpanCount so that the adapter's new count is already in place.
	 */
	public final void updateLayout() {
		int columns = this.getResources().getInteger(R.integer.main_page_home_span_count);
		adapter.spanCount = columns;
		layoutManager.setSpanSizeLookup(adapter.spanSizeLookup);
		layoutManager.setSpanCount(columns);
		int horizontalPadding = this.getResources().getDimensionPixelOffset(R.dimen.main_page_horizontal_padding);
		int verticalPadding = this.getResources().getDimensionPixelOffset(R.dimen.main_page_vertical_padding);
		// The top padding is zero, the bottom padding uses the vertical value, and both sides use
		// the horizontal value.
		recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding);
	}

	public void enableListMode() {
		CollapseState categoryDelegate = adapter.categoryDelegate;
		// Toggles only when the category row is collapsed, so a repeated call changes nothing.
		// After toggling, item 0 is redrawn with the mode payload.
		if (!categoryDelegate.expanded) {
			categoryDelegate.toggleListMode();
			adapter.categoryDelegate.notifyItemChanged(0, "mode");
		}
	}

	public void disableListMode() {
		CollapseState categoryDelegate = adapter.categoryDelegate;
		// Works like enableListMode in reverse: it toggles only while the row is expanded, then
		// redraws item 0 with the same payload.
		if (categoryDelegate.expanded) {
			categoryDelegate.toggleListMode();
			adapter.categoryDelegate.notifyItemChanged(0, "mode");
		}
	}

}
