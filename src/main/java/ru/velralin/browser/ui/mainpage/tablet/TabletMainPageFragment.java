/*
 * Builds the tablet start page: a header with a sliding logo, a three-page news pager, weather and
 * currency panels, four fixed bookmark tiles, and a list that switches between frequent sites,
 * favorites and saved pages. onCreate makes the click listeners, the adapters and a history
 * content observer; onCreateView inflates the panels and fills newsViews; onViewCreated attaches
 * the list, the tiles and the tab listeners. The show methods copy the static MainPageData fields
 * into the view holders, so they need the views first. Orientation decides whether the header or
 * the tiles are visible, and it is reapplied on resume, on unhide and on configuration change.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.rate.LocaleHelper;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import app.analytics.Analytics;
import ru.velralin.browser.statistics.SputnikStatsConst.StatsOpenLinkType;
import ru.velralin.browser.db.history.DataHistoryProvider;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.savepages.SaveWebPageManager;
import ru.velralin.browser.savepages.SavedPageInfo;
import ru.velralin.browser.ui.mainpage.MainPageBaseFragment;
import ru.velralin.browser.ui.mainpage.MainPageData;
import ru.velralin.browser.ui.mainpage.weather.MainPageWeatherImageIds;
import ru.velralin.browser.widget.HeaderScrollListener;
import ru.velralin.browser.widget.MaskableFrameLayout;
import ru.velralin.browser.widget.ScrollObserver;

public class TabletMainPageFragment extends MainPageBaseFragment {
    /**
     * The same tag is used to add the fragment and to find it again, so obtainFragment reuses an
     * existing instance instead of adding a second one.
     */
    private static final String TAB_MAIN_PAGE_FRAGMENT = "tablet_main_page_fragment";

    /**
     * Holds the three news page holders. The same list object is handed to the pager adapter,
     * which reads its size and views directly, so it is filled in onCreateView before the pager
     * gets its adapter.
     */
    ArrayList<NewsViewHolder> newsViews;
    private TabletMainPageNewsPagerAdapter newsAdapter;
    RadioGroup newsGroup;

    private GridLayoutManager layoutManager;
    /**
     * Fixed bookmark tiles built in onViewCreated. BookmarkAdapter receives this list in onCreate
     * while it is still empty and reads it when binding.
     */
    private List<BookmarkItem> bookmarks;
    /**
     * Parent views of the bookmark tiles, kept so updateLayoutForOrientation can show or hide them
     * together.
     */
    private List<View> bookmarkContainers;
    private HeaderScrollListener headerScrollListener;

    private RadioGroup favoriteGroup;
    private CompoundButton.OnCheckedChangeListener favoriteCheckedListener;

    public View.OnClickListener bookmarkClickListener;
    public View.OnClickListener siteClickListener;
    public View.OnClickListener savedPageClickListener;
    private BookmarkAdapter bookmarkAdapter;
    private SitesAdapter sitesAdapter;
    private FavoritesAdapter favoritesAdapter;
    private SavedPagesAdapter savedPagesAdapter;

    HeaderViewHolder headerHolder;
    WeatherViewHolder weatherHolder;
    CourseViewHolder courseHolder;

    FavoriteTabsHolder favoriteTabs;

    private TextView newsTitle;

    private RecyclerView favoriteList;
    private TextView emptyTextUp;
    private TextView emptyTextDown;
    private View favoriteEmptyView;

    private ViewPager newsPager;

    private HistoryObserver historyObserver;

    // отрисовывает погоду
    void showWeather() {
        // The holder exists only after onCreateView, so this must not run before it.
        weatherHolder.progress.setVisibility(View.GONE);
        // The weather type is mapped to a drawable resource by MainPageWeatherImageIds. The degree sign is
        // appended to the temperature, so 5 becomes "5°".
        int icon = MainPageWeatherImageIds.getImageId(MainPageData.weatherConditionId);
        weatherHolder.icon.setImageResource(icon);
        weatherHolder.temperature.setText(String.format("%s\u00b0", MainPageData.temperature));
        weatherHolder.description.setText(MainPageData.weatherCondition);
        weatherHolder.cityView.setText(MainPageData.cityName);
    }

    // отрисовывает новости
    void showNews() {
        if (MainPageData.newsLoaded) {
            // At most three clusters are shown because only three holders exist. With two
            // clusters, the third holder keeps its previous progress state and title. Nothing
            // happens until newsLoaded is set.
            int min = Math.min(3, MainPageData.newsClusters.size());
            for (int i = 0; i < min; i++) {
                NewsViewHolder holder = newsViews.get(i);
                holder.progress.setVisibility(View.GONE);
                holder.title.setText(MainPageData.newsClusters.get(i).getTitle());
            }
        }
    }

    // отрисовывает курс валют
    void showCourses() {
        courseHolder.progress.setVisibility(View.GONE);
        courseHolder.usdLabel.setText("USD");
        // The values come from formatRate, so each rate is followed by its signed change with two
        // decimals.
        courseHolder.usdValue.setText(formatRate(MainPageData.usdRate, MainPageData.usdChange));
        courseHolder.eurLabel.setText("EUR");
        courseHolder.eurValue.setText(formatRate(MainPageData.eurRate, MainPageData.eurChange));
    }

    // показывает индикаторы загрузки для ещё не загруженных данных
    void showProgressForMissingData() {
        // A panel gets a spinner only while its flag in MainPageData is still false, and loaded
        // panels are left as they are. The news loop expects exactly three holders in newsViews.
        if (!MainPageData.weatherLoaded) {
            weatherHolder.progress.setVisibility(View.VISIBLE);
        }
        if (!MainPageData.currencyLoaded) {
            courseHolder.progress.setVisibility(View.VISIBLE);
        }
        if (!MainPageData.newsLoaded) {
            for (int i = 0; i < 3; i++) {
                newsViews.get(i).progress.setVisibility(View.VISIBLE);
            }
        }
    }

    // скрывает все индикаторы загрузки
    void hideProgress() {
        // Unlike showProgressForMissingData, this hides every spinner regardless of the loaded
        // flags.
        weatherHolder.progress.setVisibility(View.GONE);
        courseHolder.progress.setVisibility(View.GONE);
        for (int i = 0; i < 3; i++) {
            newsViews.get(i).progress.setVisibility(View.GONE);
        }
    }

    public static TabletMainPageFragment findFragment(FragmentManager fm) {
        // Returns null when no fragment with this tag has been added to the manager.
        return (TabletMainPageFragment)fm.findFragmentByTag(TAB_MAIN_PAGE_FRAGMENT);
    }

    public static TabletMainPageFragment obtainFragment(FragmentManager fm) {
        TabletMainPageFragment fragment = findFragment(fm);
        if (fragment == null) {
            fragment = new TabletMainPageFragment();
            // The transaction is committed, not executed at once, so a new fragment has no view
            // yet, and a findFragment call made right after may still return null.
            fm.beginTransaction()
                    .add(R.id.ui_main_web_tab_container, fragment, TAB_MAIN_PAGE_FRAGMENT)
                    .commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both lists are created once here and handed to adapters below; their contents are added
        // later in onCreateView and onViewCreated.
        newsViews = new ArrayList<>();
        bookmarks = new ArrayList<>(8);

        siteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Site and favorite rows keep the page address in the view tag and open it in the
                // current tab, reported as a start screen link.
                String url = (String)view.getTag();
                getHostActivity().getUiController().loadUrl(
                        getHostActivity().getUiController().getCurrentTab(), url, StatsOpenLinkType.START_SCREEN);
            }
        };

        savedPageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SavedPageInfo savedPage = (SavedPageInfo) view.getTag();
                getHostActivity().getUiController().loadSavedPage(savedPage);
                // After a saved page is opened, the saved page infos are loaded again from disk.
                SaveWebPageManager.getInstance().loadInfosFromDisk();
            }
        };

        bookmarkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = (String)view.getTag();
                // The tile address is opened through openAppOrUrl first. It is then compared with
                // a few fixed addresses to choose an analytics event, and any other address is
                // opened without one.
                openAppOrUrl(url);

                if (url.equals("https://play.google.com/store/apps/details?id=ru.velralin.myhome")) {
                    Analytics.trackMyHome();
                } else if (url.equals("https://play.google.com/store/apps/details?id=ru.velralin.health")) {
                    Analytics.trackHealth();
                } else if (url.equals("http://www.portal.example/")) {
                    Analytics.trackSputnik();
                } else if (url.equals("https://play.google.com/store/apps/details?id=ru.rostel")) {
                    Analytics.trackRostel();
                }
            }
        };

        weatherClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The link carries the stored latitude and longitude exactly as %s prints them.
                String url = String.format("http://weather.portal.example/?mode=4&extf_lat=%s&extf_long=%s",
                        MainPageData.latitude, MainPageData.longitude);
                Tab tab = getHostActivity().getUiController().getCurrentTab();
                getHostActivity().getUiController().loadUrl(tab, url, StatsOpenLinkType.START_SCREEN);

                Analytics.trackWeather();
            }
        };

        newsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tab tab = getHostActivity().getUiController().getCurrentTab();
                getHostActivity().getUiController().loadUrl(tab, "http://news.portal.example/?mode=4", StatsOpenLinkType.START_SCREEN);

                Analytics.trackNews();
            }
        };

        currencyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tab tab = getHostActivity().getUiController().getCurrentTab();
                getHostActivity().getUiController().loadUrl(tab, "http://finance.portal.example/?mode=4", StatsOpenLinkType.START_SCREEN);

                Analytics.trackFinance();
            }
        };


        // The adapters are made after the listeners because each one takes a listener; favorites
        // and frequent sites share siteClickListener.
        newsAdapter = new TabletMainPageNewsPagerAdapter(newsViews);
        bookmarkAdapter = new BookmarkAdapter(bookmarks, bookmarkClickListener);
        sitesAdapter = new SitesAdapter(siteClickListener);
        favoritesAdapter = new FavoritesAdapter(siteClickListener);
        savedPagesAdapter = new SavedPagesAdapter(savedPageClickListener);

        // The observer watches the history provider URI including its descendants, and it is
        // unregistered in onDestroy, so the registration lasts as long as the fragment instance.
        historyObserver = new HistoryObserver(this, handler);
        getActivity().getContentResolver().registerContentObserver(DataHistoryProvider.CONTENT_URI, true, historyObserver);
    }

    final void selectFavoriteTab() {
        // Runs the show method that matches the checked radio button. If nothing is checked, or
        // the checked button is none of the three tabs, the list is left as it is.
        int checkedId = favoriteGroup.getCheckedRadioButtonId();
        RadioButton checked = (RadioButton)favoriteGroup.findViewById(checkedId);
        if (checked == favoriteTabs.sitesTab) {
            showSites();
        } else if (checked == favoriteTabs.favoritesTab) {
            showFavorites();
        } else if (checked == favoriteTabs.savedPagesTab) {
            showSavedPages();
        }
    }

    // выводит список сохр.страниц
    final void showSavedPages() {
        // выбираем сохр.страницы
        favoriteList.setAdapter(savedPagesAdapter);
        // Reload runs after the adapter is attached. The count it produces decides between the
        // list and the empty view with the saved pages texts and icon.
        savedPagesAdapter.reload();
        if (savedPagesAdapter.getCount() > 0) {
            favoriteEmptyView.setVisibility(View.GONE);
        } else {
            emptyTextUp.setText(getResources().getString(R.string.empty_list_saved_pages_up));
            emptyTextUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_btn_head_saved_pages_selected, 0);
            emptyTextDown.setText(getResources().getString(R.string.empty_list_saved_pages_down));
            favoriteEmptyView.setVisibility(View.VISIBLE);
        }

    }

    // выводит список избранного
    final void showFavorites() {
        favoriteList.setAdapter(favoritesAdapter);
        // Follows the same pattern as showSavedPages, but uses the favorites texts and icon.
        favoritesAdapter.reload();
        if (favoritesAdapter.getCount() > 0) {
            favoriteEmptyView.setVisibility(View.GONE);
        } else {
            emptyTextUp.setText(getResources().getString(R.string.empty_list_favorites_up));
            emptyTextUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_btn_head_favorite_disabled, 0);
            emptyTextDown.setText(getResources().getString(R.string.empty_list_favorites_down));
            favoriteEmptyView.setVisibility(View.VISIBLE);
        }
    }

    // выводит список наиболее частых сайтов
    final void showSites() {
        // выбираем sitesTab
        favoriteList.setAdapter(sitesAdapter);
        sitesAdapter.reload();
        // The frequent sites tab has no empty state: the empty view is hidden even when reload
        // gives no rows.
        favoriteEmptyView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ui_main_tablet_fragment, container, false);

        View mainHeder = root.findViewById(R.id.ui_main_tablet_head_info_layout);
        headerHolder = new HeaderViewHolder(mainHeder);
        // The logo draws through this mask, and startLogoAnimation later slides it by the mask's
        // width.
        headerHolder.logo.setMask(R.drawable.img_main_logo_sputnik_mask);

        headerScrollListener = new HeaderScrollListener() {
            @Override
            public void setScrollThreshold(int threshold) {
                headerHolder.scrollThreshold = threshold;
            }

            @Override
            public void onHeaderScrolled(int scrollY) {
                // The small header stays invisible until the scroll reaches the threshold reported
                // through setScrollThreshold. With threshold 200, scrollY 150 hides it and 250
                // shows it. updateLayoutForOrientation writes the same visibility.
                headerHolder.headerLayout.setVisibility(scrollY < headerHolder.scrollThreshold ? View.INVISIBLE : View.VISIBLE);
            }
        };
        ScrollObserver.attach(mainHeder, headerScrollListener);

        // заголовок "Новости"
        newsTitle=(TextView)root.findViewById(R.id.ui_main_tablet_news_title);


        // новости
        View newsItemFirst = inflater.inflate(R.layout.item_main_page_tablet_news, root, false);
        // The three news items are inflated without attaching them to root, because the pager adds
        // them itself in instantiateItem. Every item opens the same news section on click.
        NewsViewHolder newsFirstHolder = new NewsViewHolder(newsItemFirst);
        newsViews.add(newsFirstHolder);
        newsItemFirst.setOnClickListener(newsClickListener);

        View newsItemSecond = inflater.inflate(R.layout.item_main_page_tablet_news, root, false);
        newsItemSecond.setOnClickListener(newsClickListener);
        NewsViewHolder newsSecondHolder = new NewsViewHolder(newsItemSecond);
        newsViews.add(newsSecondHolder);

        View newsItemThird = inflater.inflate(R.layout.item_main_page_tablet_news, root, false);
        newsItemThird.setOnClickListener(newsClickListener);
        NewsViewHolder newsThirdHolder = new NewsViewHolder(newsItemThird);
        newsViews.add(newsThirdHolder);

        newsPager = (ViewPager)root.findViewById(R.id.ui_main_tablet_news_pager);
        newsPager.setAdapter(newsAdapter);
        // With three pages and a limit of three, every page stays within the kept range, so the
        // pager never needs to drop one.
        newsPager.setOffscreenPageLimit(3);
        newsPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                Analytics.trackNewsSwipe();

                int id = -1;
                // Positions 0 to 2 map to the three indicator buttons. Any other position leaves
                // id at -1, and check(-1) clears the group. newsGroup is assigned just below; the
                // callback reads it only when a page is selected later.
                switch (position) {
                case 0:
                    id = R.id.ui_main_tablet_news_group_1;
                    break;
                case 1:
                    id = R.id.ui_main_tablet_news_group_2;
                    break;
                case 2:
                    id = R.id.ui_main_tablet_news_group_3;
                    break;
                }
                newsGroup.check(id);
            }
        });

        newsGroup = (RadioGroup)root.findViewById(R.id.ui_main_tablet_news_group);

        // погода
        View weatherItemLayout = inflater.inflate(R.layout.item_main_page_tablet_weather, root, false);
        weatherHolder = new WeatherViewHolder(weatherItemLayout);
        ViewGroup weatherContainer = (ViewGroup)root.findViewById(R.id.ui_main_tablet_weather_layout);
        // The whole container is the click target for the weather link, while the city label has
        // its own cityClickListener.
        weatherContainer.addView(weatherItemLayout);
        weatherContainer.setOnClickListener(weatherClickListener);
        weatherHolder.cityView.setOnClickListener(cityClickListener);

        // курс валют
        View courseItemLayout = inflater.inflate(R.layout.item_main_page_tablet_course, root, false);
        courseHolder = new CourseViewHolder(courseItemLayout);
        ViewGroup courseContainer = (ViewGroup)root.findViewById(R.id.ui_main_tablet_course_layout);
        courseContainer.addView(courseItemLayout);
        courseContainer.setOnClickListener(currencyClickListener);

        // закладки
        favoriteGroup = (RadioGroup)root.findViewById(R.id.ui_main_tablet_favorite_layout);
        // FavoriteTabsHolder exposes the three tab buttons that selectFavoriteTab and
        // favoriteCheckedListener compare by identity.
        favoriteTabs = new FavoriteTabsHolder(favoriteGroup);

        favoriteEmptyView = root.findViewById(R.id.favorite_text_empty);
        emptyTextUp = (TextView)root.findViewById(R.id.empty_text_up);
        emptyTextDown = (TextView)root.findViewById(R.id.empty_text_down);

        return root;
    }

    // добавляет фавориты
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.getContext();
        // One span makes the grid a single-column list.
        layoutManager = new GridLayoutManager(view.getContext(), 1);

        // список наиболее частых сайтов
        favoriteList = (RecyclerView)view.findViewById(R.id.ui_main_tablet_favorite_list);
        favoriteList.setAdapter(sitesAdapter);
        favoriteList.setLayoutManager(layoutManager);

        // Four fixed tiles, each with the id of its container in the layout, an icon, a title from
        // LocaleHelper and the address its click opens.
        bookmarks.add(new BookmarkItem(R.id.ui_main_tablet_bookmark_v1, R.drawable.img_top50_sputnik_moydom, LocaleHelper.getInstance().getString(R.string.default_favorite_my_house), "http://home.portal.example/"));
        bookmarks.add(new BookmarkItem(R.id.ui_main_tablet_bookmark_v2, R.drawable.img_top50_sputnik_health, LocaleHelper.getInstance().getString(R.string.default_favorite_medicaments), "http://health.portal.example/"));
        bookmarks.add(new BookmarkItem(R.id.ui_main_tablet_bookmark_v3, R.drawable.img_top50_sputnik, LocaleHelper.getInstance().getString(R.string.default_favorite_sputnik), "http://www.portal.example/"));
        bookmarks.add(new BookmarkItem(R.id.ui_main_tablet_bookmark_v4, R.drawable.img_tile_gosuslugi, LocaleHelper.getInstance().getString(R.string.default_favorite_gosuslugi), "https://www.gosuslugi.ru/"));

        bookmarkContainers = new ArrayList<>();
        ViewGroup bookmarkParent = (ViewGroup)view;
        for (int i=0, size=bookmarks.size(); i<size; ++i) {
            // Each tile holder is created and bound through the adapter by position, then placed
            // into the container named by its item's id rather than into a RecyclerView.
            BookmarkViewHolder bookmarkHolder= bookmarkAdapter.createViewHolder(bookmarkParent);
            bookmarkAdapter.bindViewHolder(bookmarkHolder, i);
            BookmarkItem item = bookmarks.get(i);
            ViewGroup bookmarkContainer = (ViewGroup)bookmarkParent.findViewById(item.containerId);
            bookmarkContainer.addView(bookmarkHolder.itemView);
            bookmarkContainers.add(bookmarkContainer);
        }

        sendDelayedRefresh();


        // Shows the list for whichever tab is checked now. This runs before the listeners are
        // attached, so the first display comes only from here.
        selectFavoriteTab();

        favoriteCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switching a RadioGroup fires false for the old button and true for the new one;
                // the false call is ignored so the list loads once.
                if (!isChecked) {
                    return;
                }
                if (compoundButton == favoriteTabs.sitesTab) {
                    showSites();
                } else if (compoundButton == favoriteTabs.favoritesTab) {
                    showFavorites();
                } else if (compoundButton == favoriteTabs.savedPagesTab) {
                    showSavedPages();
                }
            }
        };

        favoriteTabs.sitesTab.setOnCheckedChangeListener(favoriteCheckedListener);
        favoriteTabs.favoritesTab.setOnCheckedChangeListener(favoriteCheckedListener);
        favoriteTabs.savedPagesTab.setOnCheckedChangeListener(favoriteCheckedListener);

        // Runs after bookmarkContainers is filled, because updateLayoutForOrientation loops over
        // it.
        int orientation = getResources().getConfiguration().orientation;
        updateLayoutForOrientation(orientation);

        startLogoAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The orientation may have changed while the fragment was paused, so the header and tiles
        // are set again.
        int orientation = getResources().getConfiguration().orientation;
        updateLayoutForOrientation(orientation);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        getActivity().getContentResolver().unregisterContentObserver(historyObserver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        int orientation = getResources().getConfiguration().orientation;
        // When the fragment is shown again, the layout is reapplied and the checked favorite tab
        // is redisplayed, which reloads its list.
        updateLayoutForOrientation(orientation);

        // выбор закладок в лайаоте
        selectFavoriteTab();
    }

    static String formatRate(String rate, float change) {
        // The ru-RU locale gives a comma decimal separator, and %+.2f always prints the sign. For
        // example, rate "75.10" with change 0.5 gives "75.10 +0,50", and change -1.234 gives
        // "75.10 -1,23". The rate string is inserted unchanged.
        java.util.Locale locale = new java.util.Locale("ru", "RU");
        return String.format(locale, "%s %+.2f", rate, change);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation(newConfig.orientation);

    }

    private void updateLayoutForOrientation(int orientation) {
        // Only tablets are affected: landscape hides the header and shows the bookmark tiles, and
        // any other orientation does the reverse. headerHolder and bookmarkContainers must already
        // exist.
        if (KMApplication.isTablet()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                headerHolder.headerLayout.setVisibility(View.GONE);
                for (int i=0, size=bookmarkContainers.size(); i<size; ++i) {
                    bookmarkContainers.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                headerHolder.headerLayout.setVisibility(View.VISIBLE);
                for (int i=0, size=bookmarkContainers.size(); i<size; ++i) {
                    bookmarkContainers.get(i).setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public final int getNewsLimit() {
        // Three matches the three news holders and pager pages built in onCreateView.
        return 3;
    }

    @Override
    public final Handler createHandler() {
        return new FragmentHandler(this);
    }


    public final void startLogoAnimation() {
        if (headerHolder != null) {
            MaskableFrameLayout logo = headerHolder.logo;
            // запускаем анимацию, только если она ещё не идёт
            if (logo.animator == null || !logo.animator.isRunning()) {
                // ObjectAnimator drives the logo's positionX property from minus the mask's width
                // to zero over 1500 ms, easing in and out. With a mask 120 wide, the logo moves
                // from -120 to 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(logo, "positionX",
                        new float[]{-logo.mask.getIntrinsicWidth(), 0.0F}).setDuration(1500L);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                logo.animator = animator;
                logo.animator.start();
            }
        }
    }
}
