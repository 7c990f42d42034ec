/*
 * Wires the shared main tabs controller, taken from the Dagger component, to this activity's
 * support fragment manager and host, and lets an open tabs menu take the back press. The
 * controller's fragment manager is set first and then copied to its main page fragment, when that
 * page exists, so both hold the same manager.
 */
package app.browser.ui;

import app.browser.core.ActivityHost;
import app.di.DaggerAppComponent;
import app.main.pager.MainPageFragment;
import app.main.pager.MainPageHost;
import app.mainpage.tabs.MainTabsController;
import app.tabs.gallery.TabsFragment;
import app.tabs.ui.TabsContract;
import app.tabs.ui.TabsController;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ru.velralin.browser.app.KMApplication;

public class BrowserDialog extends BrowserScreen {


	public MainTabsController tabStore;
	public TabsContract tabController;

	public BrowserDialog(FragmentActivity activity, ActivityHost host) {
		super(activity, host);

		DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
		this.tabStore = component.mainTabsControllerProvider.get();

		FragmentManager fragmentManager = tabStore.fragmentManager = this.activity.getSupportFragmentManager();
		MainPageHost pageHost = tabStore.screen;
		if (pageHost != null) {
			((MainPageFragment) pageHost).fragmentManager = fragmentManager;
		}
		tabStore.host = host;
	}

	@Override
	public boolean onBackPressed() {

		// An open tabs menu consumes the back press
		if (tabController != null) {
			// The casts require tabController to be a TabsController whose view is a TabsFragment;
			// a null tabController skips the check and back goes straight to BrowserScreen.
			TabsFragment tabsFragment = (TabsFragment)((TabsController)tabController).view;
			if (tabsFragment.menuOpen) {
				tabsFragment.hideMenu();
				return true;
			}
		}
		return super.onBackPressed();
	}
}
