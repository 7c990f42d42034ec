/*
 * Builds the About screen: a logo, a version line, links to the license agreement and to feedback,
 * a library-license text that can be shown, and a checkbox that turns usage statistics on or off.
 * onCreateView does the work: it composes the version string once, wires the buttons and binds the
 * stored statistics preference. Link targets are resolved on each click from the app info held by
 * DynamicDataManager, falling back to fields and built-in addresses. They open through linkOpener
 * when one is set, else through a view intent. The library-license scroll view shown by its button
 * is hidden again by isBackHandled.
 */
package ru.velralin.browser.ui.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarevel.lib.appsinfo.AppInfo;
import com.quarevel.lib.appsinfo.DynamicDataManager;
import com.quarevel.lib.module.SharedModule;
import com.quarevel.lib.ui.BaseFragment;

import ru.velralin.browser.R;
import app.analytics.Analytics;

public class AboutFragment extends BaseFragment {

    public static final String TAG = AboutFragment.class.getName();

    public static AboutFragment findFragment(FragmentManager fm) {
        // Looks up the literal tag "about_fragment", which differs from the value of TAG; returns
        // null when no fragment has that tag.
        return (AboutFragment) fm.findFragmentByTag("about_fragment");
    }

    /**
     * Drawable resource for the logo; 0 leaves the logo image empty.
     */
    public int logoResId;

    /**
     * License address used when the app info gives no agreement URL; if this is null too, the
     * built-in legal address is used.
     */
    String licenseUrl;

    /**
     * When set, it receives the target of both link buttons, and no view intent is started.
     */
    public LinkOpener linkOpener;

    private final int mode = 0;
    private final String legalUrl = "http://corp.vendor.example/legal";

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    public AboutFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The version line is composed at most once: it is skipped while versionText is non-empty,
        // and also until DynamicDataManager exists and is initialized.
        if (DynamicDataManager.getInstance() != null && DynamicDataManager.getInstance().isInitialized()
                && (versionText == null || versionText.length() == 0)) {

            try {
                String curVersion = getActivity().getPackageManager().getPackageInfo(
                        getActivity().getPackageName(),
                        0
                ).versionName;

                AppInfo ai = DynamicDataManager.getInstance().getAppInfo(getActivity().getPackageName());

                // Precedence: a non-empty buildDate wins, paired with the installed version.
                // Otherwise the app info's version and date are used only if its version name
                // matches the installed one ignoring case. For example, info "2.1" with a date
                // against installed "2.1" gives version plus date, while against installed "2.0"
                // it gives "2.0" alone. With no buildDate and no app info, versionText stays as it
                // was.
                if (buildDate != null && buildDate.length() != 0) {
                    versionText = new StringBuilder(getString(R.string.kmlib_ui_fr_about_version))
                            .append(curVersion)
                            .append(getString(R.string.kmlib_ui_fr_about_date_from))
                            .append(buildDate).toString();
                } else if (ai != null) {
                    if (ai.getAppVersionName().equalsIgnoreCase(curVersion) && ai.getVersionDate() != null && ai.getVersionDate().length() != 0) {
                        versionText = new StringBuilder(getString(R.string.kmlib_ui_fr_about_version))
                                .append(ai.getAppVersionName())
                                .append(getString(R.string.kmlib_ui_fr_about_date_from))
                                .append(ai.getVersionDate())
                                .toString();
                    } else {
                        versionText = new StringBuilder(getString(R.string.kmlib_ui_fr_about_version))
                                .append(curVersion)
                                .toString();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // On a failed package lookup the trace is printed and versionText keeps its old
                // value.
                e.printStackTrace();
            }
        }
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // App info is fetched again on every click, so the targets follow data that
                // arrived after the view was built.
                AppInfo ai = DynamicDataManager.getInstance().getAppInfo(getActivity().getPackageName());

                String target;
                if (v.getId() == R.id.ui_fr_about_button_license_agreement) {
                    // Fallback chain for the agreement: the app info URL, then licenseUrl, then
                    // the built-in legal address. Because of this chain, target is never null in
                    // this branch.
                    target = (ai == null) ? null : ai.getAgreementUrl();
                    target = (target == null ? licenseUrl : target);
                    target = (target == null ? legalUrl : target);
                    Analytics.reportAbout("legacy");
                } else if (v.getId() == R.id.ui_fr_about_button_feedback) {
                    // Feedback uses the app info URL, or else the built-in feedback address.
                    target = (ai == null) ? null : ai.getFeedbackUrl();
                    target = (target == null ? "http://corp.vendor.example/feedback" : target);
                    Analytics.reportAbout("feedback");
                } else {
                    // This listener is attached only to the feedback and license buttons, so any
                    // other id means it was attached to another view.
                    throw new IllegalArgumentException();
                }

                if (linkOpener != null) {
                    linkOpener.open(target);
                } else {
                    Intent goWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                    startActivity(goWeb);
                }
            }

        };

        rootView = inflater.inflate(R.layout.ui_about, null);

        logoView = (ImageView) rootView.findViewById(R.id.ui_fr_about_imageview_logo);
        if (logoResId != 0) {
            logoView.setImageResource(logoResId);
        } else {
            logoView.setImageBitmap(null);
        }

        feedbackButton = (TextView) rootView.findViewById(R.id.ui_fr_about_button_feedback);
        feedbackButton.setOnClickListener(clickListener);

        licenseButton = (TextView) rootView.findViewById(R.id.ui_fr_about_button_license_agreement);
        licenseButton.setOnClickListener(clickListener);

        versionView = (TextView) rootView.findViewById(R.id.ui_fr_about_textview_version);
        // With no composed version, the version view keeps the text it was inflated with.
        if (versionText != null) {
            versionView.setText(versionText);
        }

        libraryLicenseButton = (TextView) rootView.findViewById(R.id.ui_fr_about_button_library_license);
        libraryLicenseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // licenseScrollView is assigned further down in this method, before any click can
                // be delivered.
                licenseScrollView.setVisibility(View.VISIBLE);
                Analytics.reportAbout("license");
            }
        });

        libraryLicenseView = (TextView) rootView.findViewById(R.id.ui_fr_about_library_license);

        // The library-license button is made visible only when some license text exists; the
        // builder text takes priority over the plain spannable.
        if (libraryLicenseText != null || libraryLicenseSpan != null) {
            if (libraryLicenseView != null) {
                if (libraryLicenseText != null) libraryLicenseView.setText(libraryLicenseText);
                else if (libraryLicenseSpan != null) libraryLicenseView.setText(libraryLicenseSpan);
                else libraryLicenseView.setText("");
            }

            libraryLicenseButton.setVisibility(View.VISIBLE);
        }

        // Lets links inside the license text respond to taps.
        libraryLicenseView.setMovementMethod(LinkMovementMethod.getInstance());
        licenseScrollView = (ScrollView) rootView.findViewById(R.id.ui_fr_about_library_license_scroll_view);

        CheckBox sendStats = (CheckBox) rootView.findViewById(R.id.ui_about_checkbox_send_stats);
        // Statistics count as on when the preference has never been written.
        sendStats.setChecked(getPrefs().getBooleanPreference("SPUTNIK_STATS", true));
        sendStats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the stored preference and the live Analytics switch are updated, so the
                // choice is kept and also takes effect at once.
                getPrefs().setBooleanPreference("SPUTNIK_STATS", isChecked);
                Analytics.enabled = isChecked;
            }
        });

        return rootView;
    }

    private View.OnClickListener clickListener;
    private View rootView;
    private ImageView logoView;
    private TextView feedbackButton;
    private TextView versionView;
    private TextView licenseButton;
    private TextView libraryLicenseButton;
    private TextView libraryLicenseView;

    private String versionText;
    private String buildDate;
    private SpannableStringBuilder libraryLicenseText;
    private SpannableString libraryLicenseSpan;

    ScrollView licenseScrollView;

    // The application's shared preferences, where the statistics opt-in is kept.
    private SharedModule getPrefs() {
        // A new SharedModule is built from the activity on each call, so this needs the fragment
        // to be attached.
        return new SharedModule(getActivity());
    }

    // Hides the library license if it is shown; returns whether the back press was consumed.
    @Override
    public final boolean isBackHandled() {
        boolean rv = licenseScrollView.getVisibility() == View.VISIBLE;

        if (rv) licenseScrollView.setVisibility(View.GONE);

        return rv;
    }
}
