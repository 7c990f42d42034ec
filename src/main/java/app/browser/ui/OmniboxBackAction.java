package app.browser.ui;

import app.state.LoggingState;
import app.ui.head.HeadMode;

/**
 * Puts the head into omnibox mode and shows the omnibox on enter. Leaving resets the start page.
 */
public class OmniboxBackAction extends LoggingState {

    public final BrowserController browser;

    public OmniboxBackAction(final BrowserController browser,
                             String tag) {
        super(tag);
        this.browser = browser;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        ((BrowserScreen) browser.screen)
                .setTitleMode(HeadMode.OMNIBOX, null);
        browser.host.showOmnibox();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        browser.startPage
                .reset();
    }

}
