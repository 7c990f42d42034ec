/*
 * Hosts a ViewPager of three page types (0 bookmarks, 1 home, 2 history) in a fragment that adds
 * itself to, and removes itself from, an injected FragmentManager. openPage switches the visible
 * page through showPage, or, when the fragment is not shown, records the target page and params
 * and commits an add; onCreateView then builds the adapter and replays that state. Each page
 * change either reaches onPageShown through the pager listener or is handled directly by
 * openPage's add path. onPageShown counts visits in the onboarding preferences and shows a
 * one-time overlay, while updateHistoryUrl rewrites the WebView's current history entry through
 * JavaScript to match the page and its params. The presenter's holder may be null, and it is
 * refreshed in onStart and on configuration changes and cancelled in onStop.
 */
package ru.velralin.browser.ui.mainpage2.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.core.util.ui.ResourceStrings;

import java.util.Map;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.di.DaggerAppComponent;
import browser.core.app.page.PageState;
import app.mainpage.tabs.MainTabsController;
import browser.core.app.ui.mainpage.component.AppComponent;
import browser.core.app.ui.mainpage.holder.PresenterHolderBase;
import app.main.pager.MainPageHost;
import app.main.pager.MainPagerAdapter;
import app.main.pager.PageDataHolder;
import app.ui.onboarding.OnboardingManager;
import app.ui.onboarding.OnboardingOverlay;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

/**
 * Главный UI-контейнер с табами закладок, домашней страницы и истории.
 */
public class MainPageFragment extends Fragment implements MainPageHost {
    /**
     * Tag under which openPage adds this fragment to the container.
     */
    public static final String TAG = MainPageFragment.class.getSimpleName();

    /**
     * Taken from the application component in the constructor. Its holder may be null, so most
     * uses check it first.
     */
    public MainTabsController presenter;

    /**
     * Must be set from outside before openPage or close; both do nothing while it is null.
     */
    public FragmentManager fragmentManager;
    public ViewPager viewPager;
    /**
     * Created in onCreateView. It maps page types to pager positions and keeps params for pages
     * whose fragments do not exist yet.
     */
    public MainPagerAdapter pageAdapter;

    // 0 - закладки, 1 - домашняя страница, 2 - история
    public int currentPage = 1;

    /**
     * True from the moment openPage commits its add transaction until onAttach runs. While it is
     * set, openPage ignores calls, so a second add cannot be queued.
     */
    public boolean pendingAdd;
    /**
     * Params saved by openPage while the fragment is not shown. onCreateView hands them to
     * showPage once and then clears them.
     */
    public Map<String, String> pendingParams;

    public ImageView backgroundView;

    public OnboardingManager onboardingHelper;

    /**
     * The application component must already exist when this fragment is instantiated, because
     * both collaborators are pulled from it here.
     */
    public MainPageFragment() {
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        presenter = component.mainTabsControllerProvider.get();
        onboardingHelper = component.onboardingManagerProvider.get();
    }


    /**
     * Callable only after onCreateView has set backgroundView. The ImageView is cleared before the
     * old bitmap is recycled, so it never draws a recycled bitmap. A recycled bitmap is unusable
     * everywhere, so a bitmap handed in here must not be shown by another view once it is
     * replaced.
     */
    @Override
    public void setBackgroundDrawable(Drawable backgroundDrawable) {

        //Освобождаем битмап старого фона вручную
        Drawable d = backgroundView.getDrawable();
        if (d != null) {
            if (d instanceof BitmapDrawable) {
                backgroundView.setImageDrawable(null);
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                if (b != null) {
                    b.recycle();
                }
            }
        }

        //Установка нового
        backgroundView.setImageDrawable(backgroundDrawable);
    }

    /**
     * pageAdapter must exist, because it is read before the null check. A negative position means
     * the adapter has no page for this type, and the call then does nothing. If the target
     * fragment already exists, it receives the params at once. Otherwise they are stored in
     * pageParams under the type for the adapter to apply when it creates that page.
     */
    public final void showPage(int type, Map<String, String> params) {

        int position = pageAdapter.pageMapper.toPosition(type);

        if (viewPager != null && position > -1) {
            //Смена позиции в pager
            viewPager.setCurrentItem(position, false);

            //Передача параметров нужному фрагменту
            PageDataHolder pageFragment = (PageDataHolder) getChildFragmentManager().findFragmentByTag(pageAdapter.pageTags
                    .get(position));
            if (pageFragment != null) {
                pageFragment.setParams(params);
            } else {
                //Настраиваем параметры для последующей инициализации
                pageAdapter.pageParams.put(type, params);
            }
        }
    }

    /**
     * Only types 0 and 1 do anything. The flag is written before the overlay is shown, so each
     * overlay appears at most once across launches, and helper.shown keeps a second overlay from
     * opening in the same session.
     */
    public final void onPageShown(int currentPage) {
        if (currentPage == 0) {
            OnboardingManager helper = this.onboardingHelper;
            int counter = helper.preferences.getInt("counterbookmarks", 0);
            int nextCounter = counter + 1;
            // On bookmarks, the first visit only moves the counter from 0 to 1. Every later visit
            // tries to show the overlay until its flag is set.
            if (counter == 0) {
                helper.preferences.edit().putInt("counterbookmarks", nextCounter).apply();
            } else if (!helper.preferences.getBoolean("bookmark", false) && !helper.shown) {
                helper.shown = true;
                helper.preferences.edit().putBoolean("bookmark", true).apply();
                helper.overlay = new OnboardingOverlay(helper.engine, helper);
                helper.overlay.show(R.layout.ui_onboarding_bookmarks);
            }
        } else if (currentPage == 1) {
            OnboardingManager helper = this.onboardingHelper;
            int counter = helper.preferences.getInt("counterhome", 0);
            int nextCounter = counter + 1;
            // On home, the counter goes 0→1 on the first visit and 1→2 on the second. The third
            // visit finds 2 and shows the overlay.
            if (counter < 2) {
                helper.preferences.edit().putInt("counterhome", nextCounter).apply();
            } else if (!helper.preferences.getBoolean("home", false) && !helper.shown) {
                helper.shown = true;
                helper.preferences.edit().putBoolean("home", true).apply();
                helper.overlay = new OnboardingOverlay(helper.engine, helper);
                helper.overlay.show(R.layout.ui_onboarding_home_page);
            }
        }
    }

    /**
     * Stops silently when there is no holder or no page state.
     */
    public final void updateHistoryUrl() {
        if (presenter.holder == null) {
            return;
        }

        int position = viewPager.getCurrentItem();
        int type = pageAdapter.pageMapper.toType(position);
        PageDataHolder pageFragment = (PageDataHolder) getChildFragmentManager().findFragmentByTag(pageAdapter.pageTags
                .get(position));
        // Null when the page fragment has not been created yet. The URL then gets no query string.
        Map<String, String> params = pageFragment == null ? null : pageFragment.getParams();
        PageState pageState = ((AppComponent) ((PresenterHolderBase) presenter.holder).appHolder.component).facade
                .getPageState();

        if (pageState == null) {
            return;
        }

        String newUrl = null;

        // Each known type picks a base URL. Any other type leaves newUrl null and skips the
        // update.
        switch (type) {
            case 0:
                newUrl = "http://127.0.0.2:8081/b";
                break;
            case 1:
                newUrl = "http://127.0.0.2:8081/a";
                break;
            case 2:
                newUrl = "http://127.0.0.2:8081/c";
                break;
            default:
        }

        if (newUrl != null) {
            if (params != null) {
                StringBuilder paramsBuilder = new StringBuilder();
                // For example, {q=x, p=1} becomes "q=x&p=1&", and the trailing '&' is cut below;
                // order follows the map's iteration. An empty map leaves a bare '?' after the base
                // URL.
                for (String key : params.keySet()) {
                    paramsBuilder.append(key);
                    paramsBuilder.append('=');
                    paramsBuilder.append(params.get(key));
                    paramsBuilder.append("&");
                }
                //Убираем последний '&'
                if (paramsBuilder.length() > 0) {
                    paramsBuilder.setLength(paramsBuilder.length() - 1);
                }
                newUrl = newUrl + '?' + paramsBuilder.toString();
            }

            //Вызываем обновление URL только через JS
            if (pageState.webView != null) {
                //Экранируем URL для строкового литерала JS
                String escapedUrl = newUrl.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // replaceState swaps the current history entry without loading anything, so
                // switching pages adds no back-stack entries.
                String command = "javascript:window.history.replaceState( {} , '', '" + escapedUrl + "');";
                ResourceStrings.runJavaScript(pageState.webView, command);
            }
        }

    }

    /**
     * Keeps the left, top and right padding and replaces only the bottom with the dimension
     * resource. It runs again on configuration changes, where the resource may resolve to another
     * value.
     */
    public final void applyBottomPadding() {
        int bottomPadding = ResourceStrings.getDimension(R.dimen.main_page_bottom_padding);
        viewPager.setPadding(viewPager.getPaddingLeft(),
                viewPager.getPaddingTop(),
                viewPager.getPaddingRight(),
                bottomPadding);
    }

    //Lifecycle / View

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment means the add from openPage has executed, so openPage accepts calls again.
        pendingAdd = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The holder is refreshed before the padding is reapplied.
        if (presenter.holder != null) {
            ((PresenterHolderBase) presenter.holder).update();
        }
        applyBottomPadding();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.ui_main_page, container, false);
        viewPager = (ViewPager) fragmentView.findViewById(R.id.ui_main_page_view_pager);
        backgroundView = (ImageView) fragmentView.findViewById(R.id.ui_main_page_background);


        //без holder флаг считается выключенным
        boolean isHistoryEnabled = presenter.holder != null
                && ((AppComponent) ((PresenterHolderBase) presenter.holder).appHolder.component).facade.getSettings()
                .historyEnabled;
        // The history flag is read only here, so the set of pages stays fixed for the life of this
        // view.
        pageAdapter = new MainPagerAdapter(getChildFragmentManager(), isHistoryEnabled);
        // The map passed by the adapter is ignored; updateHistoryUrl reads the params from the
        // page fragment again.
        pageAdapter.updateListener = map -> updateHistoryUrl();
        viewPager.setAdapter(pageAdapter);
        // Keeping every page alive lets findFragmentByTag find any page once created, so showPage
        // can hand params straight to it.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount());

        applyBottomPadding();
        // Replays the page recorded by openPage, or home (1) on first creation. The adapter must
        // already be set on the pager.
        showPage(currentPage, pendingParams);
        pendingParams = null;

        // The listener is registered after the initial showPage, so the first selection does not
        // reach it. That is why openPage's add path calls onPageShown itself.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager can still report selections after the fragment is removed.
                if (isAdded()) {
                    int type = pageAdapter.pageMapper.toType(position);
                    // Selecting the type that is already current does not log, count or rewrite
                    // the URL again. The URL is built from the pager's current item, which is
                    // already the new page here.
                    if (type != currentPage) {
                        updateHistoryUrl();
                        currentPage = type;
                        presenter.selectedPage = currentPage;

                        // Only swipes to bookmarks and history are logged, not swipes to home.
                        switch (type) {
                            case 0:
                                Analytics.logEvent(AnalyticsEvent.SWIPE_TO_BOOKMARKS_PAGE);
                                break;
                            case 2:
                                Analytics.logEvent(AnalyticsEvent.SWIPE_TO_HISTORY_PAGE);
                                break;
                            default:
                        }

                        MainPageFragment.this.onPageShown(type);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is torn down with the view, not with the fragment.
        presenter.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, which cancels the holder's work.
        if (presenter.holder != null) {
            ((PresenterHolderBase) presenter.holder).update();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter.holder != null) {
            PresenterHolderBase holder = (PresenterHolderBase) presenter.holder;
            // Cancels the holder's task and drops its view reference so nothing touches the view
            // while stopped; onStart calls update again.
            holder.task.cancel();
            holder.view = null;
        }
    }

    //Interface

    @Override
    public void openPage(int pageType, Map<String, String> params) {
        // The history setting is read from presenter.holder without a null check here, so openPage
        // needs a holder.
        if (fragmentManager != null && !pendingAdd) {

            //если флаг выключен, вместо страницы 1 открываются закладки
            if (!((AppComponent) ((PresenterHolderBase) presenter.holder).appHolder.component).facade.getSettings()
                    .historyEnabled && pageType == 1) {
                // Only home (1) is redirected; other types pass through unchanged.
                pageType = 0;
            }

            // A visible fragment only switches pages. Otherwise the page and params are stored for
            // onCreateView, and this fragment is added to the container.
            if (isAdded() && !isHidden()) {

                showPage(pageType, params);
                currentPage = pageType;

            } else {
                currentPage = pageType;
                pendingParams = params;

                //Создание фрагмента через транзакцию
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // commitAllowingStateLoss keeps the add from being rejected after the host has
                // saved its state. pendingAdd is set first so that repeated calls before
                // attachment are dropped.
                pendingAdd = true;
                transaction
                        .add(R.id.ui_main_web_tab_container, this, MainPageFragment.TAG)
                        .commitAllowingStateLoss();
                onPageShown(currentPage);
            }
        }
    }

    @Override
    public void close() {
        // Removes this fragment; nothing happens while no manager is set.
        FragmentManager fragmentManager = this.fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .remove(MainPageFragment.this)
                .commitAllowingStateLoss();
    }
}
