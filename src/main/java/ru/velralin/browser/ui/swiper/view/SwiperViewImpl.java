/*
 * Keeps a ViewPager of tab pages in step with the tab model. setTabs swaps the page list into the
 * adapter and re-pins the pager to the adapter's current position. setPage jumps to a page without
 * animation and records it in targetPage. A user swipe is recorded by onPageSelected and only
 * acted on once scrolling goes idle: the settled page is then compared with targetPage to step the
 * selected tab by one. selectedPage, pageChangePending and targetPage are the state these
 * callbacks share.
 */
package ru.velralin.browser.ui.swiper.view;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.lang.reflect.Field;
import java.util.List;

import app.suggest.items.SuggestItemsBuilder;
import app.suggest.items.SuggestItem;
import app.tabs.presenter.TabPresenter;
import lib.browser.app.ui.swiper.view.BezelSwipeDetector;
import app.tabs.pager.TabPagerAdapter;
import app.tabs.pager.TabPagerContract;

import ru.velralin.browser.R;

public class SwiperViewImpl implements TabPagerContract, ViewPager.OnPageChangeListener {

    public TabPresenter presenter;

    /**
     * selectedPage is the last position reported by onPageSelected, and pageChangePending is true
     * from that call until the next idle state; targetPage changes only in setPage.
     */
    public int selectedPage;
    public boolean pageChangePending;
    public int targetPage = 0;

    public ViewPagerHacky pager;
    public TabPagerAdapter adapter;
    public BezelSwipeDetector swipeDetector;

    public SwiperViewImpl(TabPresenter presenter, View view) {
        this.presenter = presenter;
        adapter = new TabPagerAdapter(presenter);
        swipeDetector = new BezelSwipeDetector();
        // The layout must hold a ViewPagerHacky under this id, or the cast fails.
        pager = (ViewPagerHacky) view.findViewById(R.id.ui_main_tab_pager);
        pager.setAdapter(adapter);
        pager.setBezelSwipeDetector(swipeDetector);
        pager.addOnPageChangeListener(this);
        try
        {
            // make flings four times harder to trigger
            Field flingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
            // The field is not public, so it must be made accessible before getInt and setInt; if
            // it is absent or access fails, the stack trace is printed and the default distance
            // stays.
            flingDistance.setAccessible(true);
            int distance = flingDistance.getInt(pager);
            flingDistance.setInt(pager, distance * 4);
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setTabs(List<SuggestItem> tabs) {
        // The listener is detached during the refresh so that page changes caused by
        // notifyDataSetChanged or the setPage call below are not recorded as user selections.
        pager.removeOnPageChangeListener(this);
        adapter.pages = tabs;
        adapter.notifyDataSetChanged();
        ((TabPresenter) adapter.presenter).view.setPage(adapter.currentPosition);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void setPage(int pageNumber) {
        targetPage = pageNumber;
        // Passing false moves without a smooth scroll.
        pager.setCurrentItem(pageNumber, false);
    }

    @Override
    public void resetSwipe() {
        swipeDetector.reset();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                pager.setInIdle(true);
                // Example: with targetPage 3, a swipe to page 4 reports onPageSelected(4); at idle
                // 4 > 3, so the tab index is increased by one. A swipe that settles back on 3
                // changes nothing.
                int oldPage = selectedPage;
                if (pageChangePending) {
                    // A settled page higher than targetPage selects the next tab index, a lower
                    // one the previous, so page order follows tab index order. targetPage is not
                    // updated here.
                    if (oldPage > targetPage) {
                        SuggestItemsBuilder swiperModel = (SuggestItemsBuilder) presenter.model;
                        swiperModel.tabManager.selectTab(swiperModel.getCurrentTabIndex() + 1);
                    }
                    else if (oldPage < targetPage) {
                        SuggestItemsBuilder swiperModel = (SuggestItemsBuilder) presenter.model;
                        swiperModel.tabManager.selectTab(swiperModel.getCurrentTabIndex() - 1);
                    }
                    // Cleared so later idle states without a new selection do nothing.
                    pageChangePending = false;
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                pager.setInIdle(false);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedPage = position;
        pageChangePending = true;
    }

}
