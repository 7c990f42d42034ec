/*
 * A logging state that shows the saved-page dialog for one history entry when entered and removes
 * it when left, both through the controller's fragment manager.
 */
package app.browser.ui;

import app.browser.HistoryEntryBase;
import app.state.LoggingState;
import app.util.BrowserUtils;

public class SavedPageDialogState extends LoggingState {

	public final BrowserController dialog;
	public final HistoryEntryBase pageModel;

	public SavedPageDialogState(BrowserController dialog, String name, HistoryEntryBase page) {
		super(name);
		this.dialog = dialog;
		this.pageModel = page;
	}

	@Override
	public void onEnter() {
		super.onEnter();

		app.browser.SavedPageDialog savedPageDialog = app.browser.SavedPageDialog.showOrCreate(this.dialog.fragmentManager);
		savedPageDialog.page = pageModel;
		savedPageDialog.refresh();
	}

	@Override
	public void onLeave() {
		super.onLeave();
		// Removal goes by tag, so this string must match the tag the saved-page dialog is added
		// under.
		BrowserUtils.removeFragment(dialog.fragmentManager, "saved_page_dialog");
	}
}
