/*
 * Handles clicks on the browser's main menu. The constructor picks a phone or tablet menu fragment
 * from the application's screen type, connects it to the activity's fragment manager with this
 * presenter as its callback, and keeps it as menuView. onItemClick looks up the clicked position
 * in items and switches on the item's name. Each case passes the work to the ActivityHost, the
 * current Tab, the BrowserController cast from the host's controller, or the ad block engine, and
 * some cases also log an analytics event.
 */
package app.browser.menu;

import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import app.adblock.AdBlocker;
import app.adblock.AdBlocker2;
import app.adblock.IgnoreBooleanAction;
import app.adblock.RuleStorage;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.core.ActivityHost;
import app.browser.core.Tab;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserScreen;
import app.browser.ui.DialogMarker;
import app.browser.ui.FontSizeDialog;
import app.browser.ui.OmniboxAction;
import app.browser.ui.ShellDialog;
import app.dialogs.AddHomeScreenDialog;
import app.di.DeviceType;
import app.printing.OutputFiles;
import app.printing.PdfExportCallback;
import app.printing.PdfLayoutCallback;
import app.ui.dialog.AddBookmarkDialog;
import app.ui.dialog.BookmarkStatusHolder;
import app.ui.head.FindOnPageController;
import app.ui.head.HeadPresenter;
import app.ui.nightmode.NightModeDialog;
import app.util.BrowserUtils;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.bookmarks.BookmarkFolder;

import rx.schedulers.Schedulers;

public class MainMenuPresenter implements MenuCallback
{
	/**
	 * Host that supplies the activity, tabs, settings, stores and controller used by every menu
	 * action.
	 */
	public ActivityHost	browser;
	public MenuView	menuView;
	/**
	 * Indexed by click position in onItemClick. It starts empty, so an index must exist here
	 * before a click is dispatched.
	 */
	public ArrayList<MenuItem2>	items;
	
	public MainMenuPresenter(ActivityHost browser)
	{
		this.browser = browser;
		
		// Phones get the grid fragment with a forced column count, and every other screen type
		// gets the plain action bar fragment.
		if (KMApplication.instance.screenType == DeviceType.PHONE)
		{
			ActionBarMenuPhoneFragment fragment = new ActionBarMenuPhoneFragment();
			// the phone menu is laid out in four columns
			if (4 != fragment.spanCount)
			{
				// The column count is stored on the fragment, its layout manager, divider
				// decoration and adapter. Each part is updated only when present, so whichever
				// parts already exist agree on 4. The adapter is refreshed so its rows rebind with
				// the new count.
				fragment.spanCount = 4;
				GridLayoutManager layoutManager = fragment.layoutManager;
				if (layoutManager != null)
				{
					layoutManager.setSpanCount(4);
				}
				DividerItemDecoration itemSpacing = fragment.dividerDecoration;
				if (itemSpacing != null)
				{
					itemSpacing.spanCount = 4;
				}
				GridMenuAdapter adapter = fragment.adapter;
				if (adapter != null)
				{
					adapter.buttonCount = 4;
					adapter.notifyDataSetChanged();
				}
			}
			fragment.fragmentHost = browser.getActivity().getSupportFragmentManager();
			// With this presenter as the callback, item clicks from either fragment come back to
			// onItemClick.
			fragment.callback = this;
			menuView = fragment;
		}
		else
		{
			ActionBarMenuFragment fragment = new ActionBarMenuFragment();
			fragment.fragmentHost = browser.getActivity().getSupportFragmentManager();
			fragment.callback = this;
			menuView = fragment;
		}
		items = new ArrayList<>();
	}
	
	@Override
	public void onItemClick(int index)
	{
		// Throws IndexOutOfBoundsException if the index is outside items.
		MenuItem2 item = items.get(index);
		// Several cases cast this to BrowserController, so they require the host's controller to
		// be that type.
		DialogMarker controller = browser.getController();
		// Dispatched by the item's name: the labels that name no MenuItem2 item (TABS_*,
		// PAGE_MANAGE_BOOKMARKS, PAGE_DOWNLOADS, NAV_OPEN) are not reached until the menu offers them.
		switch (item.name())
		{
			case "BOOKMARKS":
				browser.openBookmarks();
				Analytics.logEvent(AnalyticsEvent.MENU_BOOKMARKS_CLICK);
				break;
			case "HISTORY":
				browser.openHistory();
				Analytics.logEvent(AnalyticsEvent.MENU_HISTORY_CLICK);
				break;
			case "DOWNLOADS":
				browser.openDownloads();
				break;
			case "BACK":
				browser.goBack();
				break;
			case "FORWARD":
				Tab tab = browser.getCurrentTab();
				if (tab != null)
				{
					WebView webView = tab.webView;
					if (webView != null)
					{
						webView.goForward();
					}
				}
				break;
			case "INCOGNITO_ON":
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				{
					// Below API 21 the toggle is posted 150 ms later on a Handler for the calling
					// thread's looper. On later versions it runs at once.
					new Handler().postDelayed(() -> toggleIncognito(), 150);
				}
				else
				{
					toggleIncognito();
				}
				break;
			case "INCOGNITO_OFF":
				toggleIncognito();
				break;
			case "DESKTOP_SITE_ON":
			case "DESKTOP_SITE_OFF":
				// Both desktop labels run the same toggle on the current WebView, then reload so
				// the page loads again in the new mode.
				browser.getDesktopModeManager().toggleDesktopMode(browser.getWebView());
				browser.reload();
				break;
			case "REFRESH":
			Tab tab2 = browser.getCurrentTab();
			if (tab2 != null)
			{
				tab2.reload();
			}
			break;
			case "STOP":
				browser.stopLoading();
				break;
			case "ADD_BOOKMARK":
				Analytics.logEvent(AnalyticsEvent.TABLET_FAVORITE);
				// If the current tab is not bookmarked, a bookmark is added in the root folder
				// using the root's title. Otherwise the controller is asked to confirm removal of
				// the page URL rather than removing it at once.
				if (browser.getCurrentTab().bookmarkStatus.status
						== BookmarkStatusHolder.BookmarkStatus.NOT_BOOKMARKED)
				{
					BookmarkFolder rootFolder = browser.getBookmarkStore()
							.getFolderByType(BookmarkFolder.BookmarkFolderType.ROOT);
					browser.addBookmark(rootFolder.mTitle,
							false, rootFolder, false);
				}
				else
				{
					((BrowserController) browser.getController())
							.confirmRemoveBookmark(browser.getCurrentTab().getUrl());
				}
				break;
			case "MEDIA": {
				BrowserController ctrl = (BrowserController) controller;
				// If the media dialog is already at the top of the back stack, the click does
				// nothing, so a second copy is never pushed.
				if (ctrl.isTopFragment("media_downloader_dialog")) {
					return;
				}
				OmniboxAction fragment = new OmniboxAction(ctrl,
						"media_downloader_dialog");
				ctrl.backStack.push(fragment, true);
				break;
			}
			case "ADBLOCK_OFF": {
				// add the page's host to the ad block white list
				AdBlocker adBlocker = AdBlocker.INSTANCE;
				String pageHost = browser.getCurrentTab().getHost();
				AdBlocker2 engine = adBlocker.engine;
				// Both ad block cases key the rule by the stripWww form of the host, so adding and
				// removing use the same key.
				String host = engine.stripWww(pageHost);
				RuleStorage storage = engine.storage;
				// The storage write runs on the io scheduler. With no observeOn, addToWhitelist
				// also runs on that io thread and receives the Boolean that addWhiteRule returned.
				rx.Observable.fromCallable(() -> storage.addWhiteRule(host))
						.subscribeOn(Schedulers.io())
						.subscribe(saved -> engine.addToWhitelist(host, (Boolean) saved));
				break;
			}
			case "ADBLOCK_ON": {
				// remove the page's host from the ad block white list
				AdBlocker adBlocker = AdBlocker.INSTANCE;
				String pageHost = browser.getCurrentTab().getHost();
				AdBlocker2 engine = adBlocker.engine;
				String host = engine.stripWww(pageHost);
				// The in-memory list changes right away on the calling thread. The stored rule is
				// removed later on the io scheduler, and its result is discarded.
				engine.userWhitelist.remove(host);
				// the site was remembered as allowed when its page was last checked
				engine.host = null;
				RuleStorage storage = engine.storage;
				rx.Observable.fromCallable(() -> storage.removeWhiteRule(host))
						.subscribeOn(Schedulers.io())
						.subscribe(IgnoreBooleanAction.INSTANCE);
				break;
			}
			case "TABS_CASCADE":
			case "TABS_MANAGE":
				browser.showTabs();
				break;
			case "ADD_PAGE": {
				BrowserController ctrl = (BrowserController) controller;
				ShellDialog dialog = new AddBookmarkDialog(ctrl.host).getDialog();
				ctrl.getView().addDialog(dialog);
				break;
			}
			case "SAVE_AS_PDF": {
				// The engine lays the page out on A4 and writes it to a PDF in the app's files.
				Tab pdfTab = browser.getCurrentTab();
				// The print adapter comes from the tab's WebView, with the page title as the
				// document name.
				PrintDocumentAdapter adapter = pdfTab.webView.createPrintDocumentAdapter(pdfTab.getTitle());
				PrintAttributes attributes = new PrintAttributes.Builder()
						.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
						.setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300))
						.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
						.build();
				// Null old attributes mark this as a first layout. The file is named from the
				// current time in milliseconds plus ".pdf", so exports made in different
				// milliseconds get different names.
				adapter.onLayout(null, attributes, new CancellationSignal(), new PdfLayoutCallback(new OutputFiles(),
						System.currentTimeMillis() + ".pdf", adapter, new PdfExportCallback(browser)), null);
				break;
			}
			case "ADD_SHORTCUT":
				BrowserController ctrl = (BrowserController) controller;
				ShellDialog dialog = new AddHomeScreenDialog(ctrl.activity).getDialog();
				ctrl.getView().addDialog(dialog);
				break;
			case "PAGE_MANAGE_BOOKMARKS":
				browser.openBookmarks();
				break;
			case "FIND_ON_PAGE": {
				BrowserScreen browserScreen = (BrowserScreen) browser.getScreen();
				HeadPresenter head = (HeadPresenter) browserScreen.head;
				FindOnPageController findController = head.findController;
				// The find bar is shown first, then its field takes focus before the keyboard
				// opens, so typing goes into the search field.
				findController.container.setVisibility(View.VISIBLE);
				findController.searchEdit.requestFocus();
				BrowserUtils.showKeyboard(findController.searchEdit);
				break;
			}
			case "FONT_SIZE": {
				BrowserController ctrl2 = (BrowserController) controller;
				// The same top-of-stack guard as the media dialog keeps the font size dialog from
				// being pushed twice.
				if (ctrl2.isTopFragment("font_size_dialog")) {
					return;
				}
				FontSizeDialog dialog2 = new FontSizeDialog(ctrl2,
						"font_size_dialog");
				ctrl2.backStack.push(dialog2, true);
				break;
			}
			case "SHARE":
				String url = browser.getCurrentTab().getUrl();
				BrowserUtils.shareText(browser.getActivity(), url, "");
				break;
			case "DISPLAY_MODE":
				BrowserController ctrl3 = (BrowserController) controller;
				// The night mode dialog is built with the presenter held by the host's
				// BrowserScreen, so its choices reach that screen's presenter.
				ShellDialog dialog3 = new NightModeDialog(ctrl3.activity,
						((BrowserScreen) ctrl3.host
								.getScreen()).nightModePresenter).getDialog();
				ctrl3.getView().addDialog(dialog3);
				break;
			case "SETTINGS":
				((BrowserController) controller).showSettings();
				break;
			case "EXIT":
				browser.exit();
				break;
			case "PAGE_DOWNLOADS":
				((BrowserController) controller).showDownloads();
				break;
			case "CHANGE_BG":
				((BrowserController) controller).showBackgroundPicker();
				break;
			case "NAV_OPEN":
				browser.showWizard();
				break;
			case "REMOVE_BOOKMARK": {
				String pageUrl = browser.getCurrentTab().getUrl();
				((BrowserController) controller).confirmRemoveBookmark(pageUrl);
				break;
			}
			// Any other name is ignored.
			default:
				break;
		}
	}
	
	/**
	 * Flips incognito from the current settings value, so two calls in a row restore the original
	 * state.
	 */
	public final void toggleIncognito() {
		browser.getSettings().setIncognito(!browser.getSettings().incognito);
	}
}
