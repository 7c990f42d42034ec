/*
 * Shows the open tabs as a horizontal gallery of cards that snap into place, can be swiped away
 * and can be added, closed, reopened or cleared, with a zoom transition between a full-size tab
 * and its card. showTabs stores the list and position and attaches the fragment; onCreateView
 * wires the buttons and recycler, then after successive callbacks sizes the cards in layoutTabs
 * and plays the zoom-out from the selected tab. The tabs list is the same object the adapter
 * reads, so addTabAt, removeTab, insertTab, updateTab and clearTabs each change it and then notify
 * the adapter. Which bar holds the buttons depends on isCompactLayout, and after a configuration
 * change a one-shot layout listener redoes sizing and bars once the width differs. Button clicks
 * are ignored while isAnimating is true.
 */
package ru.velralin.browser.ui.tabsgallery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import b.c.c.l.s;

import java.util.List;

import app.di.DeviceType;
import lib.browser.app.tabs.Tab;
import app.browser.core.TabManager;
import app.browser.ui.BrowserController;
import lib.browser.app.ui.tabsgallery.model.TabData;
import app.tabs.data.TabItemRepository;
import app.tabs.ui.TabsContract;
import app.tabs.ui.TabsController;
import app.tabs.gallery.TabAnimationEndListener;
import app.tabs.gallery.SwipeCallback;
import app.tabs.gallery.TabsGalleryAdapter;
import app.tabs.gallery.TabSelectionListener;
import lib.browser.app.ui.tabsgallery.view.TabsItemAnimator;
import lib.browser.app.ui.tabsgallery.view.TabsItemDecoration;
import app.tabs.gallery.TabScrollListener;
import app.tabs.gallery.PageSnapHelper;
import app.tabs.gallery.TabTransitionAnimator;
import app.tabs.gallery.GalleryCallback;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class TabsFragment extends Fragment implements GalleryCallback {

    public static boolean isFragmentAnimating(TabsFragment tabsFragment) {
        return tabsFragment.isAnimating();
    }

    public View rootView; // contains top bar, bottom bar and tabs recycler

    public View menuContainer;
    public View menuButton;
    public View menuButtonBottom;
    public View closeAllButton;

    public View newTabButton;
    public View backButton;

    public View newTabButtonBottom;
    public View backButtonBottom;

    public View topBarShadow;
    public View bottomBarShadow;

    public RecyclerView tabsRecycler;

    /**
     * menuOpen is toggled by the menu buttons and closeMenu; centeredPosition keeps the centered
     * card across a configuration change; lastWidth is the width last laid out; tabAdding is true
     * from addTabAt until the transition end listener clears it.
     */
    public boolean menuOpen;
    public int centeredPosition;
    public int lastWidth;
    public boolean tabAdding;

    public TabsGalleryAdapter tabsAdapter;
    public TabsItemAnimator itemAnimator;
    public TabsItemDecoration itemDecoration;

    public TabTransitionAnimator transitionAnimator;
    public TabsContract presenter;
    public FragmentManager fragmentManager;
    public List<TabData> tabs;
    /**
     * scrollOffset is the left inset that centers a card, set by layoutTabs; selectedPosition is
     * the position given to showTabs.
     */
    public int scrollOffset;
    public int selectedPosition;
    public TabsItemAnimator.AnimationEndListener animationListener;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here, before onCreateView attaches it to the recycler.
        tabsAdapter = new TabsGalleryAdapter();
        tabsAdapter.listener = new TabSelectionListener(this);
        // Acts only when the width differs from lastWidth, and then removes itself, so each
        // registration in onConfigurationChanged leads to one re-layout around centeredPosition.
        layoutListener = () -> {
            int newWidth = rootView.getWidth();
            if (newWidth != lastWidth) {
                lastWidth = newWidth;

                // Below API 16 only the older removal method exists.
                if (Build.VERSION.SDK_INT < 16) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                layoutTabs(centeredPosition);
                updateBarsVisibility();

                s.a(tabsRecycler, () -> s.a(tabsRecycler));
            }
        };
        // Used as the item animator's end listener by addTabAt: once the insert animation ends,
        // the centered card, which addTabAt scrolled to, is opened.
        animationListener = new TabsItemAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd(View addedView) {
                transitionAnimator.openTab(getCenteredPosition());
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The centered card is read while the old layout is still in place; the real re-layout
        // waits for the new width in layoutListener.
        centeredPosition = getCenteredPosition();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.ui_tabs_fragment, container, false);

        View.OnClickListener buttonsClickListener = view -> {
            if (isAnimating()) {
                return;
            }
            switch (view.getId()) {
                case R.id.ui_tabs_new_tab_button:
                case R.id.ui_tabs_new_tab_button_bottom:
                    // The tabAdding guard blocks a second new tab until the first one's opening
                    // transition ends.
                    if (!tabAdding) {
                        TabsContract presenter = this.presenter;
                        int oldEnabledPosition = getCenteredPosition();
                        TabsController tabsPresenterImpl = (TabsController) presenter;
                        // The new tab goes right after the centered card; for example, with card 2
                        // centered it lands at 3, and with no card centered (-1) at 0.
                        int i = oldEnabledPosition + 1;
                        TabManager.TabRequest request = ((TabItemRepository) tabsPresenterImpl.model).tabManager.newTabRequest();
                        request.positioned = true;
                        request.position = i;
                        // The view is only updated when the tab manager actually created the tab;
                        // addTabAt then animates it in and opens it.
                        if (request.create() != null) {
                            tabsPresenterImpl.view.addTabAt(i, ((TabItemRepository) tabsPresenterImpl.model).getTabs(false).get(i));
                        }
                    }
                    return;
                case R.id.ui_tabs_back_button:
                case R.id.ui_tabs_back_button_bottom:
                    ((BrowserController) ((TabsController) presenter).navigator).onBackPressed();
                    return;
                case R.id.ui_tabs_menu:
                case R.id.ui_tabs_menu_bottom:
                    // The container is made visible whatever the new flag value; it is hidden
                    // through closeMenu.
                    menuOpen = !menuOpen;
                    menuContainer.setVisibility(View.VISIBLE);
                    updateCloseAllGravity(isCompactLayout());
                    return;
                case R.id.ui_tabs_menu_container:
                    closeMenu();
                    return;
                case R.id.ui_tabs_menu_item_close_all:
                    closeMenu();
                    TabsController tabsPresenterImpl = (TabsController) presenter;
                    ((TabItemRepository) tabsPresenterImpl.model).tabManager.closeAll();
                    tabsPresenterImpl.view.clearTabs();
                    // get(0) needs getTabs(true) to return at least one tab after closeAll.
                    tabsPresenterImpl.view.addTabAt(0, ((TabItemRepository) tabsPresenterImpl.model).getTabs(true).get(0));
                    return;
                default:
                    return;
            }
        };
        menuContainer = bindClick(rootView, R.id.ui_tabs_menu_container, buttonsClickListener);
        menuButton = bindClick(rootView, R.id.ui_tabs_menu, buttonsClickListener);
        menuButtonBottom = bindClick(rootView, R.id.ui_tabs_menu_bottom, buttonsClickListener);
        closeAllButton = bindClick(rootView, R.id.ui_tabs_menu_item_close_all, buttonsClickListener);
        newTabButton = bindClick(rootView, R.id.ui_tabs_new_tab_button, buttonsClickListener);
        backButton = bindClick(rootView, R.id.ui_tabs_back_button, buttonsClickListener);
        newTabButtonBottom = bindClick(rootView, R.id.ui_tabs_new_tab_button_bottom, buttonsClickListener);
        backButtonBottom = bindClick(rootView, R.id.ui_tabs_back_button_bottom, buttonsClickListener);

        topBarShadow = rootView.findViewById(R.id.ui_tabs_top_bar_shadow);
        bottomBarShadow = rootView.findViewById(R.id.ui_tabs_bottom_bar_shadow);


        // This local has the same value as the field and is what later lambdas in this method
        // capture.
        View rootView = TabsFragment.this.rootView;
        if (rootView != null)
        {
            tabsRecycler = (RecyclerView) rootView.findViewById(R.id.ui_tabs_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            tabsRecycler.setLayoutManager(layoutManager);
            tabsRecycler.setAdapter(tabsAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeCallback(this, 0, 3));
            itemTouchHelper.attachToRecyclerView(tabsRecycler);
            tabsRecycler.addOnScrollListener(new TabScrollListener(this));
            // The snap helper settles scrolling on a single card.
            PageSnapHelper scrollHelper = new PageSnapHelper();
            scrollHelper.attachToRecyclerView(tabsRecycler);
            itemAnimator = new TabsItemAnimator();
            tabsRecycler.setItemAnimator(itemAnimator);
            itemDecoration = new TabsItemDecoration();
            tabsRecycler.addItemDecoration(itemDecoration);
        }

        final int headLayoutHeight = getResources().getDimensionPixelSize(R.dimen.head_layout_height);
        // When the open transition ends, back navigation leaves the gallery and tabAdding is reset
        // so the new-tab buttons work again.
        transitionAnimator = new TabTransitionAnimator(tabsRecycler, rootView, container, tabsAdapter, headLayoutHeight, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((BrowserController) ((TabsController) presenter).navigator).onBackPressed();
                tabAdding = false;
            }
        });

        // The root starts fully transparent while cards are sized and the entry animation is
        // prepared.
        rootView.setAlpha(0);
        s.a(tabsRecycler, () -> {
            // Recording the width here keeps layoutListener from treating this first layout as a
            // change.
            lastWidth = rootView.getWidth();
            layoutTabs(selectedPosition);
            updateBarsVisibility();
            s.a(tabsRecycler, () -> {
                // zoom out from a full-size copy of the selected tab to its card in the gallery
                TabTransitionAnimator animator = transitionAnimator;
                int position = selectedPosition;
                // The cast needs the selected card to have a laid-out view holder, which the
                // scroll in layoutTabs one step earlier provides.
                View tabView = ((TabsGalleryAdapter.TabViewHolder) animator.recycler.findViewHolderForAdapterPosition(position)).itemView;
                animator.overlayView = animator.adapter.createTabHolder(position, animator.container).itemView;
                // startScale makes the card fill the container width, e.g. 1080 / 540 = 2;
                // endScale is the card's own current scale in the gallery.
                float startScale = (float) animator.container.getWidth() / tabView.getWidth();
                float endScale = tabView.getScaleX();
                float containerX = animator.container.getX();
                float recyclerX = animator.recycler.getX();
                float tabX = tabView.getX() + recyclerX;
                float shrink = 1.0F - endScale;
                // Scaling about the center trims width * (1 - scale) / 2 from each side, so
                // tabLeft is the card's visible left edge in container terms; tabTop below is the
                // same for the top.
                float tabLeft = tabView.getWidth() * shrink / 2.0F + tabX;
                float containerY = animator.container.getY();
                float scaleDelta = endScale - startScale;
                // The overlay's starting top is shifted by the head height times the scale change.
                float startTop = animator.headHeight * scaleDelta + containerY;
                float recyclerY = animator.recycler.getY();
                float tabY = tabView.getY() + recyclerY;
                float tabTop = shrink * tabView.getHeight() / 2.0F + tabY;
                if (startScale != endScale) {
                    // pivotX is the fixed point that maps the left edge to containerX at
                    // startScale and to tabLeft at endScale. Example: containerX 0, tabLeft 270,
                    // start 2, end 1 gives pivot 540 and overlayX 270; at scale 2, 540 + (270 -
                    // 540) * 2 = 0, and at scale 1 the edge is 270. The Y values follow the same
                    // rule.
                    float pivotX = (endScale * containerX - tabLeft * startScale) / scaleDelta;
                    float scaleOffset = startScale - 1.0F;
                    float overlayX = (scaleOffset * pivotX + containerX) / startScale;
                    float pivotY = (endScale * startTop - tabTop * startScale) / scaleDelta;
                    float overlayY = (scaleOffset * pivotY + startTop) / startScale;
                    animator.overlayView.setX(overlayX);
                    animator.overlayView.setY(overlayY);
                    // View pivots are measured from the view's own left and top, hence the
                    // subtraction.
                    animator.overlayView.setPivotX(pivotX - overlayX);
                    animator.overlayView.setPivotY(pivotY - overlayY);
                } else {
                    // With equal scales there is no fixed point (the division would be by zero),
                    // so the overlay is simply placed at the start position.
                    animator.overlayView.setX(containerX);
                    animator.overlayView.setY(startTop);
                }
                animator.overlayView.setScaleX(startScale);
                animator.overlayView.setScaleY(startScale);
                animator.overlayView.setAlpha(0.0F);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animator.overlayView, View.SCALE_X, startScale, endScale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animator.overlayView, View.SCALE_Y, startScale, endScale);
                AnimatorSet set = new AnimatorSet();
                set.play(scaleXAnimator).with(scaleYAnimator);
                // Both axes scale together over 200 ms, slowing toward the end.
                set.setDuration(200L);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new TabAnimationEndListener(animator));
                // The overlay must be in the container before the animation is played.
                animator.container.addView(animator.overlayView);
                s.a(animator.container, () -> animator.playAnimation(set));
            });
        });

        return rootView;
    }

    @Override
    public void showTabs(List<TabData> tabs, int currentPosition) {
        this.tabs = tabs;
        selectedPosition = currentPosition;
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of it not being restored.
        fragmentManager.beginTransaction().replace(R.id.ui_main_top_container, this, "tabs_fragment").commitAllowingStateLoss();
    }

    @Override
    public void scrollToPosition(int position) {
        // Positioning here means opening the tab through the zoom-in transition.
        transitionAnimator.openTab(position);
    }

    @Override
    public void dismiss() {
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public final boolean isAnimating() {
        // True while either the zoom transition or a recycler item animation is running.
        return transitionAnimator.animating || itemAnimator.isRunning();
    }

    @Override
    public void setPresenter(TabsContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close an open menu; false leaves it to the caller.
        if (menuOpen) {
            closeMenu();
            return true;
        }
        return false;
    }

    public final View bindClick(View rootView, int id, View.OnClickListener onClickListener) {
        // The id must exist in rootView, since the result is used without a null check.
        View view = rootView.findViewById(id);
        view.setOnClickListener(onClickListener);
        return view;
    }

    public final void updateBarsVisibility() {
        // Compact layouts show the top bar controls and hide the bottom ones; otherwise the
        // reverse.
        boolean compact = isCompactLayout();
        int topVisibility = compact ? View.VISIBLE : View.GONE;
        int bottomVisibility = compact ? View.GONE : View.VISIBLE;
        menuButton.setVisibility(topVisibility);
        topBarShadow.setVisibility(topVisibility);
        backButton.setVisibility(topVisibility);
        newTabButton.setVisibility(topVisibility);
        menuButtonBottom.setVisibility(bottomVisibility);
        bottomBarShadow.setVisibility(bottomVisibility);
        backButtonBottom.setVisibility(bottomVisibility);
        newTabButtonBottom.setVisibility(bottomVisibility);
        updateCloseAllGravity(compact);
    }

    public final void updateCloseAllGravity(boolean isCompactLayout) {
        // Only moved while the menu is open; opening the menu calls this again with the current
        // layout.
        if (menuOpen) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeAllButton.getLayoutParams();
            layoutParams.gravity = (isCompactLayout ? Gravity.TOP : Gravity.BOTTOM) | Gravity.END;
            closeAllButton.setLayoutParams(layoutParams);
        }
    }

    public final void layoutTabs(int selectedPosition) {
        TabsGalleryAdapter mAdapter = tabsAdapter;
        // The adapter gets the same list object, so later changes to tabs are seen by the adapter
        // once notified.
        mAdapter.tabs = tabs;
        for (TabData tab : tabs) {
            mAdapter.registerTab(tab.tab);
        }
        final int width = rootView.getWidth();
        final int realHeight = rootView.getHeight();
        // A zero size means the root is not laid out yet: sizing and scrolling are skipped, but
        // the adapter is still refreshed.
        if (width != 0 && realHeight != 0) {
            Resources resources = getResources();
            final int headHeight = resources.getDimensionPixelSize(R.dimen.head_layout_height);
            final int initialHeight = realHeight - headHeight;
            int tabHeight = initialHeight - resources.getDimensionPixelSize(R.dimen.tabs_top_padding) - resources.getDimensionPixelSize(R.dimen.tabs_bottom_padding);
            // Example on a phone: width 1080, height 1920, head 100, paddings 200 and 200 give
            // initialHeight 1820, tabHeight 1420 and tabWidth 1320 * 1080 / 1820 = 783 after
            // integer division; scrollOffset is then (1080 - 783) / 2 = 148.
            int tabWidth = (tabHeight - headHeight) * width / (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && KMApplication.instance.screenType != DeviceType.PHONE ? initialHeight - headHeight : initialHeight);
            mAdapter = this.tabsAdapter;
            mAdapter.tabWidth = tabWidth;
            mAdapter.tabHeight = tabHeight;
            mAdapter.previewHeight = tabHeight - KMApplication.instance.getResources().getDimensionPixelSize(R.dimen.head_layout_height);
            TabsItemDecoration decoration = this.itemDecoration;
            decoration.tabWidth = tabWidth;
            decoration.margin = resources.getDimensionPixelOffset(R.dimen.tabs_item_margin);
            decoration.topPadding = resources.getDimensionPixelOffset(R.dimen.tabs_top_padding);
            decoration.bottomPadding = resources.getDimensionPixelOffset(R.dimen.tabs_bottom_padding);
            // scrollOffset is reused by addTabAt and insertTab to center a card.
            scrollOffset = (width - tabWidth) / 2;
            ((LinearLayoutManager) tabsRecycler.getLayoutManager()).scrollToPositionWithOffset(selectedPosition, scrollOffset);
        }
        tabsAdapter.notifyDataSetChanged();
    }

    public final boolean isCompactLayout() {
        // The isAdded check comes before getResources, so resources are read only while the
        // fragment is attached; a detached fragment counts as compact.
        boolean isCompact = KMApplication.instance.screenType == DeviceType.PHONE || !isAdded() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isCompact;
    }

    public final void closeMenu() {
        menuOpen = !menuOpen;
        menuContainer.setVisibility(View.GONE);
    }

    public final int getCenteredPosition() {
        // Picks the child whose center is nearest the recycler center and strictly closer than
        // half the width; ties keep the earlier child. Example: width 1000 with child centers 150,
        // 520 and 890 gives distances 350, 20 and 390, so the second child wins. No children gives
        // -1.
        int count = tabsRecycler.getChildCount();
        int recyclerCenterX = tabsRecycler.getWidth() >> 1;
        View centerTab = null;
        int closestDistance = recyclerCenterX;
        for (int i = 0; i < count; i++) {
            View tab = tabsRecycler.getChildAt(i);
            int distance = Math.abs(tab.getLeft() + (tab.getWidth() >> 1) - recyclerCenterX);
            if (distance < closestDistance) {
                centerTab = tab;
                closestDistance = distance;
            }
        }
        if (centerTab != null) {
            return tabsRecycler.getChildAdapterPosition(centerTab);
        }
        return -1;
    }

    @Override
    public void removeTab(int position, TabData tabData) {
        String title = tabData.title;
        // The shared list loses the tab first so the adapter count matches the removal notice.
        tabs.remove(position);
        tabsAdapter.notifyItemRangeRemoved(position, 1);
        // When the first card (with others left) or the last card is removed, the decoration is
        // removed and added again so the offsets of the new edge card are recomputed. Example:
        // removing index 2 of 3 leaves 2 items, equal to the position.
        if ((tabs.size() != 0 && position == 0) || position == tabsAdapter.getItemCount()) {
            tabsRecycler.removeItemDecoration(itemDecoration);
            tabsRecycler.addItemDecoration(itemDecoration);
        }
        // The title was read before removal for the closed-tab message.
        String closedMerssage = String.format(s.c(R.string.tab_closed_message), title);
        Snackbar snackbar = Snackbar.make(rootView, closedMerssage, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.tab_closed_undo_action, view -> {
                TabsController tabsPresenterImpl = (TabsController) presenter;
                // A result of -1 or less means nothing was reopened and the gallery is left alone.
                int closedPosition = ((TabItemRepository) tabsPresenterImpl.model).tabManager.reopenClosedTab();
                if (closedPosition > -1) {
                    tabsPresenterImpl.view.insertTab(closedPosition, ((TabItemRepository) tabsPresenterImpl.model).getTabs(false).get(closedPosition));
                }
            }
        );

        snackbar.show();
    }

    @Override
    public void addTabAt(int position, TabData tabData) {
        // tabAdding holds off further adds until the open transition ends; stopping any fling lets
        // the scroll below take effect.
        tabAdding = true;
        tabsRecycler.stopScroll();
        // Installing the end listener makes the insert animation finish by opening the new tab.
        itemAnimator.endListener = animationListener;
        tabs.add(position, tabData);
        tabsAdapter.registerTab(tabData.tab);
        tabsAdapter.notifyItemRangeInserted(position, 1);
        ((LinearLayoutManager) tabsRecycler.getLayoutManager()).scrollToPositionWithOffset(position, scrollOffset);
    }

    @Override
    public void updateTab(int position, Tab tabData) {
        TabData adapterTabData = tabs.get(position);
        // The new tab object replaces the old one and is passed as the change payload.
        adapterTabData.tab = tabData;
        tabsAdapter.registerTab(tabData);
        tabsAdapter.notifyItemRangeChanged(position, 1, tabData);
    }

    @Override
    public void insertTab(int position, TabData tabData) {
        // Clearing the end listener keeps a reopened tab from being opened when its insert
        // animation ends.
        itemAnimator.endListener = null;
        tabs.add(position, tabData);
        tabsAdapter.notifyItemRangeInserted(position, 1);
        // getItemCount() is read after the insert, so count - 1 means the tab went to the end;
        // either end gets the decoration reapplied.
        if (position == 0 || position == tabsAdapter.getItemCount() - 1) {
            tabsRecycler.removeItemDecoration(itemDecoration);
            tabsRecycler.addItemDecoration(itemDecoration);
        }
        ((LinearLayoutManager) tabsRecycler.getLayoutManager()).scrollToPositionWithOffset(position, scrollOffset);
    }

    @Override
    public void clearTabs() {
        // The size is read before clearing so the removal notice covers every former item.
        int size = tabs.size();
        tabs.clear();
        tabsAdapter.notifyItemRangeRemoved(0, size);
    }

}
