/*
 * Runs a swipeable tooltip tour: a ViewPager of pages from TooltipsPageData.pages, a row of dot
 * indicators, and skip and continue buttons. Either button hides the tooltips through the host's
 * UI controller and then calls remove2. The page listener is built in onCreate but attached only
 * after layout, and it changes the buttons and indicators assigned in onCreateView. The first page
 * shows skip and the dots, the last shows continue and hides the dots, and middle pages show
 * neither button. getOrCreate reuses the fragment tagged "tooltip_fragment" or adds a new one into
 * ui_main_top_container.
 */
package ru.velralin.browser.ui.tooltips;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.BaseSearchFragment;

public class TooltipsFragment extends BaseSearchFragment {
    ViewPager pager;
    TooltipsPagerAdapter pagerAdapter;
    View continueButton;
    View skipButton;
    /**
     * Created once in onCreate but it reads views set in onCreateView, so it must not run before
     * the views exist.
     */
    ViewPager.OnPageChangeListener pageListener;
    ViewGroup indicatorLayout;

    public static TooltipsFragment getOrCreate(FragmentManager fm) {
        TooltipsFragment fragment = (TooltipsFragment) fm.findFragmentByTag("tooltip_fragment");
        if (fragment == null) {
            fragment = new TooltipsFragment();
            fm.beginTransaction().replace(R.id.ui_main_top_container, fragment, "tooltip_fragment")
                    .commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With four pages, position 0 shows skip, position 3 shows continue, and positions
                // 1 and 2 hide both buttons.
                if (position == 0) {
                    continueButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.VISIBLE);
                    indicatorLayout.setVisibility(View.VISIBLE);
                    updateIndicator(position);
                } else if (position == pagerAdapter.getCount() - 1) {
                    continueButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the space of the indicator row in the
                    // layout.
                    indicatorLayout.setVisibility(View.INVISIBLE);
                } else {
                    continueButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                    indicatorLayout.setVisibility(View.VISIBLE);
                    updateIndicator(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only while leaving page 0: skip disappears as soon as the drag offset is
                // non-zero and comes back when the pager settles exactly on page 0.
                if (position == 0) {
                    if (positionOffset == 0) {
                        skipButton.setVisibility(View.VISIBLE);
                    } else {
                        skipButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.ui_tooltips_fragment, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.ui_tooltips_fragment_viewpager);
        // Using the child fragment manager nests the page fragments inside this fragment.
        pagerAdapter = new TooltipsPagerAdapter(getChildFragmentManager(), TooltipsPageData.pages);
        pager.setAdapter(pagerAdapter);
        indicatorLayout = (ViewGroup) rootView
                .findViewById(R.id.ui_tooltips_fragment_indicator_layout);
        // One listener serves both buttons; the controller hides the tooltips first, then this
        // fragment removes itself.
        View.OnClickListener onButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getHostActivity().getUiController().hideTooltips();
                remove2();
            }
        };

        continueButton = rootView.findViewById(R.id.ui_tooltips_fragment_continue_button);
        // Matches the page 0 state by hand because onPageSelected is not called for the page shown
        // at start.
        continueButton.setVisibility(View.GONE);
        continueButton.setOnClickListener(onButtonClickListener);
        skipButton = rootView.findViewById(R.id.ui_tooltips_fragment_skip_button);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(onButtonClickListener);

        // Attach the page listener only after the pager has been laid out
        BrowserUtils.addGlobalLayoutListener(pager, new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // setOnPageChangeListener holds a single listener, so running again on a later
                // layout pass replaces it rather than adding a second one.
                pager.setOnPageChangeListener(pageListener);
            }
        }::onGlobalLayout);

        // Adds one dot per page, in page order, so child i of indicatorLayout stands for page i,
        // which updateIndicator relies on.
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getActivity());
            view.setImageResource(R.drawable.img_app_page);
            view.setClickable(false);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same margin on both sides makes the gap between neighbouring dots twice this
            // dimension.
            params.leftMargin = params.rightMargin = getResources().getDimensionPixelOffset(
                    R.dimen.tooltips_indicator_inside_margin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params);
            indicatorLayout.addView(view, layoutParams);
        }

        // Marks the first dot, since the pager opens on page 0.
        updateIndicator(0);
        return rootView;
    }

    /**
     * Gives the selected image to the child at selectPosition and the plain image to every other
     * child; for position 2 of 4, child 2 is highlighted and children 0, 1 and 3 are plain. A
     * position outside the range leaves every dot plain.
     */
    private void updateIndicator(int selectPosition) {
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == selectPosition) {
                ((ImageView) indicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.img_app_page_selected);
            } else {
                ((ImageView) indicatorLayout.getChildAt(i))
                        
                        .setImageResource(R.drawable.img_app_page);
            }
        }
    }
}
