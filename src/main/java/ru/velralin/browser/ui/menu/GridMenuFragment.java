/*
 * Shows the menu items as a fixed 4-column grid in a fragment that adds itself to the top
 * container and animates a panel in and out. The panel's gravity and animation direction follow
 * orientation: bottom-center and vertical slides from and to the bottom in portrait, top-right and
 * slides from and to the top in landscape. createAdapter must run before onCreateView, because the
 * view attaches whatever menuAdapter holds at that moment, and setItems needs the adapter too.
 * Tapping an item records its position and starts the hide animation, and tapping the backdrop
 * asks the presenter's menu view to hide. The show and hide animations each report to a listener
 * that receives this fragment.
 */
package ru.velralin.browser.ui.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import base.core.util.ui.ResourceStrings;

import java.util.List;

import app.browser.menu.ListMenuAdapter;
import app.browser.menu.MenuHideAnimationListener;
import app.browser.menu.MainMenuPresenter;
import app.browser.menu.MenuItem2;
import app.browser.menu.MenuCallback;
import app.browser.menu.MenuView;
import app.browser.menu.MenuShowAnimationListener;
import app.browser.widget.OnItemClickListener;

import ru.velralin.browser.R;

/**
 * Реализация меню в виде сетки.
 */
public class GridMenuFragment extends Fragment implements MenuView {
    public View menuBackground;
    /**
     * While true, taps on the backdrop no longer start hiding.
     */
    public boolean isClosing;
    public Animation showFromBottomAnimation;
    public Animation showFromTopAnimation;
    public Animation hideToBottomAnimation;
    public Animation hideToTopAnimation;
    public ListMenuAdapter menuAdapter;
    public RecyclerView recyclerView;
    public LayoutAnimationController layoutAnimation;
    public MenuCallback menuPresenter;
    /**
     * Must be set before showMenu.
     */
    public FragmentManager fragmentManager;
    private static final String TAG = "action_bar_menu_fragment";
    /**
     * Stays -1 until an item is tapped, and keeps the last tapped position afterwards.
     */
    public int selectedPosition = -1;

    @Override
    public boolean isViewAttached() {
        return isAdded();
    }

    /**
     * commit() throws if the host has already saved its state, unlike commitAllowingStateLoss.
     */
    @Override
    public void showMenu() {
        fragmentManager.beginTransaction()
                .add(R.id.ui_main_top_container, this, TAG)
                .commit();
    }

    /**
     * Only starts the hide animation; removing the fragment is not done in this class.
     */
    @Override
    public void hideMenu() {
        animateMenu();
    }

    @Override
    public void setItems(List<MenuItem2> items) {
        ListMenuAdapter menuAdapter = this.menuAdapter;
        menuAdapter.items = items;
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void setColumnCount(int columnCount) {
        this.menuAdapter.selectedPosition = columnCount;
    }

    /**
     * The layout params must be FrameLayout params. Orientations other than portrait and landscape
     * keep the current gravity.
     */
    public final void updateGravity(Configuration configuration) {
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) menuBackground.getLayoutParams();

        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        menuBackground.setLayoutParams(layoutParams);
    }

    @Override
    public void createAdapter() {
        menuAdapter = new ListMenuAdapter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGravity(newConfig);
    }

    /**
     * The animations are loaded once per fragment instance. Both show animations share one
     * listener, and both hide animations share another.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MenuShowAnimationListener showAnimationListener = new MenuShowAnimationListener(this);

        showFromTopAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_show_from_top);
        showFromTopAnimation.setAnimationListener(showAnimationListener);

        showFromBottomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim
                .anim_actionbar_menu_show_from_bottom);
        showFromBottomAnimation.setAnimationListener(showAnimationListener);

        MenuHideAnimationListener hideAnimationListener = new MenuHideAnimationListener(this);

        hideToTopAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_hide_to_top);
        hideToTopAnimation.setAnimationListener(hideAnimationListener);

        hideToBottomAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_hide_to_bottom);
        hideToBottomAnimation.setAnimationListener(hideAnimationListener);


        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim
                .anim_actionbar_menu_item_translate);
        // Each grid item starts its animation 0.2 of the animation's duration after the previous
        // item. A 300 ms animation, for example, gives a 60 ms stagger.
        layoutAnimation = new LayoutAnimationController(animation, 0.2f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.actionbar_menu_fragment, container, false);

        // Taps on the root view outside the panel close the menu.
        fragmentView.setOnClickListener(view -> {
            if (!isClosing) {
                ((MainMenuPresenter) menuPresenter).menuView.hideMenu();
            }
        });

        //Ширина фона подстраивается под содержимое
        menuBackground = fragmentView.findViewById(R.id.main_actionbar_menu_bg);
        // The panel width follows its content.
        ViewGroup.LayoutParams layoutParams = menuBackground.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuBackground.setLayoutParams(layoutParams);

        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.main_actionbar_menu_recycler);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        // menuAdapter is null here unless createAdapter ran first.
        recyclerView.setAdapter(menuAdapter);
        recyclerView.setLayoutAnimation(layoutAnimation);
        recyclerView.addOnItemTouchListener(new OnItemClickListener(getContext(), false) {
            @Override
            public void onItemClick(View childView, int position) {
                // The position is stored before the hide animation starts so that it is already
                // set when the animation listener runs.
                GridMenuFragment.this.selectedPosition = position;
                GridMenuFragment.this.animateMenu();
            }
        });

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.requestFocus();

        // Applies gravity to the first layout; onConfigurationChanged only covers later changes.
        updateGravity(getResources().getConfiguration());

        ResourceStrings.hideKeyboard(getActivity());

        if (menuBackground != null) {
            // Landscape slides in from the top to match the top-right gravity, and portrait slides
            // in from the bottom.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                menuBackground.startAnimation(showFromTopAnimation);
            } else {
                menuBackground.startAnimation(showFromBottomAnimation);
            }
        }
    }

    /**
     * Does nothing before the view has been created.
     */
    public final void animateMenu() {
        if (menuBackground == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            menuBackground.startAnimation(hideToTopAnimation);
        } else {
            menuBackground.startAnimation(hideToBottomAnimation);
        }
    }
}
