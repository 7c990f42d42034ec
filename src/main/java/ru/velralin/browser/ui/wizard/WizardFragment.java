/*
 * Runs a first-launch wizard: a ViewPager of feature pages with one indicator dot per page, a next
 * button, and a continue button shown only on the last page. onAttach saves the activity's
 * requested orientation and locks it to sensor portrait on phones or sensor landscape otherwise,
 * and onDetach restores the saved value. onCreate builds the page list, which onViewCreated later
 * hands to the pager adapter, so that order is required. Closing, continuing and the back key all
 * call finishWizard on the UI settings, and the checkbox pages write notification and shortcut
 * preferences as they are toggled.
 */
package ru.velralin.browser.ui.wizard;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.di.DeviceType;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.wizard.WizardItem;
import app.wizard.CheckboxWizardItem;
import app.wizard.WizardPagerAdapter;
import app.browser.ui.BrowserController;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.widget.CustomViewPager;

public class WizardFragment extends BaseSearchFragment {

    public static WizardFragment findWizardFragment(FragmentManager fragmentManager) {
        // Returns null when no wizard fragment is registered under the tag.
        return (WizardFragment) fragmentManager.findFragmentByTag("wizard_fragment");
    }

    public static WizardFragment showWizardFragment(FragmentManager fragmentManager) {
        // The tag lookup means repeated calls return the same instance; add places the wizard over
        // the container's current content rather than replacing it.
        WizardFragment fragment = (WizardFragment) fragmentManager.findFragmentByTag("wizard_fragment");
        if (fragment == null) {
            fragment = new WizardFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.ui_main_top_container, fragment, "wizard_fragment")
                    .commit();
        }
        return fragment;
    }

    public View continueLayout;

    public WizardPagerAdapter pagerAdapter;

    public List<WizardItem> pages;

    public int savedOrientation;

    public LinearLayout.LayoutParams indicatorParams;

    public ViewGroup indicatorLayout;

    public CustomViewPager viewPager;

    // Keeps one indicator dot per page and highlights the active one
    public final void updateIndicator(int activePosition) {
        int newCount = pagerAdapter.getCount();
        // Dots are added or removed only when the page count has changed, so the common case just
        // updates the selection.
        if (newCount != indicatorLayout.getChildCount()) {
            int oldCount = indicatorLayout.getChildCount();
            if (oldCount < newCount) {
                for (int i = oldCount; i < newCount; i++) {
                    ImageView imageView = new ImageView(indicatorLayout.getContext());
                    imageView.setImageResource(R.drawable.indicator_circle);
                    indicatorLayout.addView(imageView, indicatorParams);
                }
            } else if (oldCount > newCount) {
                for (int i = newCount; i < oldCount; i++) {
                    // Each removal shifts the remaining children down, so removing index 0
                    // repeatedly drops oldCount - newCount dots: five dots for three pages runs
                    // the loop twice. All dots share the same image and params, so it does not
                    // matter which ones go.
                    indicatorLayout.removeViewAt(0);
                }
            }
        }
        for (int i = 0; i < newCount; ++i) {
            // Exactly the dot at activePosition is selected; a position outside 0..newCount-1
            // leaves none selected.
            indicatorLayout.getChildAt(i).setSelected(i == activePosition);
        }
    }

    @Override
    public boolean isBackHandled() {
        // Back marks the wizard finished but returns false, reporting the press as not consumed.
        getUiSettings().finishWizard();
        return false;
    }

    public final boolean hasLocationPermission() {
        // Both fine and coarse location must be granted; if either is missing, this counts as no
        // permission.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Captured before overriding so onDetach can put the activity back as it was.
        savedOrientation = getActivity().getRequestedOrientation();
        int orientation = (KMApplication.instance.screenType == DeviceType.PHONE)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        getActivity().setRequestedOrientation(orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is rebuilt on each onCreate, and its order is the page order in the pager.
        pages = new ArrayList<>();

        if (KMApplication.instance.screenType == DeviceType.PHONE) {
            pages.add(new CheckboxWizardItem(R.string.wizard_title_notifications, R.drawable.wizard_img_notification, R.drawable.wizard_bg_slide1,
                    R.string.wizard_checkbox_notifications, getUiSettings().notificationsEnabled, (buttonView, isChecked) -> {
                getUiSettings().setNotificationsEnabled(isChecked);
                getUiSettings().setPushNotificationsEnabled(isChecked);
                if (!isChecked) {
                    Analytics.logEvent(AnalyticsEvent.WIZARD_NOTIFICATION_DISABLED);
                }
            }, WizardItem.Type.CHECKBOX));

            pages.add(new CheckboxWizardItem(R.string.wizard_title_quick_access, R.drawable.wizard_img_quick_access, R.drawable.wizard_bg_slide2,
                    R.string.wizard_checkbox_widget, getUiSettings().shortcutsEnabled, (buttonView, isChecked) -> {
                getUiSettings().setShortcutsEnabled(isChecked);
                if (!isChecked) {
                    Analytics.logEvent(AnalyticsEvent.WIZARD_SHORTCUTS_DISABLED);
                }
            }, WizardItem.Type.CHECKBOX));

            pages.add(new WizardItem(R.string.wizard_title_search_selector, R.drawable.wizard_img_search_selector, R.drawable.wizard_bg_slide3,
                    WizardItem.Type.CHANGER));

            pages.add(new WizardItem(R.string.wizard_title_block_ad, R.drawable.wizard_img_adblock, R.drawable.wizard_bg_slide4,
                    WizardItem.Type.COMMON));

            // The permission page is appended only while location access is missing, so the wizard
            // has four or five pages and the continue button follows whichever page is last.
            if (!hasLocationPermission()) {
                pages.add(new WizardItem(R.string.wizard_title_geolocation_permission, R.drawable.wizard_img_geo, R.drawable.wizard_bg_slide5,
                        WizardItem.Type.PERMISSION));
            }
        } else {
            pages.add(new CheckboxWizardItem(R.string.wizard_title_notifications, R.drawable.wizard_img_notification_tablet, R.drawable.wizard_bg_slide1_tablet,
                    R.string.wizard_checkbox_notifications, getUiSettings().notificationsEnabled, (buttonView, isChecked) -> {
                getUiSettings().setNotificationsEnabled(isChecked);
                getUiSettings().setPushNotificationsEnabled(isChecked);
                if (!isChecked) {
                    Analytics.logEvent(AnalyticsEvent.WIZARD_NOTIFICATION_DISABLED);
                }
            }, WizardItem.Type.CHECKBOX));

            pages.add(new CheckboxWizardItem(R.string.wizard_title_quick_access, R.drawable.wizard_img_quick_access_tablet, R.drawable.wizard_bg_slide2_tablet,
                    R.string.wizard_checkbox_widget, getUiSettings().shortcutsEnabled, (buttonView, isChecked) -> {
                getUiSettings().setShortcutsEnabled(isChecked);
                if (!isChecked) {
                    Analytics.logEvent(AnalyticsEvent.WIZARD_SHORTCUTS_DISABLED);
                }
            }, WizardItem.Type.CHECKBOX));

            pages.add(new WizardItem(R.string.wizard_title_search_selector, R.drawable.wizard_img_search_selector_tablet, R.drawable.wizard_bg_slide3_tablet,
                    WizardItem.Type.CHANGER));

            pages.add(new WizardItem(R.string.wizard_title_block_ad, R.drawable.wizard_img_adblock_tablet, R.drawable.wizard_bg_slide4_tablet,
                    WizardItem.Type.COMMON));

            if (!hasLocationPermission()) {
                pages.add(new WizardItem(R.string.wizard_title_geolocation_permission, R.drawable.wizard_img_geo_tablet, R.drawable.wizard_bg_slide5_tablet,
                        WizardItem.Type.PERMISSION));
            }
        }

        // One LayoutParams object with equal left and right margins is reused for every dot added
        // in updateIndicator.
        int indicatorMargin = getResources().getDimensionPixelOffset(R.dimen.indicator_internal_padding);
        indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.setMargins(indicatorMargin, 0, indicatorMargin, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ui_wizard_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the orientation lock from onAttach using the value saved there.
        getActivity().setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        indicatorLayout = view.findViewById(R.id.ui_wizard_phone_indicator_layout);
        
        continueLayout = view.findViewById(R.id.ui_wizard_phone_continue_button_layout);
        View continueButton = continueLayout.findViewById(R.id.ui_wizard_phone_continue_button);
        View closeButton = view.findViewById(R.id.ui_wizard_phone_close_button);
        View nextButton = view.findViewById(R.id.ui_wizard_phone_next_button);

        // One listener serves both buttons: it finishes the wizard, asks the host's navigator to
        // handle back, and logs completion.
        View.OnClickListener closeClickListener = v -> {
            getFragmentHost().getUiSettings().finishWizard();
            ((BrowserController) getFragmentHost().getNavigator()).onBackPressed();
            Analytics.logEvent(AnalyticsEvent.WIZARD_V2_FINISHED);
        };
        continueButton.setOnClickListener(closeClickListener);
        closeButton.setOnClickListener(closeClickListener);
        // The lambda reads viewPager at click time, so assigning it below is fine; ViewPager
        // clamps the index, so a tap on the last page stays there.
        nextButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));

        viewPager = view.findViewById(R.id.ui_wizard_phone_viewpager);
        pagerAdapter = new WizardPagerAdapter();
        // The adapter gets the fragment's own list rather than a copy made here, so both see the
        // same pages.
        pagerAdapter.pages = pages;
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Continue is visible only on the final page, e.g. position 4 when five pages
                // exist.
                if (position == pages.size() - 1) {
                    continueLayout.setVisibility(View.VISIBLE);
                } else {
                    continueLayout.setVisibility(View.GONE);
                }
                updateIndicator(position);
            }
        });
        // Setting the adapter does not report the first page to this listener, so the dots are
        // created and the first one is selected here.
        updateIndicator(0);
    }

}
