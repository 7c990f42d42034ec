/*
 * Shows a site-info panel for the current page: a security icon and text, and the number of
 * blocked ads. The content is filled in onViewCreated and filled again whenever the panel is shown
 * after being hidden. A tap hides the fragment instead of removing it, so the same instance and
 * views are reused. Each read goes through pageController.getCurrentPage() and leaves the views as
 * they are when there is no current page.
 */
package ru.velralin.browser.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.util.res.ResourceStrings;

import app.browser.core.page.PageState;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.ui.BrowserController;

import ru.velralin.browser.R;

public class SiteInfoDialog extends BaseSearchFragment {

    /**
     * Returns null when no fragment carries the tag; it never creates one.
     */
    public static SiteInfoDialog find(FragmentManager fm) {
        return (SiteInfoDialog) fm.findFragmentByTag("site_info_dialog");
    }

    /**
     * Uses replace, so any fragment already in the top container is removed.
     */
    public static SiteInfoDialog obtain(FragmentManager fm) {
        SiteInfoDialog f = (SiteInfoDialog) fm.findFragmentByTag("site_info_dialog");
        if (f == null) {
            f = new SiteInfoDialog();
            fm.beginTransaction()
                    .replace(R.id.ui_main_top_container, f, "site_info_dialog")
                    .commit();
        }
        return f;
    }

    /**
     * Bound in onViewCreated; updateSecurityInfo and onHiddenChanged write to them afterwards.
     */
    public TextView adBlockedCount;
    public TextView securityText;
    public ImageView securityImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.ui_dialog_site_info, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hide2 keeps the fragment and its views, which is why onHiddenChanged has to refresh the
        // content when the panel is shown again.
        view.setOnClickListener(v -> hide2());


        adBlockedCount = view.findViewById(R.id.site_info_dialog_ad_blocked_count);
        View blockedAdsContainer = view.findViewById(R.id.site_info_dialog_ad_blocked_text);
        securityText = view.findViewById(R.id.site_info_dialog_security_text);
        securityImage = view.findViewById(R.id.site_info_dialog_security_image);

        // Logs the event, hides this panel first and then opens settings through the dialog
        // navigator.
        blockedAdsContainer.setOnClickListener(v -> {
            Analytics.logEvent(AnalyticsEvent.ADBLOCK_STATS_SHOW);
            hide2();
            BrowserController navigator = (BrowserController) pageController.getDialogNavigator();
            navigator.showSettings();
        });

        updateSecurityInfo();

        PageState currentPageState = pageController.getCurrentPage();
        if (currentPageState != null) {
            // The count is turned into text first; an int passed straight to TextView.setText
            // would be read as a string resource ID.
            adBlockedCount.setText(String.valueOf(currentPageState.blockedAdsCount));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs only when the panel becomes visible, because onViewCreated does not run again for a
        // reused view.
        if (!hidden) {
            updateSecurityInfo();
            PageState currentPageState = pageController.getCurrentPage();
            if (currentPageState != null) {
                adBlockedCount.setText(String.valueOf(currentPageState.blockedAdsCount));
            }
        }
    }

    /**
     * Needs the views from onViewCreated. With no current page it returns early and leaves the
     * previous icon and text in place.
     */
    public final void updateSecurityInfo() {

        PageState currentPageState = pageController.getCurrentPage();
        if(currentPageState == null){
            return;
        }
        // 0: not secure, 1: secure, 2: mixed content, 3: certificate error
        switch (currentPageState.security.state.ordinal()) {
            case 0:
                securityImage.setImageResource(R.drawable.ic_lock_not_secure);
                securityText.setTextColor(getResources().getColor(R.color.site_security_unknown));
                securityText.setText(ResourceStrings.getString(R.string.site_info_security_error));
                break;

            case 3:
                securityImage.setImageResource(R.drawable.ic_lock_bad_cert);
                securityText.setTextColor(getResources().getColor(R.color.site_security_error));
                securityText.setText(ResourceStrings.getString(R.string.site_info_security_error));
                break;

            case 2:
                securityImage.setImageResource(R.drawable.ic_lock_secure_mixed);
                securityText.setTextColor(getResources().getColor(R.color.site_security_mixed));
                securityText.setText(ResourceStrings.getString(R.string.site_info_security_mixed));
                break;

            case 1:
                securityImage.setImageResource(R.drawable.ic_lock_secure);
                securityText.setTextColor(getResources().getColor(R.color.site_security_correct));
                securityText.setText(ResourceStrings.getString(R.string.site_info_security_correct));
                break;
        }
    }
}
