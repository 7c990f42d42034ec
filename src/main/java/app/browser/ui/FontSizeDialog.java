package app.browser.ui;

import app.state.LoggingState;

import app.util.BrowserUtils;

/** State that shows the font size dialog on enter and removes it on leave. */
public class FontSizeDialog extends LoggingState {

    public final BrowserController host;

    /**
     * The state name is handed to LoggingState; host must not be null, since both enter and leave
     * read its fragment manager.
     */
    public FontSizeDialog(final BrowserController controller, final String stateName) {
        super(stateName);
        this.host = controller;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        FontSizeDialog2.show(host.fragmentManager).show();
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // The tag here has to match the one the dialog is shown under, or leaving the state leaves
        // the dialog on screen.
        BrowserUtils.removeFragment(host.fragmentManager, "font_size_dialog");
    }
}
