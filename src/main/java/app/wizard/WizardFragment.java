/*
 * Shows a swipeable series of setup pages over the main container and saves the choices made on
 * them. onCreate builds the page list, using phone or tablet artwork and adding a location page
 * only when that permission is missing. onViewCreated hands that same list to a WizardPagerAdapter
 * in the CustomViewPager and wires the buttons. A page-change listener keeps the dot indicators
 * and the continue button in step with the current page. Checkbox pages write straight to the
 * browser state through onNotificationToggled and onShortcutToggled. The activity's requested
 * orientation is locked while the fragment is attached and restored on detach.
 */
package app.wizard;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.di.DeviceType;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserFragment;
import app.wizard.WizardItem.ItemType;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.widget.CustomViewPager;

public class WizardFragment extends BrowserFragment {
    /**
     * Built in onCreate and shared by reference with the pager adapter, so its order is the page
     * order and its size is the page count: four, or five with the location page.
     */
    public List<WizardItem> items;

    /**
     * Requested orientation captured in onAttach before the lock is applied, and put back in
     * onDetach.
     */
    public int savedOrientation;

    public WizardPagerAdapter pagerAdapter;
    public CustomViewPager viewPager;
    public ViewGroup indicatorLayout;
    /**
     * One LayoutParams instance, with horizontal margins from indicator_internal_padding, is
     * passed to every dot that updateIndicator adds.
     */
    public LinearLayout.LayoutParams indicatorParams;
    /**
     * Hidden on every page except the last; onPageSelected switches it.
     */
    public View continueLayout;

    /**
     * Returns null when no fragment with this tag is registered, because casting null does not
     * throw.
     */
    public static WizardFragment findWizard(FragmentManager fragmentManager) {
        return (WizardFragment) fragmentManager.findFragmentByTag("wizard_fragment");
    }

    /**
     * The tag lookup stops a second wizard from being added while one is already registered under
     * "wizard_fragment".
     */
    public static WizardFragment findOrAddWizard(FragmentManager fragmentManager) {
        WizardFragment fragment = (WizardFragment) fragmentManager.findFragmentByTag("wizard_fragment");
        if (fragment == null) {
            fragment = new WizardFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.ui_main_top_container, fragment, "wizard_fragment");
            // commit schedules the transaction rather than running it, so the returned fragment is
            // not yet attached when this method returns.
            transaction.commit();
        }
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Leaving with back marks the wizard complete in the browser state.
        getBrowserState().completeWizard();
        return false;
    }

    public final boolean hasLocationPermission() {
        // Both fine and coarse location must be granted; if either is missing, onCreate appends
        // the location page.
        return ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One checkbox drives both news notifications and push; analytics records only the switch to
     * off.
     */
    public final void onNotificationToggled(boolean checked) {
        getBrowserState().setNewsNotifications(checked);
        getBrowserState().setPushEnabled(checked);
        if (!checked)
            Analytics.logEvent(AnalyticsEvent.WIZARD_NOTIFICATION_DISABLED);
    }

    public final void onShortcutToggled(boolean checked) {
        getBrowserState().setCustomNotifications(checked);
        if (!checked)
            Analytics.logEvent(AnalyticsEvent.WIZARD_SHORTCUTS_DISABLED);
    }

    /**
     * Matches the dot count to the adapter's page count, then highlights the dot at position.
     * Example: 0 dots and 5 pages adds five dots; 5 dots and 4 pages removes one; position 2 then
     * selects only the third dot.
     */
    public final void updateIndicator(int position) {
        int itemCount = pagerAdapter.getCount();
        if (itemCount != indicatorLayout.getChildCount()) {
            int currentCount = indicatorLayout.getChildCount();
            if (currentCount < itemCount) {
                for (int i = currentCount; i < itemCount; i ++) {
                    ImageView indicator = new ImageView(indicatorLayout.getContext());
                    indicator.setImageResource(R.drawable.indicator_circle);
                    indicatorLayout.addView(indicator, indicatorParams);
                }
            } else if (currentCount > itemCount) {
                for (int i = itemCount; i < currentCount; i ++) {
                    // Removing index 0 each time works because the dots are identical; the loop
                    // runs currentCount minus itemCount times.
                    indicatorLayout.removeViewAt(0);
                }
            }
        }
        // Every dot is set, so the dot selected for the previous page is cleared.
        for (int i = 0; i < itemCount; i ++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Remembers the orientation the activity had before locking phones to portrait and other
     * devices to landscape; onDetach restores it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        savedOrientation = getActivity().getRequestedOrientation();
        int orientation = (KMApplication.instance.screenType == DeviceType.PHONE) ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        getActivity().setRequestedOrientation(orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        // Phone and tablet lists hold the same pages in the same order and differ only in
        // drawables, so a position means the same page on both.
        if (KMApplication.instance.screenType == DeviceType.PHONE) {
            // The initial checked state is read from the browser state at this point; later
            // toggles go through onNotificationToggled.
            items.add(new CheckboxWizardItem(
                    R.string.wizard_title_notifications,
                    R.drawable.wizard_img_notification,
                    R.drawable.wizard_bg_slide1,
                    R.string.wizard_checkbox_notifications,
                    getBrowserState().newsNotifications,
                    (compoundButton, b) -> onNotificationToggled(b),
                    ItemType.CHECKBOX
            ));
            items.add(new CheckboxWizardItem(
                    R.string.wizard_title_quick_access,
                    R.drawable.wizard_img_quick_access,
                    R.drawable.wizard_bg_slide2,
                    R.string.wizard_checkbox_widget,
                    getBrowserState().customNotifications,
                    (compoundButton, b) -> onShortcutToggled(b),
                    ItemType.CHECKBOX
            ));
            items.add(new WizardItem(
                    R.string.wizard_title_search_selector,
                    R.drawable.wizard_img_search_selector,
                    R.drawable.wizard_bg_slide3,
                    ItemType.CHANGER
            ));
            items.add(new WizardItem(
                    R.string.wizard_title_block_ad,
                    R.drawable.wizard_img_adblock,
                    R.drawable.wizard_bg_slide4,
                    ItemType.COMMON
            ));
            // Permission is checked only here, so granting it later does not remove the page from
            // this list.
            if (!hasLocationPermission())
                items.add(new WizardItem(
                        R.string.wizard_title_geolocation_permission,
                        R.drawable.wizard_img_geo,
                        R.drawable.wizard_bg_slide5,
                        ItemType.PERMISSION
                ));
        } else {
            items.add(new CheckboxWizardItem(
                    R.string.wizard_title_notifications,
                    R.drawable.wizard_img_notification_tablet,
                    R.drawable.wizard_bg_slide1_tablet,
                    R.string.wizard_checkbox_notifications,
                    getBrowserState().newsNotifications,
                    (compoundButton, b) -> onNotificationToggled(b),
                    ItemType.CHECKBOX
            ));
            items.add(new CheckboxWizardItem(
                    R.string.wizard_title_quick_access,
                    R.drawable.wizard_img_quick_access_tablet,
                    R.drawable.wizard_bg_slide2_tablet,
                    R.string.wizard_checkbox_widget,
                    getBrowserState().customNotifications,
                    (compoundButton, b) -> onShortcutToggled(b),
                    ItemType.CHECKBOX
            ));
            items.add(new WizardItem(
                    R.string.wizard_title_search_selector,
                    R.drawable.wizard_img_search_selector_tablet,
                    R.drawable.wizard_bg_slide3_tablet,
                    ItemType.CHANGER
            ));
            items.add(new WizardItem(
                    R.string.wizard_title_block_ad,
                    R.drawable.wizard_img_adblock_tablet,
                    R.drawable.wizard_bg_slide4_tablet,
                    ItemType.COMMON
            ));
            if (!hasLocationPermission())
                items.add(new WizardItem(
                        R.string.wizard_title_geolocation_permission,
                        R.drawable.wizard_img_geo_tablet,
                        R.drawable.wizard_bg_slide5_tablet,
                        ItemType.PERMISSION
                ));
        }

        // getDimensionPixelOffset turns the dimension into whole pixels, which become each dot's
        // left and right margin.
        int paddingPx = getResources().getDimensionPixelOffset(R.dimen.indicator_internal_padding);
        indicatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.setMargins(paddingPx, 0, paddingPx, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.ui_wizard_fragment, container, false);
    }

    /**
     * Puts back the orientation saved in onAttach when the fragment goes away.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        indicatorLayout = (ViewGroup) view.findViewById(R.id.ui_wizard_phone_indicator_layout);
        continueLayout = view.findViewById(R.id.ui_wizard_phone_continue_button_layout);
        View continueButton = continueLayout.findViewById(R.id.ui_wizard_phone_continue_button);
        View closeButton = view.findViewById(R.id.ui_wizard_phone_close_button);
        View nextButton = view.findViewById(R.id.ui_wizard_phone_next_button);

        // Shared by the continue and close buttons: it marks the wizard complete in user settings,
        // closes through the navigator's back handling, then logs the finish.
        final View.OnClickListener continueListener = v -> {
            getHostActivity().getUserSettings().completeWizard();
            ((BrowserController) getHostActivity().getNavigator()).onBackPressed();
            Analytics.logWizardV2Finished();
        };

        continueButton.setOnClickListener(continueListener);
        closeButton.setOnClickListener(continueListener);
        // The lambda reads viewPager only when clicked, by which time the assignment below has
        // run.
        nextButton.setOnClickListener(v -> {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        });

        viewPager = view.findViewById(R.id.ui_wizard_phone_viewpager);
        pagerAdapter = new WizardPagerAdapter();
        // The adapter holds the same list object, so it shows exactly the pages built in onCreate.
        pagerAdapter.items = items;
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Continue shows only on the last page; with five pages that is position 4.
                if (position == items.size() - 1)
                    continueLayout.setVisibility(View.VISIBLE);
                else
                    continueLayout.setVisibility(View.GONE);
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Draws the dots for the first page as the view is set up, before any page change.
        updateIndicator(0);
    }
}
