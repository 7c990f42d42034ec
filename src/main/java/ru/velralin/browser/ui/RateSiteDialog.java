/*
 * Asks the user to rate the site in the current tab as good or bad, with colored labels and icons
 * on the OK and Cancel buttons. OK and Cancel both save a rating for the current tab through
 * Settings and log an analytics event before closing, while the other button closes without
 * saving. The dialog is attached under a fixed tag in the top container and reused if already
 * present.
 */
package ru.velralin.browser.ui;

import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rate.LocaleHelper;

import ru.velralin.browser.R;
import ru.velralin.browser.engine.TabManager;
import ru.velralin.browser.engine.WebTab;
import app.analytics.Analytics;
import ru.velralin.browser.util.Settings;

public class RateSiteDialog extends DialogShellFragment {
    public static RateSiteDialog findDialog(FragmentManager fragmentManager) {
        return (RateSiteDialog) fragmentManager.findFragmentByTag("rate_site_dialog");
    }

    /**
     * Returns the existing instance when the tag is found, so two rating dialogs are never stacked
     * by repeated calls.
     */
    public static RateSiteDialog attachDialog(FragmentManager fragmentManager) {
        RateSiteDialog dialog = findDialog(fragmentManager);
        if (dialog == null) {
            dialog = new RateSiteDialog();
            fragmentManager.beginTransaction().replace(R.id.ui_main_top_container, dialog, "rate_site_dialog").commit();
        }
        return dialog;
    }

    @Override
    protected final View createBody(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.ui_dialog_rate_site, viewGroup, false);
    }

    @Override
    protected final CharSequence getTitle() {
        return LocaleHelper.getInstance().getString(R.string.rate_site_title);
    }

    @Override
    protected final CharSequence getCancelLabel() {
        // Cancel is the bad verdict here, so its label takes the bad-site color.
        Spannable spannableString = new SpannableString(LocaleHelper.getInstance().getString(R.string.rate_site_bad));
        // The span covers the whole label, so text
        // inserted at either end would not take the color.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_button_bad_site)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected final CharSequence getOkLabel() {
        Spannable spannableString = new SpannableString(LocaleHelper.getInstance().getString(R.string.rate_site_good));
        // Same full-length span as the Cancel label, but with the good-site color.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_button_good_site)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected final Drawable getOkIcon() {
        return getResources().getDrawable(R.drawable.img_good_site);
    }

    @Override
    protected final Drawable getCancelIcon() {
        return getResources().getDrawable(R.drawable.img_bad_site);
    }

    @Override
    protected final void onOkClicked() {
        // true records the site as good; onCancelClicked passes false.
        recordRating(true);
        closeDialog();
    }

    @Override
    protected final void onOtherClicked() {
        closeDialog();
    }

    @Override
    protected final void onCancelClicked() {
        recordRating(false);
        closeDialog();
    }

    /**
     * Reads the tab that is current at click time, not when the dialog opened. It saves that tab's
     * URL, host and page title with the verdict, then logs the rating.
     */
    private void recordRating(boolean isGood) {
        TabManager tabManager = getHostActivity().getTabManager();
        WebTab tab = tabManager.getCurrentTab();
        Settings.saveSiteRating(tab.url, tab.getHost(), tab.pageTitle, isGood);
        Analytics.trackSiteRated();
    }
}
