/*
 * Shows the menu in a grid with columnCount columns, where the first columnCount items take one
 * cell each and every later item fills a whole row, with dividers between rows. The panel always
 * slides in from and out to the top, whatever the orientation. columnCount must be set before
 * createAdapter and onCreateView, because both read it, and createAdapter must run before
 * onCreateView. Tapping an item records its position and hides the menu, and tapping the backdrop
 * asks the presenter's view to hide.
 */
package ru.velralin.browser.ui.menu;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import base.core.util.ui.ResourceStrings;

import java.util.List;

import app.browser.menu.DividerItemDecoration;
import app.browser.menu.PhoneMenuHideAnimationListener;
import app.browser.menu.GridMenuAdapter;
import app.browser.menu.PhoneMenuShowAnimationListener;
import app.browser.menu.MainMenuPresenter;
import app.browser.menu.MenuItem2;
import app.browser.menu.MenuCallback;
import app.browser.menu.MenuView;
import app.browser.widget.OnItemClickListener;

import ru.velralin.browser.R;

/**
 * Реализация меню в виде списка.
 */
public class ListMenuFragment extends Fragment implements MenuView {
    public View menuBackground;
    public boolean isClosing;
    public Animation showAnimation;
    public Animation hideAnimation;

    /**
     * Read by createAdapter, the layout manager, the span lookup and the divider. It must be at
     * least 1, because GridLayoutManager rejects a smaller span count.
     */
    public int columnCount;

    public GridMenuAdapter menuAdapter;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public DividerItemDecoration dividerDecoration;
    public LayoutAnimationController layoutAnimation;

    public MenuCallback menuPresenter;
    public FragmentManager fragmentManager;
    private static final String TAG = "action_bar_menu_fragment";

    /**
     * Stays -1 until an item is tapped.
     */
    public int selectedPosition = -1;

    @Override
    public boolean isViewAttached() {
        return isAdded();
    }

    @Override
    public void hideMenu() {
        // Does nothing before the view exists; removing the fragment is not done here.
        if (menuBackground != null) {
            menuBackground.startAnimation(hideAnimation);
        }
    }

    @Override
    public void setItems(List<MenuItem2> items) {
        GridMenuAdapter menuAdapter = this.menuAdapter;
        menuAdapter.items = items;
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void setColumnCount(int height) {
        this.menuAdapter.itemHeight = height;
    }

    @Override
    public void createAdapter() {
        menuAdapter = new GridMenuAdapter();
        // Copies the current column count, so later changes to the field do not reach the adapter.
        menuAdapter.columnCount = columnCount;
    }

    @Override
    public void showMenu() {
        // commit() throws if the host has already saved its state.
        fragmentManager.beginTransaction()
                .add(R.id.ui_main_top_container, this, TAG)
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PhoneMenuShowAnimationListener showAnimationListener = new PhoneMenuShowAnimationListener(this);

        // Only the from-top and to-top animations are used, so orientation does not matter.
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_show_from_top);
        showAnimation.setAnimationListener(showAnimationListener);

        PhoneMenuHideAnimationListener hideAnimationListener = new PhoneMenuHideAnimationListener(this);

        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_hide_to_top);
        hideAnimation.setAnimationListener(hideAnimationListener);


        Animation layoutAnimationItem = AnimationUtils.loadAnimation(getActivity(), R.anim
                .anim_actionbar_menu_item_translate);
        // Items are staggered by 0.2 of the animation's duration each.
        layoutAnimation = new LayoutAnimationController(layoutAnimationItem, 0.2f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.actionbar_menu_fragment, container, false);

        fragmentView.setOnClickListener(view -> {
            if (!isClosing) {
                ((MainMenuPresenter) menuPresenter).menuView.hideMenu();
            }
        });

        menuBackground = fragmentView.findViewById(R.id.main_actionbar_menu_bg);

        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.main_actionbar_menu_recycler);

        layoutManager = new GridLayoutManager(getContext(), columnCount);
        //первые columnCount элементов занимают по одной ячейке, остальные - всю строку
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With columnCount 4, positions 0–3 span 1 cell each and fill the first row, and
                // position 4 onward spans 4 cells, one item per row.
                return columnCount > position ? 1 : columnCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(layoutAnimation);

        Resources resources = getResources();

        // The default item height is the header height minus the menu margin and the divider
        // height.
        int height = resources.getDimensionPixelOffset(R.dimen.head_layout_height) -
                resources.getDimensionPixelOffset(R.dimen.actionbar_menu_margin) -
                resources.getDimensionPixelOffset(R.dimen.actionbar_menu_phone_divider_height);

        // Set before setAdapter so the first binding already uses it.
        menuAdapter.defaultHeight = height;
        recyclerView.setAdapter(menuAdapter);

        dividerDecoration = new DividerItemDecoration(resources.getColor(R.color.grey));
        // The decoration receives the same column count and the divider height subtracted above.
        dividerDecoration.columnCount = columnCount;
        dividerDecoration.dividerHeight = resources.getDimensionPixelSize(R.dimen
                .actionbar_menu_phone_divider_height);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.addOnItemTouchListener(new OnItemClickListener(getContext(), false) {
            @Override
            public void onItemClick(View childView, int position) {
                // Hides through the same animation that hideMenu uses.
                ListMenuFragment.this.selectedPosition = position;
                ListMenuFragment.this.hideMenu();
            }
        });
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.requestFocus();
        // Focus moves to the list, and the soft keyboard is closed when the menu opens.
        ResourceStrings.hideKeyboard(getActivity());

        if (menuBackground != null) {
            menuBackground.startAnimation(showAnimation);
        }
    }
}
