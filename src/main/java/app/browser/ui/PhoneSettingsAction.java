/*
 * Window state for phone settings. Entering reuses a fragment found through
 * PhoneSettingsFragment.find and reopens its settings; otherwise it looks one up by the phone
 * settings tag and, if none exists, puts a new one into the fragment container. Either way the
 * fragment is shown and the settings title set. Leaving only hides the fragment, so it stays in
 * the fragment manager for the next entry.
 */
package app.browser.ui;

import app.settings.tablet.PhoneSettingsFragment;
import app.state.LoggingState;
import app.ui.head.HeadMode;
import app.util.BrowserUtils;

import androidx.fragment.app.FragmentTransaction;

import ru.velralin.browser.R;

public class PhoneSettingsAction extends LoggingState {

    public final BrowserController browser;

    public PhoneSettingsAction(final BrowserController browser, String tag) {
        super(tag);
        this.browser = browser;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        PhoneSettingsFragment page =
                PhoneSettingsFragment.find(browser.fragmentManager);
        if (page != null) {
            page.showSettings();
        } else {
            page = (PhoneSettingsFragment) browser.fragmentManager
                    .findFragmentByTag("ru.velralin.browser.settings.view.PhoneSettingsFragment");
            if (page == null) {
                page = new PhoneSettingsFragment();
                FragmentTransaction transaction =
                        browser.fragmentManager.beginTransaction();
                // replace removes whatever else occupies the fragment container.
                transaction.replace(R.id.fragment_container, page,
                        "ru.velralin.browser.settings.view.PhoneSettingsFragment");
                transaction.commit();
            }
        }
        page.show();

        ((BrowserScreen) browser.screen)
                .setTitleMode(HeadMode.TITLE,
                        BrowserUtils.getStringById(R.string.settings_title));
    }

    @Override
    public void onLeave() {
        super.onLeave();

        PhoneSettingsFragment fragment =
                PhoneSettingsFragment.find(browser.fragmentManager);
        if (fragment != null) {
            // Hidden, not removed, so onBackPressed and the next entry can still find it.
            fragment.hide();
        }
    }

}
