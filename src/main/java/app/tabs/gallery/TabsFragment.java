/*
 * Shows open browser tabs as a horizontal card gallery and turns taps, swipes and menu clicks into
 * tab manager calls and card animations. The presenter, cast to TabsController, supplies the
 * repository, the host browser controller and the view that receives updates. Layout runs in
 * steps: onCreateView wires the recycler, onLayoutReady sizes the cards from the measured root
 * view, and a later layout listener starts the entry transition. Inserting a tab sets the
 * animating flag; when the insert animation ends the centred card zooms out, and the transition's
 * end listener returns to the browser and clears the flag. Configuration changes re-run sizing
 * once the root width changes.
 */
package app.tabs.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;

import java.util.List;

import app.browser.core.TabCreator;
import app.tabs.data.TabItem;
import app.tabs.data.TabItemRepository;
import app.tabs.ui.TabsContract;
import app.tabs.ui.TabsController;
import app.browser.ui.BrowserController;
import app.di.DeviceType;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class TabsFragment extends Fragment implements GalleryCallback {

    /**
     * Every use casts this to TabsController, so it must hold one before any click, swipe or
     * layout callback runs.
     */
    public TabsContract presenter;

    /**
     * Never assigned here, yet updateLayout hands this same list to the adapter and iterates it,
     * so it must be set before the first layout; later inserts and clears on it change the
     * adapter's data directly.
     */
    public List<TabItem> tabItems;
    public View rootView;
    public int tabPosition;
    public RecyclerView tabsRecycler;
    public TabsGalleryAdapter tabsAdapter;
    public TabItemDecoration itemDecoration;
    public TabItemAnimator itemAnimator;
    public TabTransitionAnimator scroller;
    public TabItemAnimator.Listener tabListener;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Centred tab index taken at a configuration change, used to re-centre once the new width is
     * laid out.
     */
    public int pendingPosition;
    public int viewWidth;
    /**
     * Left offset that puts a card of itemWidth in the middle of the recycler; set in updateLayout
     * and reused by every scrollToPositionWithOffset call.
     */
    public int centerOffset;
    /**
     * Set by addTabAt and cleared only when the transition animator's end listener fires;
     * addNewTab checks it to stop a second insert.
     */
    public boolean animating;
    public FragmentManager helper;
    public View menuContainer;
    public View topMenuButton;
    public View bottomMenuButton;
    public View menuPanel;
    public View newTabButton;
    public View topBackButton;
    public View bottomNewTabButton;
    public View bottomBackButton;
    public View topShadow;
    public View bottomShadow;
    /**
     * Flipped by both toggleMenu and hideMenu; updateGravity reads it to decide whether to move
     * the menu panel.
     */
    public boolean menuOpen;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The centred index is read now, before the new configuration's layout moves the cards.
        pendingPosition = getCurrentTabIndex();
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        // The listener stays attached until onLayoutChanged sees a width different from the
        // recorded one, so layouts that keep the width leave it registered.
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabsGalleryAdapter adapter = new TabsGalleryAdapter();
        tabsAdapter = adapter;
        adapter.listener = new TabSelectionListener(this);

        // Stored in a field because each method reference is a new object;
        // removeOnGlobalLayoutListener needs this same instance.
        layoutListener = this::onLayoutChanged;

        // Runs only while addTabAt has attached it to the item animator; it zooms out the card
        // nearest the centre, not necessarily the inserted position.
        tabListener = new TabItemAnimator.Listener() {
            @Override
            public void onAddFinished(View view) {
                int current = getCurrentTabIndex();
                scroller.animateOut(current);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ui_tabs_fragment,
                container, false);

        // A single handler serves every button; nothing happens while a transition or item
        // animation runs, and top and bottom variants of a button share a case.
        View.OnClickListener onClickListener = view -> {
            if (isAnimating()) {
                return;
            }
            switch (view.getId()) {
                case R.id.ui_tabs_new_tab_button_bottom:
                case R.id.ui_tabs_new_tab_button:
                    addNewTab();
                    break;
                case R.id.ui_tabs_back_button_bottom:
                case R.id.ui_tabs_back_button:
                    goBack();
                    break;
                case R.id.ui_tabs_menu_item_close_all:
                    closeAllTabs();
                    break;
                case R.id.ui_tabs_menu_bottom:
                case R.id.ui_tabs_menu:
                    toggleMenu();
                    break;
                case R.id.ui_tabs_menu_container:
                    hideMenu();
                    break;
            }
        };
        menuContainer = bindClick(rootView, R.id.ui_tabs_menu_container, onClickListener);
        topMenuButton = bindClick(rootView, R.id.ui_tabs_menu, onClickListener);
        bottomMenuButton = bindClick(rootView, R.id.ui_tabs_menu_bottom, onClickListener);
        menuPanel = bindClick(rootView, R.id.ui_tabs_menu_item_close_all, onClickListener);

        newTabButton = bindClick(rootView, R.id.ui_tabs_new_tab_button, onClickListener);
        topBackButton = bindClick(rootView, R.id.ui_tabs_back_button, onClickListener);
        bottomNewTabButton = bindClick(rootView, R.id.ui_tabs_new_tab_button_bottom, onClickListener);
        bottomBackButton = bindClick(rootView, R.id.ui_tabs_back_button_bottom, onClickListener);

        // Shadows are not clickable, so they are looked up directly instead of through bindClick.
        topShadow = rootView.findViewById(R.id.ui_tabs_top_bar_shadow);
        bottomShadow = rootView.findViewById(R.id.ui_tabs_bottom_bar_shadow);
        View contentView = rootView;
        if (contentView != null) {
            RecyclerView recyclerView = (RecyclerView)
                    contentView.findViewById(R.id.ui_tabs_recycler);
            tabsRecycler = recyclerView;

            Context context = getContext();
            // Horizontal and not reversed, so adapter position 0 is the leftmost card.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(tabsAdapter);

            // tabs are dismissed by swiping them up or down
            ItemTouchHelper.SimpleCallback callback =
                    new SwipeCallback(this, 0,
                            ItemTouchHelper.UP | ItemTouchHelper.DOWN);
            // With zero drag directions only the vertical swipes from SwipeCallback are active.
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);

            recyclerView.addOnScrollListener(new TabScrollListener(this));

            PageSnapHelper snapHelper = new PageSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);

            TabItemAnimator itemAnimator = new TabItemAnimator();
            this.itemAnimator = itemAnimator;
            tabsRecycler.setItemAnimator(itemAnimator);
            TabItemDecoration itemDecoration = new TabItemDecoration();
            this.itemDecoration = itemDecoration;
            tabsRecycler.addItemDecoration(itemDecoration);
        }

        Resources resources = getResources();

        // Header height is passed to the transition animator and is also subtracted from card
        // heights in updateLayout.
        int headerSize = resources.getDimensionPixelSize(R.dimen.head_layout_height);
        RecyclerView recycler = tabsRecycler;
        View rootView = this.rootView;
        TabsGalleryAdapter adapter = tabsAdapter;

        // The only place the animating flag is reset; it first asks the host browser controller to
        // handle back, leaving the gallery.
        AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                TabsController presenter = (TabsController) TabsFragment.this.presenter;

                BrowserController host = (BrowserController) presenter.host;
                host.onBackPressed();
                animating = false;
            }
        };
        scroller = new TabTransitionAnimator(recycler, rootView, container,
                adapter, headerSize, animatorListener);
        // The root starts fully transparent, so the gallery is not seen before onLayoutReady has
        // sized and centred the cards.
        this.rootView.setAlpha(0);

        // Sizing must wait until the recycler has real dimensions; onLayoutReady runs after its
        // next global layout.
        BrowserUtils.addGlobalLayoutListener(tabsRecycler, this::onLayoutReady);

        return rootView;
    }

    /**
     * Covers the card transition and item insert or remove animations; the separate animating flag
     * is not consulted here.
     */
    public final boolean isAnimating() {
        return scroller.animating || itemAnimator.isRunning();
    }

    /**
     * Throws NullPointerException if the id is missing from the inflated layout, since the result
     * is used without a check.
     */
    public final View bindClick(View rootView, int id,
                                View.OnClickListener clickListener) {
        View view = rootView.findViewById(id);
        view.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Inserts the new tab just right of the centred card; with no card near the centre the index
     * is NO_POSITION (-1), so the tab goes to position 0.
     */
    public final void addNewTab() {
        if (!animating) {
            int position = getCurrentTabIndex() + 1;

            TabsController controller = (TabsController) this.presenter;
            TabItemRepository repository = (TabItemRepository) controller.repository;
            TabCreator.TabCreateRequest builder = repository.manager.newTabRequest();
            builder.position = position;
            // the gallery zooms into the new card and closes on it
            builder.foreground = true;
            builder.create();

            // The item list is rebuilt after creation and the entry at the requested position is
            // taken as the new tab before animating it in.
            TabItem item = repository.buildTabItems(false).get(position);
            ((TabsFragment) controller.view).addTabAt(position, item);
        }
    }

    /**
     * The container is always shown, but the panel is repositioned only when the flipped flag is
     * now true.
     */
    public final void toggleMenu() {
        menuOpen = !menuOpen;
        menuContainer.setVisibility(View.VISIBLE);
        updateGravity(isCompactLayout());
    }

    /**
     * Hides the container whatever the flag held before, yet flips the flag instead of clearing
     * it.
     */
    public final void hideMenu() {
        menuOpen = !menuOpen;
        menuContainer.setVisibility(View.GONE);
    }

    public final void goBack() {
        TabsController controller = (TabsController) this.presenter;
        ((BrowserController) controller.host).onBackPressed();
    }

    /**
     * Closes the menu first, then empties the manager and the list; the removed-range notice uses
     * the size read before clearing.
     */
    public final void closeAllTabs() {
        hideMenu();

        TabsController controller = (TabsController) this.presenter;
        TabItemRepository repository = (TabItemRepository) controller.repository;
        repository.manager.closeAllTabs();

        TabsFragment fragment = (TabsFragment) controller.view;
        int size = fragment.tabItems.size();
        fragment.tabItems.clear();
        fragment.tabsAdapter.notifyItemRangeRemoved(0, size);

        // After the clear, the first item of a fresh build is inserted at 0, which runs the same
        // insert-then-zoom-out path as addNewTab.
        TabItem item = repository.buildTabItems(true).get(0);
        ((TabsFragment) controller.view).addTabAt(0, item);
    }

    /**
     * Picks the visible child whose centre is nearest the recycler's centre. Example: width 1080
     * gives centre 540; a child at left 148 and width 783 has centre 539 and delta 1, so it wins.
     * Only deltas below 540 count, ties keep the earlier child, and no children gives NO_POSITION.
     */
    public final int getCurrentTabIndex() {
        int tabPosition = RecyclerView.NO_POSITION;

        RecyclerView recyclerView = this.tabsRecycler;
        int childCount = recyclerView.getChildCount();
        int width = recyclerView.getWidth();
        int center = width / 2;

        int min = center;

        View minChild = null;
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            int childCenter = (child.getWidth() / 2) + child.getLeft();
            int delta = Math.abs(childCenter - center);
            if (delta < min) {
                min = delta;
                minChild = child;
            }
        }

        if (minChild != null) {
            tabPosition = recyclerView.getChildAdapterPosition(minChild);
        }

        return tabPosition;
    }

    public void onUndoClick(View view) {
        restoreTab();
    }

    /**
     * restoreLastTab returns the restored index, and only a non-negative index reaches the insert.
     */
    public final void restoreTab() {
        TabsController controller = (TabsController) this.presenter;
        TabItemRepository repository = (TabItemRepository) controller.repository;
        int i = repository.manager.restoreLastTab();

        if (i > -1) {
            TabItem item = repository.buildTabItems(false).get(i);
            TabsFragment fragment = (TabsFragment) controller.view;
            // Clearing the listener keeps a restored card from triggering the zoom-out that
            // addTabAt's inserts get.
            fragment.itemAnimator.listener = null;

            fragment.tabItems.add(i, item);
            fragment.tabsAdapter.notifyItemInserted(i);
            // the first and last items have their own margins
            if (i == 0 || i == fragment.tabsAdapter.getItemCount() - 1) {
                // Removing and re-adding the decoration makes the recycler recompute every item's
                // offsets, so the card that used to sit on the edge loses its edge margin.
                fragment.tabsRecycler.removeItemDecoration(fragment.itemDecoration);
                fragment.tabsRecycler.addItemDecoration(fragment.itemDecoration);
            }

            ((LinearLayoutManager) fragment.tabsRecycler.getLayoutManager()).scrollToPositionWithOffset(i, fragment.centerOffset);
        }
    }

    /**
     * Compact on phones, in landscape, or when the fragment is not attached; the isAdded check
     * comes before getResources, which throws on a detached fragment.
     */
    public final boolean isCompactLayout() {
        return KMApplication.instance.screenType == DeviceType.PHONE ||
                !isAdded() ||
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The flag is raised before the insert so addNewTab ignores further requests, and scrolling
     * stops so a running fling does not fight the jump to the new card.
     */
    public void addTabAt(int position, TabItem item) {
        animating = true;
        tabsRecycler.stopScroll();
        // Attaching tabListener makes the end of this insert animation start the zoom-out on the
        // centred card.
        itemAnimator.listener = tabListener;
        // The list change must precede notifyItemInserted, because the adapter reads this same
        // list.
        tabItems.add(position, item);
        tabsAdapter.invalidatePath(item.path);
        tabsAdapter.notifyItemInserted(position);
        ((LinearLayoutManager) tabsRecycler.getLayoutManager()).scrollToPositionWithOffset(position, centerOffset);
    }

    /**
     * Compact layouts show the top-bar controls and hide the bottom ones; other layouts do the
     * reverse, then the open menu panel is moved to match.
     */
    public final void updateVisibility() {
        boolean compact = isCompactLayout();
        int firstButtonVisibility = compact ? View.VISIBLE : View.GONE;
        int secondButtonVisibility = compact ? View.GONE : View.VISIBLE;

        topMenuButton.setVisibility(firstButtonVisibility);
        topShadow.setVisibility(firstButtonVisibility);
        topBackButton.setVisibility(firstButtonVisibility);
        newTabButton.setVisibility(firstButtonVisibility);

        bottomMenuButton.setVisibility(secondButtonVisibility);
        bottomShadow.setVisibility(secondButtonVisibility);
        bottomBackButton.setVisibility(secondButtonVisibility);
        bottomNewTabButton.setVisibility(secondButtonVisibility);

        updateGravity(compact);
    }

    public final void updateGravity(boolean compact) {
        if (menuOpen) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuPanel.getLayoutParams();
            // Compact places the panel at the top end, otherwise at the bottom end, next to
            // whichever menu button is visible.
            layoutParams.gravity = (Gravity.END | (compact ? Gravity.TOP : Gravity.BOTTOM));
            menuPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Runs once after the recycler's first layout; tabPosition must already hold the tab to centre
     * and zoom into.
     */
    public void onLayoutReady() {
        // making a note of the current view's width
        viewWidth = rootView.getWidth();

        // updating the recycler's layout
        updateLayout(tabPosition);

        // switching between the top and bottom controls
        updateVisibility();

        // animating the current tab in once the recycler is laid out
        BrowserUtils.addGlobalLayoutListener(tabsRecycler,
                () -> scroller.animateIn(tabPosition));
    }

    /**
     * Fires on every global layout while registered, and acts and unregisters only when the width
     * has changed.
     */
    public void onLayoutChanged() {
        int width = rootView.getWidth();
        if (width != viewWidth) {
            viewWidth = width;

            ViewTreeObserver observer = rootView.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(layoutListener);
            updateLayout(pendingPosition);
            updateVisibility();

            // After re-centring, the scale effect is redone on the next layout so cards near the
            // edge shrink again.
            BrowserUtils.addGlobalLayoutListener(tabsRecycler,
                    () -> BrowserUtils.applyScaleEffect(tabsRecycler));
        }
    }

    /**
     * The adapter is always refreshed at the end, but card sizes and the centring scroll are
     * computed only when the root view has non-zero width and height.
     */
    public final void updateLayout(int position) {
        // repopulating the adapter's tab list
        TabsGalleryAdapter adapter = tabsAdapter;
        List<TabItem> items = tabItems;
        adapter.tabs = items;
        for (TabItem item : items) {
            adapter.invalidatePath(item.path);
        }

        // This local shadows the viewWidth field; the field is not updated here.
        int viewWidth = rootView.getWidth();
        int viewHeight = rootView.getHeight();

        if (viewWidth != 0 && viewHeight != 0) {
            Resources resources = getResources();

            int statusBarHeight = resources.getDimensionPixelSize(R.dimen.head_layout_height);
            int adjustedViewHeight = viewHeight - statusBarHeight;

            int tabsTopPadding = resources.getDimensionPixelSize(R.dimen.tabs_top_padding);
            int tabsBottomPadding = resources.getDimensionPixelSize(R.dimen.tabs_bottom_padding);

            // Card height is the space left below the header after top and bottom padding.
            int itemHeight = adjustedViewHeight - tabsTopPadding - tabsBottomPadding;
            int adjustedItemHeight = itemHeight - statusBarHeight;

            // Width scales the screen width by card height over usable height. Example on a phone:
            // height 1920, header 100, paddings 200 each give usable height 1820, itemHeight 1420,
            // adjusted 1320; 1320 × 1080 / 1820 truncates to 783.
            int itemWidth = adjustedItemHeight * viewWidth;
            int orientation = resources.getConfiguration().orientation;
            // Non-phone devices in portrait divide by a smaller height (usable height minus the
            // header again), giving wider cards.
            int itemDivisor = ((orientation == Configuration.ORIENTATION_PORTRAIT) &&
                    (KMApplication.instance.screenType != DeviceType.PHONE)) ?
                    adjustedViewHeight - statusBarHeight : adjustedViewHeight;
            itemWidth = itemWidth / itemDivisor;

            TabsGalleryAdapter galleryAdapter = tabsAdapter;
            galleryAdapter.itemWidth = itemWidth;
            galleryAdapter.itemHeight = itemHeight;
            // The image area is the card height minus one header height.
            galleryAdapter.imageHeight = (itemHeight - KMApplication.instance.getResources()
                    .getDimensionPixelSize(R.dimen.head_layout_height));

            TabItemDecoration itemDecoration = this.itemDecoration;
            itemDecoration.itemWidth = itemWidth;
            itemDecoration.itemMargin = resources.getDimensionPixelOffset(R.dimen.tabs_item_margin);
            itemDecoration.topPadding = resources.getDimensionPixelOffset(R.dimen.tabs_top_padding);
            itemDecoration.bottomPadding = resources.getDimensionPixelOffset(R.dimen.tabs_bottom_padding);

            // Continuing the example: (1080 − 783) / 2 = 148 pixels from the left edge centres the
            // card.
            centerOffset = (viewWidth - itemWidth) / 2;
            LinearLayoutManager layoutManager = (LinearLayoutManager) tabsRecycler.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, centerOffset);
        }

        tabsAdapter.notifyDataSetChanged();
    }
}
