/*
 * Shows the browser's open tabs as a horizontal carousel with a page counter, a new-tab button,
 * tap-to-select and deletion by swipe or button. onCreate builds the click listener and the
 * adapter. onCreateView inflates the views and calls initCarousel, which wires the layout manager,
 * item animator, swipe helper and scroll forwarding, and attaches the adapter only after the first
 * layout. Tabs are read and changed through UiController, and adapter positions differ from tab
 * indexes by the adapter's start offset. updateUI runs on resume and when the fragment becomes
 * visible, and reloads tabs, sizes, counter and scroll.
 */
package ru.velralin.browser.engine;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.quarevel.lib.util.ViewUtil;

import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.carousel.CarouselItemAnimator;
import ru.velralin.browser.carousel.CarouselLayoutManager;
import ru.velralin.browser.carousel.CarouselRecyclerView;
import ru.velralin.browser.carousel.StateScrollStorage;
import ru.velralin.browser.carousel.SwipeDismissRecyclerViewTouchListener;
import ru.velralin.browser.statistics.FlurryEventManager;
import ru.velralin.browser.statistics.SputnikStatsManager;
import ru.velralin.browser.tabsswitcher.CarouselAdapter;
import ru.velralin.browser.ui.BaseSearchFragment;

public class TabsFragment extends BaseSearchFragment {

    private static final int DEFAULT_FRAGMENT_LAYOUT = R.layout.ui_tabs_fragment;
    private static final int DEFAULT_FRAGMENT_CONTAINER = R.id.ui_main_top_container;
    public static final String DEFAULT_FRAGMENT_TAG = "tabs_fragment";

    /**
     * Offset passed to setTranslationValueY; it is the offset used by the item animator's
     * translation animation.
     */
    private static final float TRANSLATION_VALUE_Y = -1400;

    private CarouselRecyclerView mRecyclerView;
    private CarouselAdapter mAdapter;

    private TextView mTxtCurPage;
    private TextView mTxtPagesCount;
    private View mBtnNewTab;
    private View mCountLayout;

    private CarouselLayoutManager mLayoutManager;
    private CarouselItemAnimator mItemAnimator;

    private View.OnClickListener mButtonListener;
    /**
     * Scroll listener from the swipe-dismiss helper, set by initSwipe and null until then; the
     * carousel's own scroll listener forwards to it and checks for null.
     */
    private RecyclerView.OnScrollListener mSwipeScrollListener;

    private View mRootView;
    private static final boolean IS_DEBUG = false;

    /**
     * Looks up an existing instance by DEFAULT_FRAGMENT_TAG; returns null if none was added with
     * that tag.
     */
    public static TabsFragment findInstance(FragmentManager pFragmentManager) {
        return (TabsFragment) pFragmentManager.findFragmentByTag(DEFAULT_FRAGMENT_TAG);
    }

    /**
     * Returns the tagged instance, or creates one that replaces the top container's content.
     * commit() schedules the transaction rather than running it, so a findInstance call right
     * after may still return null until the manager executes it.
     */
    public static TabsFragment getInstance(FragmentManager pFragmentManager) {
        TabsFragment fragment = findInstance(pFragmentManager);
        if (fragment == null) {
            fragment = new TabsFragment();
            pFragmentManager.beginTransaction().replace(DEFAULT_FRAGMENT_CONTAINER, fragment, DEFAULT_FRAGMENT_TAG).commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the new-tab button is handled. The window module's back state is left first, then a
        // blank or an incognito tab opens according to the user module's incognito mode.
        mButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mBtnNewTab) {
                    getSearch().getWindowsModule().onBackState();
                    if (!getUserModule().isIncognitoMode()) {
                        getUiController().openBlankTab();
                    } else {
                        getUiController().openIncognitoTab();
                    }

                    FlurryEventManager.sendCreateNewTabEvent();
                }
            }
        };

        // The adapter outlives views and is created once per fragment; initCarousel only attaches
        // it once layout has happened.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(DEFAULT_FRAGMENT_LAYOUT, container, false);
        mTxtCurPage = (TextView) mRootView.findViewById(R.id.ui_tabs_txt_current_page);
        mTxtPagesCount = (TextView) mRootView.findViewById(R.id.ui_tabs_txt_pages_count);
        mBtnNewTab = mRootView.findViewById(R.id.ui_tabs_btn_new_tab);
        mBtnNewTab.setOnClickListener(mButtonListener);
        mCountLayout = mRootView.findViewById(R.id.ui_tabs_pages_number_layout);

        // Must run after mRootView is assigned, since initCarousel does nothing while mRootView is
        // null.
        initCarousel();

        return mRootView;
    }

    /**
     * Creates the adapter for the activity and loads UiController's tab list. An image tap selects
     * the tab at the reported position; the delete button closes that tab, then plays the removal
     * animation for the same position.
     */
    public void initAdapter() {
        mAdapter = new CarouselAdapter(getActivity());
        mAdapter.setOnItemClickListener(new CarouselAdapter.OnCarouselItemClickListener() {
            @Override
            public void onImageClick(int position) {
                final Tab tab = getTabs().get(position);
                onSelectTab(tab);
            }

            @Override
            public void onDeleteButtonClick(int position) {
                deleteTab(position);
                mAdapter.showRemoveTabAnimation(position);
            }
        });
        mAdapter.setTabs(getUiController().getTabs());
    }

    /**
     * Does nothing until onCreateView has set mRootView. The adapter is attached from a layout
     * callback rather than here, because adapterSetSize subtracts the measured heights of the
     * counter layout and new-tab button, and getHeight is 0 before layout.
     */
    public void initCarousel() {
        if (mRootView != null) {
            mRecyclerView = (CarouselRecyclerView) mRootView.findViewById(R.id.ui_tabs_pages);
            mRecyclerView.setHasFixedSize(false);
            mLayoutManager = new CarouselLayoutManager(getActivity());
            mLayoutManager.setRecyclerView(mRecyclerView);
            mLayoutManager.supportsPredictiveItemAnimations();
            mLayoutManager.setOnLappingFinishedListener(new CarouselLayoutManager.OnLappingFinishedListener() {
                public void onLappingFinished(int adapterPosition) {
                    // The layout manager reports adapter positions, and subtracting the start
                    // offset gives the tab index; e.g. offset 1 and position 3 give index 2, which
                    // the counter shows as page 3.
                    int tabIndex = adapterPosition - mAdapter.getStartOffset();
                    updatePageInfo(tabIndex);
                }
            });
            ViewUtil.addSingleOnGlobalLayoutListener(mRecyclerView, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adapterSetSize();
                    mRecyclerView.setAdapter(mAdapter);
                    // Laps to the layout manager's stored page, then jumps to the current tab's
                    // adapter position so the carousel opens on the active tab.
                    mLayoutManager.startLappingToPosition(mLayoutManager.getCurrentPage());
                    mLayoutManager.scrollToPosition(getCurrentTabIndexInAdapter());
                }
            });

            mRecyclerView.setLayoutManager(mLayoutManager);
            mItemAnimator = new CarouselItemAnimator();
            mItemAnimator.setTranslationValueY(TRANSLATION_VALUE_Y);
            // After a deletion animates out, the counter is refreshed from the page the layout
            // manager now holds, and the carousel laps to settle on that page.
            mItemAnimator.setOnDeleteFinishedListener(new CarouselItemAnimator.OnDeleteAnimationFinishedListener() {
                @Override
                public void onDeleteAnimationFinished() {
                    int tabIndex = mLayoutManager.getCurrentPage() - mAdapter.getStartOffset();
                    updatePageInfo(tabIndex);
                    mLayoutManager.startLappingToPosition(mLayoutManager.getCurrentPage());
                }
            });

            mRecyclerView.setItemAnimator(mItemAnimator);

            // initSwipe runs first, so mSwipeScrollListener is already set when the listener below
            // starts forwarding.
            initSwipe();
            // setOnScrollListener keeps a single listener, so this one forwards each event to both
            // the swipe helper and the layout manager. The swipe helper sees each scroll first,
            // while on state changes the layout manager is updated first.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (mSwipeScrollListener != null) {
                        mSwipeScrollListener.onScrolled(view, dx, dy);
                    }
                    mLayoutManager.onScroll(dx);
                }

                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    mLayoutManager.updateScrollState(newState);
                    if (mSwipeScrollListener != null) {
                        mSwipeScrollListener.onScrollStateChanged(view, newState);
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateUI();
        }
    }

    /**
     * Acts only while the fragment is attached, since getView and getSearch need the host. The
     * scroll is posted, so it runs after the current pass that reset the data.
     */
    public void updateUI() {
        if (isAdded()) {
            mAdapter.setTabs(getTabs());
            adapterSetSize();
            getView().requestFocus();
            updatePageInfo();
            postScroll(getCurrentTabIndexInAdapter());
        }
    }

    /**
     * Item width is two thirds of the content width, and item height is the content height minus
     * the counter and button heights; e.g. width 1080, height 1800, counter 100 and button 150
     * give items of 720 by 1550.
     */
    private void adapterSetSize() {
        final int width = getSearch().getContentWidth();
        final int itemWidth = (int) (width * 2 / 3.0F);
        final int itemRootHeight = getSearch().getContentHeight() - mCountLayout.getHeight() - mBtnNewTab.getHeight();

        mLayoutManager.setViewSize(itemWidth, itemRootHeight);
        mLayoutManager.setParentWidth(width);

        mAdapter.setItemWidthAndHeight(itemWidth, itemRootHeight);
        mAdapter.notifyDataSetChanged();
    }

    private void updatePageInfo() {
        final int tabIndex = getTabs().indexOf(getCurrentTab());
        updatePageInfo(tabIndex);
    }

    /**
     * The counter is one-based, so index 0 shows 1. With no tabs the count shows 0 and the current
     * page is blank; an index of -1, from a current tab missing from the list, shows 0.
     */
    private void updatePageInfo(int currentTabIndex) {
        final int countTabs = getTabs().size();
        mTxtPagesCount.setText(String.valueOf(countTabs));
        if (countTabs > 0) {
            mTxtCurPage.setText(String.valueOf(currentTabIndex + 1));
        } else {
            mTxtCurPage.setText("");
        }
    }

    public UiController getUiController() {
        return getSearch().getUiController();
    }

    protected List<Tab> getTabs() {
        return getUiController().getTabs();
    }

    protected Tab getCurrentTab() {
        return getUiController().getCurrentTab();
    }

    /**
     * Leaves the window module's back state, records a switch statistic only when a different tab
     * is picked, then activates the tab with isActiveFromCreated false.
     */
    private void onSelectTab(final Tab tab) {
        getSearch().getWindowsModule().onBackState();
        if (tab != getUiController().getCurrentTab()) {
            SputnikStatsManager.sendSwitch(tab.getTabStatsId());
        }
        getUiController().setActiveTab(tab, false);
    }

    /**
     * Opens a blank tab after closing the last one, so a deletion made here leaves at least one
     * tab.
     */
    private void onDeleteTab(final Tab tab) {
        final UiController controller = getUiController();

        controller.closeTab(tab);
        if (controller.getTabs().size() == 0) {
            controller.openBlankTab();
        }

        FlurryEventManager.sendDeleteTabEvent();
    }

    /**
     * position indexes the tab list, not the adapter; swipe callers subtract the start offset
     * first.
     */
    private void deleteTab(int position) {
        final Tab tab = getTabs().get(position);
        onDeleteTab(tab);
    }

    /**
     * A single helper handles both raw touches and item touches, and its scroll listener is stored
     * for the carousel's forwarding. The shared swiping flag in StateScrollStorage is set when a
     * dismiss is allowed and cleared in onDismiss, and while it is set canDismiss refuses every
     * position.
     */
    private void initSwipe() {
        SwipeDismissRecyclerViewTouchListener touchListener =
                new SwipeDismissRecyclerViewTouchListener(
                        mRecyclerView,
                        new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                boolean canDismiss = false;
                                if (!StateScrollStorage.getInstance().isSwipingNow()) {
                                    if (mAdapter != null) {
                                        // A dismiss needs the centred item, no running item
                                        // animation, and a position within [startOffset, itemCount
                                        // - startOffset); e.g. offset 1 and 5 items allow
                                        // positions 1 to 3.
                                        if (position == mLayoutManager.getRawCurrentPage()) {
                                            if (!mItemAnimator.isRunning()) {
                                                if (position > mAdapter.getStartOffset() - 1 && position < mAdapter.getItemCount() - mAdapter.getStartOffset()) {
                                                    canDismiss = true;
                                                    StateScrollStorage.getInstance().setSwipingNow(canDismiss);
                                                }
                                            }
                                        }
                                    } else {
                                        // With no adapter, any position may be dismissed.
                                        canDismiss = true;
                                        StateScrollStorage.getInstance().setSwipingNow(canDismiss);
                                    }
                                }
                                return canDismiss;
                            }

                            @Override
                            public void onDismiss(RecyclerView pListView, int[] pReverseSortedPositions) {
                                // Each adapter position becomes a tab index before the tab is
                                // closed, and the item animator's translation animation is
                                // switched off before the removal animation. Position 0 returns at
                                // once.
                                for (int position : pReverseSortedPositions) {
                                    if (position == 0) {
                                        return;
                                    }
                                    deleteTab(position - mAdapter.getStartOffset());
                                    mItemAnimator.setIsUseTranslationAnimation(false);
                                    mAdapter.showRemoveTabAnimation(position - mAdapter.getStartOffset());
                                }
                                StateScrollStorage.getInstance().setSwipingNow(false);
                            }
                        });

        mRecyclerView.setOnTouchListener(touchListener);
        mRecyclerView.addOnItemTouchListener(touchListener);
        mSwipeScrollListener = touchListener.makeScrollListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the raw page before the new configuration is laid out. After that layout, items
        // are resized for the new content size and the carousel scrolls back to the same position.
        final int pos = mLayoutManager.getRawCurrentPage();
        ViewUtil.addSingleOnGlobalLayoutListener(mRecyclerView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adapterSetSize();
                postScroll(pos);
            }
        });
    }

    /**
     * Defers the scroll to the view's message queue, so it runs after the current call chain
     * returns.
     */
    private void postScroll(final int pos) {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mLayoutManager.scrollToPosition(pos);
            }
        });
    }

    /**
     * Adds the adapter's start offset; a tab missing from the list yields 0.
     */
    private int getCurrentTabIndexInAdapter() {
        return getTabs().indexOf(getCurrentTab()) + mAdapter.getStartOffset();
    }
}
