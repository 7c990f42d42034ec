/*
 * A fragment panel in the main top container that shows the current tab's connection security and
 * its blocked-ad count. findOrCreate looks the panel up by its tag and otherwise adds a new one
 * with replace, which displaces whatever fragment held that container; find only looks up. The
 * views are filled when the view is created and again whenever the panel is shown after being
 * hidden. A tap on the panel closes it through remove, and a tap on the ad-blocked row also logs
 * an analytics event and opens settings.
 */
package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.Analytics;
import app.browser.core.Tab;
import app.util.BrowserUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.velralin.browser.R;

public class SiteInfoDialog extends BrowserFragment {

	public TextView adBlockedCountView;
	public TextView securityTextView;
	public ImageView securityImageView;


	/**
	 * Maps the current tab's security status to an icon, a colour and a text; with no current tab
	 * the views keep what they showed before. UNKNOWN reuses the error text but has its own colour
	 * and the not-secure icon.
	 */
	public final void updateSecurityInfo() {

		Tab tab = tabManager.getCurrentTab();
		if (tab == null) {
			return;
		}

		switch (tab.securityInfo.status) {
			case UNKNOWN:
				securityImageView.setImageResource(R.drawable.ic_lock_not_secure);
				securityTextView.setTextColor(getResources().getColor(R.color.site_security_unknown));
				securityTextView.setText(BrowserUtils.getStringById(R.string.site_info_security_error));
				break;

			case CORRECT:
				securityImageView.setImageResource(R.drawable.ic_lock_secure);
				securityTextView.setTextColor(getResources().getColor(R.color.site_security_correct));
				securityTextView.setText(BrowserUtils.getStringById(R.string.site_info_security_correct));
				break;

			case MIXED:
				securityImageView.setImageResource(R.drawable.ic_lock_secure_mixed);
				securityTextView.setTextColor(getResources().getColor(R.color.site_security_mixed));
				securityTextView.setText(BrowserUtils.getStringById(R.string.site_info_security_mixed));
				break;

			case ERROR:
				securityImageView.setImageResource(R.drawable.ic_lock_bad_cert);
				securityTextView.setTextColor(getResources().getColor(R.color.site_security_error));
				securityTextView.setText(BrowserUtils.getStringById(R.string.site_info_security_error));
				break;
		}
	}


	/**
	 * Returns null when no fragment with this tag is attached; unlike findOrCreate, it never adds
	 * one.
	 */
	public static SiteInfoDialog find(FragmentManager manager) {
		return (SiteInfoDialog) manager.findFragmentByTag("site_info_dialog");
	}

	public static SiteInfoDialog findOrCreate(FragmentManager manager) {
		SiteInfoDialog dialog = (SiteInfoDialog) manager.findFragmentByTag("site_info_dialog");

		if (dialog == null) {
			dialog = new SiteInfoDialog();

			FragmentTransaction transaction = manager.beginTransaction();

			transaction.replace(R.id.ui_main_top_container, dialog, "site_info_dialog");

			// commit is asynchronous, so a new dialog is returned before its view exists, and its
			// view fields are still null at that point.
			transaction.commit();
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated against the container only for its layout params and not attached, since the
		// fragment manager attaches the returned view.
		return inflater.inflate(R.layout.ui_dialog_site_info, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Refreshes only when the panel becomes visible, repeating the fill done in onViewCreated.
		if (!hidden) {
			updateSecurityInfo();

			Tab tab = tabManager.getCurrentTab();
			if (tab != null) {
				this.adBlockedCountView.setText(String.valueOf(tab.adBlockedCount));
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Tapping anywhere on the panel closes it through remove.
		view.setOnClickListener(v -> remove());

		this.adBlockedCountView = (TextView) view.findViewById(R.id.site_info_dialog_ad_blocked_count);

		View adBlocked = view.findViewById(R.id.site_info_dialog_ad_blocked_text);

		this.securityTextView = (TextView) view.findViewById(R.id.site_info_dialog_security_text);
		this.securityImageView = (ImageView) view.findViewById(R.id.site_info_dialog_security_image);

		// The panel is removed before settings opens. The cast requires the tab manager's
		// controller to be a BrowserController.
		adBlocked.setOnClickListener(v -> {
						Analytics.logAdblockStatsShow();
						remove();
						BrowserController controller = (BrowserController)tabManager.getController();
						controller.showSettings();
		});

		// This runs after the view lookups above, because updateSecurityInfo writes into
		// securityImageView and securityTextView.
		updateSecurityInfo();

		Tab tab = tabManager.getCurrentTab();

		// Without a current tab the count keeps the text from the layout.
		if (tab != null) {
			this.adBlockedCountView.setText(String.valueOf(tab.adBlockedCount));
		}
	}
}
