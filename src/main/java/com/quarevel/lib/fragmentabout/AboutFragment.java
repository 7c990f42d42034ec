/*
 * Shows the about screen. Version text is worked out once and cached, and the feedback and license
 * agreement buttons open a browser. Their URLs come from the current app's config entry, with
 * fixed fallbacks. A library license panel can be opened and is closed again by back through
 * isBackHandled. loadVersionInfo runs before inflation, so versionText is ready when the version
 * view is filled. The screen opening, each button use and opening the license panel are each
 * logged as events.
 */
package com.quarevel.lib.fragmentabout;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.appsinfo.ConfigManager;

import com.quarevel.lib.R;
import com.quarevel.lib.appsinfo.model.App;
import com.quarevel.lib.statistics.StatsManager;
import com.quarevel.lib.ui.BaseFragment;

/**
 * Fragment for showing about and licence info
 */
public class AboutFragment extends BaseFragment {

    public View rootView;
    public TextView licenseButton;
    public TextView feedbackButton;
    public ImageView logoView;
    public View.OnClickListener clickListener;
    public TextView versionTextView;
    /**
     * Cached across view recreation; once non-empty, loadVersionInfo leaves it alone.
     */
    public String versionText;
    public TextView libraryLicenseButton;
    public TextView licenseTextView;
    public ScrollView licenseScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final
    Bundle savedInstanceState) {
        // If the package lookup fails, versionText stays unset and the version view keeps its
        // layout text.
        try {
            loadVersionInfo();
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        // One listener serves both link buttons; handleClick tells them apart by view id.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleClick(AboutFragment.this, v);
            }
        };
        rootView = inflater.inflate(R.layout.kmlib_fragment_about, null);
        logoView = (ImageView) rootView.findViewById(R.id.ui_fr_about_imageview_logo);
        // Clears any image the layout set on the logo view.
        logoView.setImageBitmap(null);
        feedbackButton = (TextView) rootView.findViewById(R.id.ui_fr_about_button_feedback);
        feedbackButton.setOnClickListener(clickListener);

        licenseButton = (TextView) rootView.
                findViewById(R.id.ui_fr_about_button_license_agreement);
        licenseButton.setOnClickListener(clickListener);

        versionTextView = (TextView) rootView.findViewById(R.id.ui_fr_about_textview_version);
        if (versionText != null)
            versionTextView.setText(versionText);
        libraryLicenseButton = (TextView) rootView.
                findViewById(R.id.ui_fr_about_button_library_license);
        libraryLicenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsManager.logEvent("open_authors_page");
                // Opens the license panel; the next back press hides it instead of leaving the
                // screen.
                licenseScrollView.setVisibility(View.VISIBLE);
            }
        });
        licenseTextView = (TextView) rootView.findViewById(R.id.ui_fr_about_library_license);
        // Lets links inside the license text be tapped.
        licenseTextView.setMovementMethod(LinkMovementMethod.getInstance());
        licenseScrollView = (ScrollView)
                rootView.findViewById(R.id.ui_fr_about_library_license_scroll_view);
        StatsManager.logEvent("open_about");
        return rootView;
    }

    @Override
    public boolean isBackHandled() {
        // Returns true only when back was used to close a visible license panel.
        boolean isLicenseScrollViewVisible = licenseScrollView.getVisibility()==View.VISIBLE;
        if (!isLicenseScrollViewVisible) {
            return false;
        } else {
            licenseScrollView.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Picks a URL by the clicked view's id and opens it with a VIEW intent. Both branches prefer
     * the current app's URL and fall back to a fixed address when there is no current app or its
     * URL is null. Any other view id throws.
     */
    public static void handleClick(AboutFragment aboutFragment, View v) {
        App currentApp = ConfigManager.InstanceHolder.INSTANCE.findCurrentApp();
        String url = null;
        if (v.getId() == R.id.ui_fr_about_button_license_agreement) {
            url = null;
            if (currentApp != null)
                url = currentApp.agreementUrl;
            if (url == null)
                url = "http://corp.portal.example/legal";
            StatsManager.logEvent("open_legacy");
        } else if (v.getId() == R.id.ui_fr_about_button_feedback) {
            url = null;
            if (currentApp != null)
                url = currentApp.feedbackUrl;
            if (url == null)
                url = "http://corp.portal.example/feedback";
            StatsManager.logEvent("open_feedback");
        } else {
            // Only the agreement and feedback buttons are expected to use this listener.
            throw new IllegalArgumentException();
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        aboutFragment.startActivity(browserIntent);
    }

    /**
     * Builds versionText from the installed version name and the config entry for the current app.
     * It does nothing when the config is disabled, when versionText is already non-empty, or when
     * there is no current app.
     */
    public final void loadVersionInfo() throws PackageManager.NameNotFoundException {
        ConfigManager appsRepo = ConfigManager.InstanceHolder.INSTANCE;
        if (!appsRepo.enabled)
            return;
        if (versionText!=null && versionText.length()>0) {
            return;
        }

        // Throws NameNotFoundException if the package info cannot be found; onCreateView catches
        // it.
        String currentVersionName = getActivity().getPackageManager().
                getPackageInfo(getActivity().getPackageName(), 0).versionName;
        App currentApp = appsRepo.findCurrentApp();
        if (currentApp==null) {
            return;
        }
        // If the config lists "1.2" as the latest version, the installed version is "1.2", and a
        // date is present, the text is the version label, then "1.2", then the date label and the
        // date. Otherwise it is the version label followed by the installed version name only.
        if (currentApp.latestVersionName.equalsIgnoreCase(currentVersionName) &&
                !TextUtils.isEmpty(currentApp.latestVersionDate))
            versionText = new StringBuilder().append(getString(R.string.kmlib_ui_fr_about_version)).
                    append(currentApp.latestVersionName).
                    append(getString(R.string.kmlib_ui_fr_about_date_from)).
                    append(currentApp.latestVersionDate).
                    toString();
        else
            versionText = new StringBuilder().append(getString(R.string.kmlib_ui_fr_about_version)).
                    append(currentVersionName).toString();
    }
}
