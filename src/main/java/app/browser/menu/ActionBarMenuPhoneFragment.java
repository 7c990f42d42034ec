/*
 * Shows the phone form of the menu. The grid's first row holds spanCount icon buttons, each
 * remaining item fills a full row, and a divider is drawn between the two parts. spanCount must be
 * set before resetAdapter and onCreateView, because it fixes the adapter's button count, the span
 * lookup and the divider position. As in ActionBarMenuFragment, showMenu adds the fragment and
 * onViewCreated slides it in. A tap stores the position and starts the hide animation, whose
 * listener reports the position and removes the fragment.
 */
package app.browser.menu;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.widget.OnItemClickListener;
import app.util.BrowserUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import ru.velralin.browser.R;

public class ActionBarMenuPhoneFragment extends Fragment implements MenuView {

    public GridMenuAdapter adapter;
    public View background;
    public RecyclerView recycler;
    public LayoutAnimationController layoutAnimation;
    public Animation showAnimation;
    public Animation hideAnimation;
    /**
     * Draws the line between the button row and the first full-width item.
     */
    public DividerItemDecoration dividerDecoration;
    public GridLayoutManager layoutManager;
    public boolean animating;
    public MenuCallback callback;
    public FragmentManager fragmentHost;
    /**
     * Both the number of grid columns and the number of leading button items; it must be at least
     * 1, since GridLayoutManager rejects a smaller span count.
     */
    public int spanCount;
    /**
     * -1 means the menu closed without a choice; an item tap sets it and
     * PhoneMenuHideAnimationListener reads it.
     */
    public int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneMenuShowAnimationListener showAnimationListener = new PhoneMenuShowAnimationListener(this);
        // Only the top-sliding pair is loaded, so this menu enters from and leaves toward the top
        // in every orientation.
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_show_from_top);
        showAnimation.setAnimationListener(showAnimationListener);
        PhoneMenuHideAnimationListener hideAnimationListener = new PhoneMenuHideAnimationListener(this);
        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_hide_to_top);
        hideAnimation.setAnimationListener(hideAnimationListener);
        Animation layoutAnimationItem = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_actionbar_menu_item_translate);
        layoutAnimation = new LayoutAnimationController(layoutAnimationItem, 0.2f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.actionbar_menu_fragment, container, false);
        root.setOnClickListener(this::onBackgroundClick);
        background = root.findViewById(R.id.main_actionbar_menu_bg);
        recycler = (RecyclerView) root.findViewById(R.id.main_actionbar_menu_recycler);
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        // Worked through with spanCount 5: positions 0 to 4 take one span each and form the first
        // row, and position 5 onward each take all 5 spans.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // buttons share the first row, the remaining items take a full row each
                return position < spanCount ? 1 : spanCount;
            }
        });
        recycler.setLayoutManager(layoutManager);
        recycler.setLayoutAnimation(layoutAnimation);
        Resources resources = getResources();
        // Each button's height is the header height minus the menu margin and the divider height;
        // for example 56 − 4 − 1 leaves 51 pixels. It is given to the adapter before the adapter
        // is attached, so the first button holders already get it.
        int menuHeight = resources.getDimensionPixelOffset(R.dimen.head_layout_height);
        menuHeight -= resources.getDimensionPixelOffset(R.dimen.actionbar_menu_margin);
        menuHeight -= resources.getDimensionPixelOffset(R.dimen.actionbar_menu_phone_divider_height);
        adapter.itemHeight = menuHeight;
        recycler.setAdapter(adapter);
        dividerDecoration = new DividerItemDecoration(resources.getColor(R.color.grey));
        // Sharing spanCount puts the divider gap above position spanCount, the first full-width
        // item.
        dividerDecoration.spanCount = spanCount;
        dividerDecoration.dividerHeight = resources.getDimensionPixelSize(R.dimen.actionbar_menu_phone_divider_height);
        recycler.addItemDecoration(dividerDecoration);
        recycler.addOnItemTouchListener(new OnItemClickListener(getContext(), false) {
            @Override
            public void onItemClick(View view, int position) {
                // Hides directly rather than through dismiss; the stored position is reported when
                // the hide ends.
                selectedIndex = position;
                if (background != null) {
                    background.startAnimation(hideAnimation);
                }
            }
        });
        return root;
    }

    @Override
    public void setMediaCount(int mediaCount) {
        // Only stored; the count appears at the next bind.
        adapter.mediaCount = mediaCount;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recycler.requestFocus();
        BrowserUtils.hideKeyboard(getActivity());
        // Without a background view nothing slides in and the animating flag is never set.
        if (background != null) {
            background.startAnimation(showAnimation);
        }
    }

    @Override
    public void showMenu() {
        FragmentTransaction transaction = this.fragmentHost.beginTransaction();
        transaction.add(R.id.ui_main_top_container, this, "action_bar_menu_fragment");
        transaction.commit();
    }

    @Override
    public void resetAdapter() {
        adapter = new GridMenuAdapter();
        // The button count must equal the span count, so that the positions shown as buttons are
        // exactly those the span lookup gives one span each.
        adapter.buttonCount = spanCount;
    }

    @Override
    public void setItems(List<app.browser.menu.MenuItem2> items) {
        // GridMenuAdapter treats a null list as empty; notifyDataSetChanged rebinds every visible
        // item.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isShowing() {
        return this.isAdded();
    }

    @Override
    public void dismiss() {
        // Does nothing until onCreateView has found the background view.
        if(background != null) {
            background.startAnimation(hideAnimation);
        }
    }

    public void onBackgroundClick(View view) {
        // Taps during an animation are ignored; callback must be a MainMenuPresenter for the cast.
        if(!animating) {
            ((app.browser.menu.MainMenuPresenter) callback).menuView.dismiss();
        }
    }
}
