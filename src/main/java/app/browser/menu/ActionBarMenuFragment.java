/*
 * Shows the menu as a four-column grid that slides in and out: at the top right in landscape, and
 * at the bottom center in portrait. showMenu adds the fragment to the host container. Once the
 * framework runs that transaction, onCreate loads the animations and their listeners, onCreateView
 * builds the grid, and onViewCreated starts the show animation. Tapping an item stores its
 * position and starts the hide animation; the hide listener then reports that position to the
 * callback and removes the fragment. The listeners toggle the animating flag, and background taps
 * are ignored while it is set.
 */
package app.browser.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.widget.OnItemClickListener;
import app.util.BrowserUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import ru.velralin.browser.R;

public class ActionBarMenuFragment extends Fragment implements MenuView {

    /**
     * Null until resetAdapter runs; setItems and setMediaCount dereference it, so resetAdapter has
     * to be called first.
     */
    public ListMenuAdapter adapter;
    /**
     * The view both animations run on; it is null until onCreateView, and animateHide does nothing
     * while it is null.
     */
    public View background;
    public RecyclerView recycler;
    public LayoutAnimationController layoutAnimation;
    public Animation showFromTop;
    public Animation showFromBottom;
    public Animation hideToTop;
    public Animation hideToBottom;
    /**
     * Set true when a show or hide animation starts and false when it ends, by the two listeners;
     * onBackgroundClick ignores taps while it is true.
     */
    public boolean animating;
    public MenuCallback callback;
    /**
     * showMenu uses it to add this fragment and the hide listener uses it to remove it, so it must
     * be set before either runs.
     */
    public FragmentManager fragmentHost;
    /**
     * Position of the tapped item, or -1 when nothing was chosen; the hide listener reports it
     * only when it is not -1.
     */
    public int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both show animations share one listener and both hide animations share another, so
        // choosing a direction by orientation does not change what happens at start and end.
        MenuShowAnimationListener showAnimationListener = new MenuShowAnimationListener(this);
        showFromTop = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_show_from_top);
        showFromTop.setAnimationListener(showAnimationListener);
        showFromBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_show_from_bottom);
        showFromBottom.setAnimationListener(showAnimationListener);
        MenuHideAnimationListener hideAnimationListener = new MenuHideAnimationListener(this);
        hideToTop = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_hide_to_top);
        hideToTop.setAnimationListener(hideAnimationListener);
        hideToBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_hide_to_bottom);
        hideToBottom.setAnimationListener(hideAnimationListener);
        Animation layoutAnimationItem = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_item_translate);
        // Each grid item starts the translate animation 0.2 of its duration after the one before;
        // for example, with a 300 ms item animation the items start 60 ms apart.
        layoutAnimation = new LayoutAnimationController(layoutAnimationItem, 0.2f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.actionbar_menu_fragment, container, false);
        // A tap on the dimmed area outside the menu closes it the same way as dismiss().
        root.setOnClickListener(this::onBackgroundClick);
        // set background width to wrap content
        background = root.findViewById(R.id.main_actionbar_menu_bg);
        ViewGroup.LayoutParams params = background.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Setting the params back, rather than only changing the object, makes the view request a
        // new layout.
        background.setLayoutParams(params);
        // init recycler
        recycler = (RecyclerView) root.findViewById(R.id.main_actionbar_menu_recycler);
        // Every item takes one of four spans, so items fill rows of four in list order.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recycler.setLayoutManager(layoutManager);
        // The adapter must be set before this view is created; resetAdapter() replaces it with an
        // empty one that is only attached on the next onCreateView.
        recycler.setAdapter(adapter);
        recycler.setLayoutAnimation(layoutAnimation);
        // init recycler item click listener
        recycler.addOnItemTouchListener(new OnItemClickListener(getContext(), false) {
            @Override
            public void onItemClick(View view, int position) {
                // The position is stored before hiding because the hide listener reads it only
                // when the animation ends.
                selectedIndex = position;
                animateHide();
            }
        });
        return root;
    }

    @Override
    public void setMediaCount(int mediaCount) {
        // Only stored; the new count appears at the next bind, since no change notification is
        // sent here.
        adapter.mediaCount = mediaCount;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Gives the grid focus and hides the soft keyboard, then places the panel for the current
        // orientation before it animates in.
        recycler.requestFocus();
        applyGravity(getResources().getConfiguration());
        BrowserUtils.hideKeyboard(getActivity());
        if (background != null) {
            // The slide direction matches applyGravity: from the top in landscape, where the panel
            // sits at the top right, and from the bottom otherwise.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                background.startAnimation(showFromTop);
            } else {
                background.startAnimation(showFromBottom);
            }
        }
    }

    @Override
    public void showMenu() {
        // commit only schedules the add, so the view and the show animation come later, when the
        // manager executes the transaction.
        FragmentTransaction transaction = this.fragmentHost.beginTransaction();
        transaction.add(R.id.ui_main_top_container, this, "action_bar_menu_fragment");
        transaction.commit();
    }

    @Override
    public void resetAdapter() {
        // Items or a media count set on the old adapter are dropped with it.
        adapter = new ListMenuAdapter();
    }

    @Override
    public void setItems(List<app.browser.menu.MenuItem2> items) {
        // The adapter keeps this list itself and must not get null, because ListMenuAdapter reads
        // its size without a check; notifyDataSetChanged then rebinds every visible item.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The super call comes before the gravity change so the framework's configuration-change
        // check passes.
        super.onConfigurationChanged(config);
        // Re-applying gravity moves an open panel to the position for the new orientation.
        applyGravity(config);
    }

    @Override
    public boolean isShowing() {
        // True while the fragment is added to its manager, which includes the time both animations
        // run.
        return this.isAdded();
    }

    @Override
    public void dismiss() {
        // If no item was tapped, selectedIndex is -1, so the hide listener only removes the
        // fragment.
        animateHide();
    }

    public void onBackgroundClick(View view) {
        // A tap during an animation does nothing, so a second hide cannot start mid-slide;
        // callback must be a MainMenuPresenter for the cast to succeed.
        if (!animating) {
            ((app.browser.menu.MainMenuPresenter)callback).menuView.dismiss();
        }
    }

    public final void animateHide() {
        // Without a background view nothing animates, so the hide listener never runs and the
        // fragment stays added.
        if (background == null)
            return;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            background.startAnimation(hideToTop);
        } else {
            background.startAnimation(hideToBottom);
        }
    }

    public final void applyGravity(Configuration config) {
        // The background's parent must be a FrameLayout for this cast to hold.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) background.getLayoutParams();
        // Orientations other than landscape and portrait leave the current gravity unchanged.
        switch (config.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // CENTER keeps its horizontal bits while BOTTOM's vertical bits cover
                // CENTER_VERTICAL, so the panel sits at the bottom, centered horizontally.
                params.gravity = Gravity.CENTER |Gravity.BOTTOM;
                break;
        }
        background.setLayoutParams(params);
    }
}
