/*
 * Window state that shows the media downloader dialog and puts the head into omnibox mode with no
 * title; leaving looks the dialog up again and removes it only if it is found.
 */
package app.browser.ui;

import app.media.downloader.MediaDownloaderDialog;
import app.state.LoggingState;
import app.ui.head.HeadMode;

import androidx.fragment.app.FragmentTransaction;

public class OmniboxAction extends LoggingState {

    public final BrowserController browser;

    public OmniboxAction(final BrowserController browser, String tag) {
        super(tag);
        this.browser = browser;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // showDialog takes the fragment manager and returns the dialog, which is then shown.
        MediaDownloaderDialog.showDialog(browser.fragmentManager)
                .show();

        ((BrowserScreen) browser.screen)
                .setTitleMode(HeadMode.OMNIBOX, null);
    }

    @Override
    public void onLeave() {
        super.onLeave();

        MediaDownloaderDialog page = MediaDownloaderDialog
                .findDialog(browser.fragmentManager);
        if (page != null) {
            FragmentTransaction transaction =
                    browser.fragmentManager.beginTransaction();
            transaction.remove(page);
            transaction.commit();
        }
    }

}
