/*
 * Start page list adapter. The constructor builds the rows in display order: weather, currency on
 * non-phone screens, a static header, the collapsible category group and the bookmark section.
 * Each position is bound by its own item, and view holders are picked by the layout resource that
 * serves as the view type. The click handlers turn weather, bookmark, news and currency taps into
 * a URL plus a click source. They push that to the presenter's urlOpener and log an analytics
 * event.
 */
package app.mainpage.homescreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.ClickSource;
import app.di.DeviceType;
import app.browser.core.list.CollapseState;
import app.media.list.DelegateItem;
import app.media.list.ItemAdapter;
import app.media.list.ItemAdapter2;
import app.home.presenter.HomeContract;
import app.home.presenter.HomePresenter;
import app.subjects.PairSubject;

import java.util.HashMap;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.FavouriteData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.NewsData;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.Weather;

public class MainPageAdapter extends ItemAdapter {

    public HomeContract presenter;
    public WeatherItemDelegate weatherDelegate;
    public ItemAdapter2 staticHeaderDelegate;
    public CategoryHeaderDelegate headerDelegate;
    public DelegateItem categoryListDelegate;
    public CollapseState categoryDelegate;
    public LoadingItem loadingDelegate;
    public ItemAdapter2 bookmarkDelegate;
    public NoConnectionDelegate errorDelegate;
    /**
     * Stays null on phones, where no currency row is created.
     */
    public CurrencyItem currencyDelegate;

    public MainPageAdapter(HomeContract presenter) {
        this.presenter = presenter;

        weatherDelegate = new WeatherItemDelegate();
        // The lambda passes the constructor's presenter, which is the same object stored in the
        // field.
        weatherDelegate.clickListener = view -> onWeatherClick(presenter, view);

        staticHeaderDelegate = new ItemAdapter2();

        headerDelegate = new CategoryHeaderDelegate(presenter);
        categoryListDelegate = new CategoryListItem(presenter);
        // CollapseState expands or collapses the items under a single header item.
        // The category header is shown always, only the category list is collapsed/expanded.
        categoryDelegate = new CollapseState(headerDelegate, true);
        // The list item is linked to the collapse group before it is added as a child.
        categoryListDelegate.setAdapter(categoryDelegate);
        // When the group starts expanded, the insert is announced at the old child count, using
        // the list item's own count, so observers see the new rows. When collapsed, the child is
        // only stored, with no notification.
        if (categoryDelegate.expanded) {
            int count = categoryDelegate.getItemCount();
            categoryDelegate.children.add(categoryListDelegate);
            categoryDelegate.notifyItemRangeInserted(count, categoryListDelegate.getItemCount());
        } else {
            categoryDelegate.children.add(categoryListDelegate);
        }

        loadingDelegate = new LoadingItem();

        bookmarkDelegate = new ItemAdapter2();
        errorDelegate = new NoConnectionDelegate();

        // add initial elements
        addItem(weatherDelegate);
        // The currency tile is added only on non-phone screens, and its click opens the markets
        // page.
        if (KMApplication.instance.screenType != DeviceType.PHONE) {
            currencyDelegate = new CurrencyItem();
            currencyDelegate.clickListener = this::onCurrencyClick;

            addItem(currencyDelegate);
        }
        // The add order is the display order, so the category group sits between the static header
        // and the bookmarks.
        addItem(staticHeaderDelegate);
        addItem(categoryDelegate);
        addItem(bookmarkDelegate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A full bind; payload updates arrive through ItemAdapter's payload variant.
        getItem(position).bindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // Inflation already used viewType as a layout id. Each known layout gets its matching
        // holder, and any other layout, such as the favourite layout, falls through to
        // FavouriteViewHolder.
        switch (viewType) {
            case ru.velralin.browser.R.layout.item_category_header:
                return new CategoryHeaderDelegate.HeaderViewHolder(view);
            case ru.velralin.browser.R.layout.item_category_list:
                return new CategoryListItem.CategoryListViewHolder(view);
            case ru.velralin.browser.R.layout.item_currency:
                return new CurrencyItem.CurrencyViewHolder(view);
            case ru.velralin.browser.R.layout.item_loading:
                return new LoadingItem.LoadingViewHolder(view);
            case ru.velralin.browser.R.layout.item_news:
                return new NewsItemDelegate.NewsHolder(view);
            case ru.velralin.browser.R.layout.item_no_connection:
                return new NoConnectionDelegate.NoConnectionHolder(view);
            case ru.velralin.browser.R.layout.item_weather:
                return new WeatherItemDelegate.WeatherHolder(view);
            default:
                return new FavouriteItem.FavouriteViewHolder(view);
        }
    }

    /**
     * Does nothing until the weather row has data. The URL carries latitude and longitude, plus a
     * mode that differs between phone and larger screens.
     */
    public void onWeatherClick(HomeContract presenter, View view) {
        Weather weather = weatherDelegate.weather;
        HomePresenter homePresenter = (HomePresenter) presenter;
        if (weather != null) {
            String url = String.format(KMApplication.instance.screenType != DeviceType.PHONE
                    ? "http://forecast.portal.example/?mode=4&extf_lat=%s&extf_long=%s"
                    : "http://forecast.portal.example/?mode=1&extf_lat=%s&extf_long=%s", weather.getLatitude(), weather.getLongitude());
            PairSubject navigator = homePresenter.urlOpener;
            PairSubject.Entry event = new PairSubject.Entry(url, ClickSource.WIDGET_WEATHER);
            navigator.entries.onNext(event);
            Analytics.logEvent(AnalyticsEvent.START_PAGE_WEATHER_CLICK);
        }
    }

    /**
     * Opens the bookmark URL through the presenter's urlOpener and logs the URL and position, with
     * the position stored as a string.
     */
    public void onFavouriteClick(FavouriteData favourite, int position, View view) {
        PairSubject navigator = ((HomePresenter) presenter).urlOpener;
        PairSubject.Entry event = new PairSubject.Entry(favourite.getUrl(), ClickSource.BOOKMARKS_ON_START_PAGE);
        navigator.entries.onNext(event);
        HashMap map = new HashMap();
        map.put("url", favourite.getUrl());
        map.put("position", String.valueOf(position));
        Analytics.logEventWithParams(AnalyticsEvent.START_PAGE_BOOKMARK_CLICK, map);
    }

    public void onNewsClick(NewsData news, NewsItemDelegate delegate, View view) {
        // The logged position is the news item's index inside the bookmark section, not its
        // adapter position.
        int position = bookmarkDelegate.indexOf(delegate);
        PairSubject navigator = ((HomePresenter) presenter).urlOpener;
        PairSubject.Entry event = new PairSubject.Entry(news.getLink(), ClickSource.WIDGET_NEWS);
        navigator.entries.onNext(event);
        HashMap map = new HashMap();
        map.put("url", news.getLink());
        map.put("position", String.valueOf(position));
        Analytics.logEventWithParams(AnalyticsEvent.START_PAGE_NEWS_CLICK, map);
    }

    /**
     * Uses the same phone versus larger screen choice of mode as the weather URL, but needs no
     * data.
     */
    public void onCurrencyClick(View view) {
        HomePresenter homePresenter = (HomePresenter) presenter;
        String url = KMApplication.instance.screenType != DeviceType.PHONE ? "http://markets.portal.example/?mode=4"
                : "http://markets.portal.example/?mode=1";
        PairSubject navigator = homePresenter.urlOpener;
        PairSubject.Entry event = new PairSubject.Entry(url, ClickSource.WIDGET_FINANCE);
        navigator.entries.onNext(event);
        Analytics.logEvent(AnalyticsEvent.START_PAGE_CURRENCY_CLICK);
    }
}
