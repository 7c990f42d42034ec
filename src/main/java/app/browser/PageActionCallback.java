/*
 * Handles text-to-speech initialization: on success it starts speech in the dialog, and on failure
 * it does nothing.
 */
package app.browser;

import app.speech.TtsInitCallback;

public class PageActionCallback implements TtsInitCallback {
    public final SavedPageDialog browser;

    public PageActionCallback(SavedPageDialog browser) {
        this.browser = browser;
    }

    @Override
    public void onInitSucceeded() {
        browser.startTts();
    }

    @Override
    public void onInitFailed() {
    }

}
