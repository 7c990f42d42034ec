package app.browser.core;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.app.MainActivity;

/**
 * Keeps the list of tabs and tracks the current one.
 */
public class TabManager {

	/**
	 * Static, so ids keep increasing across TabManager instances in the same process.
	 */
	public static long nextTabId = 1;
	public int restoredTabCount;

	public Bundle savedState;
	public Long[] savedTabIds;

	public final BrowserActivity host;

	public ArrayList<Tab> tabs;
	public ArrayList<Tab> recentTabs;
	public List<Tab> openTabs = new LinkedList<>();
	/**
	 * -1 means no current tab; tabAt returns null for it.
	 */
	public int currentIndex = -1;

	public TabManager(BrowserActivity host) {
		this.host = host;

		int maxTabs = host.activity.getResources().getInteger(R.integer.max_tabs);
		tabs = new ArrayList<>();
		recentTabs = new ArrayList<>();
	}

	/**
	 * Creates a new tab at the given position.
	 * Does not set it as current tab.
	 */
	public Tab addTab(Bundle saved, boolean isPrivate, int position) {
		Tab tab = new Tab(host, null, saved, isPrivate);
		attachWebView(isPrivate, tab);
		tabs.add(position, tab);

		// New tabs start paused; switchTab resumes them.
		tab.pause();
		return tab;
	}

	/**
	 * Function to clear tabs collection and list of open tabs
	 */
	public void clearTabs() {
		// Release is called before destroy for every tab, and all three lists are then emptied so
		// no stale references remain.
		for (Tab tab : tabs) {
			tab.release();
			tab.destroy();
		}
		tabs.clear();
		recentTabs.clear();
		openTabs.clear();

		currentIndex = -1;
	}

	public Tab currentTab() {
		return tabAt(currentIndex);
	}

	public Tab tabAt(int position) {
		return (position < 0 || position >= tabs.size()) ? null : tabs.get(position);
	}

	public Tab findTabById(long tabId) {
		for (Tab tab : tabs) {
			if (tab.id == tabId) {
				return tab;
			}
		}
		return null;
	}

	public int tabCount() {
		return tabs.size();
	}

	public final boolean hasSavedTab(long key, Bundle outState) {
		if (key == -1) return false;

		Bundle tabState = outState.getBundle(Long.toString(key));
		return tabState != null && !tabState.isEmpty();
	}

	public final boolean wasPrivate(long a, Bundle outState) {
		Bundle bundle = outState.getBundle(Long.toString(a));
		if (bundle != null && !bundle.isEmpty()) return bundle.getBoolean("privateBrowsingEnabled");
		else return false;
	}

	public final void attachWebView(boolean isPrivate, Tab tab) {
		if (tab.webView != null) {
			return;
		}

		// keep at most 8 tabs with a live web view, dropping the oldest
		if (openTabs.size() == 8) {
			openTabs.get(0).setWebView(null, true);
			openTabs.remove(0);
		}

		WebView view = ((WebViewFactory) host.webViewFactory).createWebView(isPrivate);
		if (host.preferences.blockNetworkImages) {
			view.getSettings().setLoadsImagesAutomatically(false);
			view.getSettings().setBlockNetworkImage(true);
		}
		tab.setWebView(view, true);
		openTabs.add(tab);
	}

	public void setImagesBlocked(boolean blocked) {
		// Only tabs that have a live WebView are updated; tabs without one pick up blockImages
		// when attachWebView runs.
		for (Tab aOpenTabs : openTabs) {
			WebView view = aOpenTabs.webView;
			WebSettings settings = view.getSettings();
			settings.setBlockNetworkImage(blocked);
			settings.setLoadsImagesAutomatically(!blocked);
		}
	}

	public boolean switchTab(Tab tab) {
		Tab oldTab = tabAt(currentIndex);
		if (oldTab != null) {
			oldTab.pause();
			// The old tab is paused even when the new tab is null, so a null argument leaves no
			// tab current.
			currentIndex = -1;
		}

		if (tab == null) return false;

		// recentTabs is kept as a recency list with the most recently selected tab last and no
		// duplicates.
		int idx = recentTabs.indexOf(tab);
		if (idx != -1) recentTabs.remove(idx);
		recentTabs.add(tab);

		currentIndex = tabs.indexOf(tab);
		if (tab.webView == null) {
			attachWebView(tab.privateBrowsing, tab);
		} else {
			// Move tab in open list
			openTabs.remove(tab);
			openTabs.add(tab);
		}

		// Runs resume and context menu registration only once per resume cycle.
		if (!tab.resumed) {
			tab.resumed = true;

			WebView currentView = tab.webView;
			if (currentView != null) {
				currentView.onResume();
				if (tab.subWebView != null) {
					tab.subWebView.onResume();
				}
			}

			// register the web views for the context menu
			MainActivity mainActivity = ((BrowserActivity) tab.host).activity;
			if (tab.webView != null) {
				tab.webView.setOnCreateContextMenuListener(mainActivity);
			}
			if (tab.subWebView != null) {
				tab.subWebView.setOnCreateContextMenuListener(mainActivity);
			}
		}

		return true;
	}

}
