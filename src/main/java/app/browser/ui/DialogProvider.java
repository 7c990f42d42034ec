/*
 * Lazily builds one ShellDialog from the builder a subclass supplies, using the activity from the
 * dependencies; later calls return that cached dialog.
 */
package app.browser.ui;

import app.di.AppDependencies;

public abstract class DialogProvider {

	public ShellDialog dialog;
	public AppDependencies host;

	public DialogProvider(AppDependencies host) {
		this.host = host;
	}

	public abstract ShellDialog.Builder createBuilder();

	public ShellDialog getDialog() {
		if (this.dialog == null) {
			this.dialog = createBuilder().create(this.host.getActivity());
		}
		return this.dialog;
	}
}
