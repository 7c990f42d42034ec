/*
 * Shows the single About card of settings: logo, version text, license and feedback links, and a
 * box for sending usage statistics. Taps on the two links go through one shared click listener,
 * which looks up the current app's config at the time of the tap and hands it to openLicense or
 * openFeedback. Both pick a URL, log an analytics event and call openUrl. openUrl backs out of
 * settings twice through the browser controller and then opens the URL in a new foreground,
 * non-private tab. The statistics box changes only through CheckChangeListener and its
 * confirmation dialog.
 */
package app.settings.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.appsinfo.ConfigManager;
import app.browser.core.ActivityHost;
import app.browser.core.TabCreator;
import app.browser.ui.BrowserController;
import ui.skin.SkinListener;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;

import com.quarevel.lib.appsinfo.model.App;

import ru.velralin.browser.R;

public class AboutAdapter extends RecyclerView.Adapter {
    /**
     * Shared by both links, which it tells apart by view id; a view with any other id does
     * nothing.
     */
    public View.OnClickListener clickListener;
    public SkinListener callback;
    public ActivityHost navigator;
    public final String versionText;

    public static class AboutViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView version;
        public TextView license;
        public TextView feedback;
        public CheckBox statistics;

        public AboutViewHolder(View view) {
            super(view);
            this.logo = (ImageView) view.findViewById(R.id.item_settings_about_logo);
            this.version = (TextView) view.findViewById(R.id.item_settings_about_version);
            this.license = (TextView) view.findViewById(R.id.item_settings_about_license);
            this.feedback = (TextView) view.findViewById(R.id.item_settings_about_feedback);
            this.statistics = (CheckBox) view.findViewById(R.id.item_settings_about_send_statistics);
        }
    }

    public AboutAdapter(ActivityHost activityHost, SkinListener skinListener) {
        this.navigator = activityHost;
        this.clickListener = new View.OnClickListener() {
            public final void onClick(View view) {
                int id = view.getId();
                // Looked up on every tap rather than once, so config loaded after the adapter was
                // made is still used; a null app makes the open methods fall back to fixed URLs.
                App findCurrentApp = ConfigManager.getInstance().findCurrentApp();
                if (id == R.id.item_settings_about_license) {
                    AboutAdapter.this.openLicense(findCurrentApp);
                } else if (id == R.id.item_settings_about_feedback) {
                    AboutAdapter.this.openFeedback(findCurrentApp);
                }
            }
        };
        // Built once when the adapter is made and reused by every bind: the localized label comes
        // first, then a space and the build number.
        this.versionText = BrowserUtils.getStringById(R.string.kmlib_ui_fr_about_version) + " 1.3.2.165";
        this.callback = skinListener;
    }

    public int getItemCount() {
        // Exactly one row, because the whole About card is a single view holder.
        return 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AboutViewHolder aboutViewHolder = (AboutViewHolder) holder;
        aboutViewHolder.logo.setImageResource(R.drawable.img_settings_about_logo);
        aboutViewHolder.version.setText(this.versionText);
        aboutViewHolder.license.setOnClickListener(this.clickListener);
        aboutViewHolder.feedback.setOnClickListener(this.clickListener);
        // The box mirrors the analytics manager's current flag; a user change goes to
        // CheckChangeListener, which reverts it until the dialog confirms.
        aboutViewHolder.statistics.setChecked(AnalyticsManager.getInstance().enabled);
        aboutViewHolder.statistics.setOnCheckedChangeListener(new CheckChangeListener(this));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AboutViewHolder(ViewUtils.inflateView(viewGroup, R.layout.item_settings_about_tablet, viewGroup, false));
    }

    public final void openFeedback(App app) {
        String url;
        // Falls back to the built-in feedback address when there is no current app or the app has
        // no feedback URL.
        if (app == null || (url = app.feedbackUrl) == null) {
            url = "http://corp.vendor.example/feedback";
        }
        // Logged before navigating, with a name parameter that tells which link was used.
        Analytics.logEventWithParams(AnalyticsEvent.OPEN_ABOUT_PROGRAM, ViewUtils.singletonMap("name", "feedback"));
        openUrl(url);
    }

    public final void openLicense(App app) {
        String url;
        // Falls back to the built-in legal address when there is no current app or the app has no
        // agreement URL.
        if (app == null || (url = app.agreementUrl) == null) {
            url = "http://corp.vendor.example/legal";
        }
        Analytics.logEventWithParams(AnalyticsEvent.OPEN_ABOUT_PROGRAM, ViewUtils.singletonMap("name", "legacy"));
        openUrl(url);
    }

    public final void openUrl(String url) {
        this.navigator.getTabManager();
        this.navigator.getScreen();
        // The first press leaves About for the list it was opened from, the second leaves settings.
        ((BrowserController) this.navigator.getController()).onBackPressed();
        ((BrowserController) this.navigator.getController()).onBackPressed();
        Boolean incognito = Boolean.FALSE;
        // The request is filled in field by field and only create() opens the tab, always in the
        // foreground and never private.
        TabCreator.TabCreateRequest request = this.navigator.newTabRequest();
        request.url = url;
        request.foreground = true;
        request.isPrivate = incognito;
        request.create();
    }
}
