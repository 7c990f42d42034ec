/*
 * Binds the tab ViewPager to TabPresenter. It builds the adapter and the bezel metrics, widens the
 * fling distance and listens for page changes. A swipe records the selected page in
 * onPageSelected. When the pager returns to idle, the controller asks the tab manager to select
 * the next or previous tab relative to currentPosition. showTabs later installs a rebuilt list and
 * jumps to the adapter's pendingPosition with the listener detached, so that jump never counts as
 * a swipe.
 */
package app.tabs.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.List;

import app.suggest.items.SuggestItem;
import app.suggest.items.SuggestItemsBuilder;
import app.tabs.presenter.TabPresenter;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.swiper.view.ViewPagerHacky;

public class TabPagerController implements TabPagerContract, ViewPager.OnPageChangeListener {

    public TabPresenter presenter;
    public ViewPagerHacky pager;
    public TabPagerAdapter adapter;

    public TabLayoutMetrics swipeDetector;
    /**
     * The page index showTabs last moved to, which is compared with scrollPosition to get the
     * swipe direction.
     */
    public int currentPosition = 0;
    public int scrollPosition;
    /**
     * Set when a page is selected and cleared once idle has handled it, so each swipe changes the
     * tab at most once.
     */
    public boolean scrolling;

    public TabPagerController(TabPresenter presenter, View container) {
        this.presenter = presenter;
        adapter = new TabPagerAdapter(presenter);

        swipeDetector = new TabLayoutMetrics();

        pager = (ViewPagerHacky)container.findViewById(R.id.ui_main_tab_pager);
        pager.setAdapter(adapter);
        // TabPresenter.release later re-measures this same metrics object.
        pager.setBezelSwipeDetector(swipeDetector);
        pager.addOnPageChangeListener(this);
        // scale a private ViewPager field by four through reflection
        try {
            Field field = ViewPager.class.getDeclaredField("mFlingDistance");
            field.setAccessible(true);
            int old = field.getInt(pager);
            // A larger minimum fling distance keeps short, fast flicks from changing the page by
            // themselves. If the field is missing, the exception is only printed and the default
            // distance stays.
            field.setInt(pager, old * 4);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        scrollPosition = position;
        scrolling = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                pager.setInIdle(true);
                int position = scrollPosition;
                if (scrolling) {
                    // Only the direction is used, so any forward or backward move selects exactly
                    // one tab away from the builder's current index.
                    if (position > currentPosition) {
                        SuggestItemsBuilder builder = (SuggestItemsBuilder) this.presenter.model;
                        builder.tabManager.selectTab(builder.currentIndex() + 1);
                    } else if (position < currentPosition) {
                        SuggestItemsBuilder builder = (SuggestItemsBuilder) this.presenter.model;
                        builder.tabManager.selectTab(builder.currentIndex() - 1);
                    }
                    scrolling = false;
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                pager.setInIdle(false);
                break;
        }
    }

    public void showTabs(List<SuggestItem> tabs) {

        // Detached so that the setCurrentItem below never reaches onPageSelected and is taken as a
        // swipe.
        pager.removeOnPageChangeListener(this);
        adapter.tabs = tabs;
        // notify the pager and the observers that the data changed
        adapter.notifyDataSetChanged();
        int pendingPosition = adapter.pendingPosition;
        // Through the presenter's pagerView this resolves to this same controller, since
        // TabPresenter creates it with this adapter's presenter.
        TabPagerController target = (TabPagerController) ((TabPresenter) adapter.contract).pagerView;
        target.currentPosition = pendingPosition;
        // jump to the pending position without animation
        ViewPager targetPager = target.pager;
        targetPager.setCurrentItem(pendingPosition, false);
        pager.addOnPageChangeListener(this);
    }
}
