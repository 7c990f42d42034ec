/*
 * Window state for tablet settings: entering obtains the fragment through newInstance with the
 * fragment manager, shows it and sets the settings title; leaving removes the fragment under the
 * tablet settings tag, the same tag onBackPressed uses to find it as a DialogHandle.
 */
package app.browser.ui;

import app.settings.tablet.TabletSettingsFragment;
import app.state.LoggingState;
import app.ui.head.HeadMode;
import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class TabletSettingsAction extends LoggingState {

    public final BrowserController browser;

    public TabletSettingsAction(final BrowserController browser, String tag) {
        super(tag);
        this.browser = browser;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        TabletSettingsFragment page = TabletSettingsFragment
                .newInstance(browser.fragmentManager);
        page.show();

        ((BrowserScreen) browser.screen)
                .setTitleMode(HeadMode.TITLE,
                        BrowserUtils.getStringById(R.string.settings_title));
    }

    @Override
    public void onLeave() {
        super.onLeave();
        BrowserUtils.removeFragment(browser.fragmentManager,
                "tablet_settings_fragment");
    }

}
