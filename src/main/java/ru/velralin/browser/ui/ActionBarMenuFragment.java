/*
 * Shows the browser's overflow menu as a list of ActionBarMenuItem values, filtered by the current
 * page, tab and session state. populateItems rebuilds the items list in place, and it runs on
 * create, resume, unhide and configuration change. On phones a tapped item runs at once. On
 * tablets the list slides in from the right and slides out before the action or a plain close
 * runs. Every tap path except IMAGE ends in the base back handler, which closes the menu. getOrAdd
 * either installs the fragment in the top container or scrolls an existing one back to the top.
 */
package ru.velralin.browser.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.velralin.browser.BrowserActions;
import app.di.DeviceType;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import ru.velralin.browser.session.SessionSettings;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.engine.UrlUtils;
import ru.velralin.browser.engine.WebTab;
import app.analytics.Analytics;
import ru.velralin.browser.statistics.SputnikStatsConst.StatsOpenLinkType;
import ru.velralin.browser.qrcode.QrCodeScanner;
import com.quarevel.lib.share.ShareHelper;

public class ActionBarMenuFragment extends BaseSearchFragment
{
	/**
	 * The adapter holds the same items instance that populateItems clears and refills, so that
	 * list must be changed in place and never replaced.
	 */
	ActionBarMenuAdapter adapter;
	private ListView listView;
	private View spaceView;
	
	/**
	 * Any screen type other than PHONE counts as a tablet here, including TABLET_7_INCH.
	 */
	static boolean isTablet()
	{
		return KMApplication.instance.screenType != DeviceType.PHONE;
	}

	private ArrayList<ActionBarMenuItem> items;
	private AdapterView.OnItemClickListener itemClickListener;

	private View.OnClickListener backgroundClickListener;
	private View backgroundView;
	private View listBackgroundView;
	
	/**
	 * On tablets this is both the list width and the slide distance, so the list moves exactly its
	 * own width off-screen.
	 */
	private int menuWidth;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		items = new ArrayList<ActionBarMenuItem>();
		// The adapter must exist before populateItems runs, because populateItems ends with
		// adapter.notifyDataSetChanged().
		this.adapter = new ActionBarMenuAdapter(this, getActivity(), items);
		
		menuWidth = this.getResources().getDimensionPixelSize(R.dimen.tablet_menu_width);

		populateItems(items);

		itemClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				ActionBarMenuItem item = (ActionBarMenuItem) adapter.getItem(position);

				// On tablets the action is deferred until the slide-out animation ends.
				if (isTablet())
					hideThenPerform(item, view);
				else
					performItemAction(item, view);
			}
		};

		// Moves from x = menuWidth to 0. fillAfter keeps the list at 0 once it finishes, and the
		// listener raises animating so background taps are ignored meanwhile.
		slideInAnimation = new TranslateAnimation(menuWidth, 0, 0, 0);
		slideInAnimation.setFillAfter(true);
		slideInAnimation.setInterpolator(new DecelerateInterpolator());
		slideInAnimation.setDuration(300);
		slideInAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override public void onAnimationStart(Animation animation) { animating = true; }
			@Override public void onAnimationRepeat(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) { animating = false; }
		});

		// Runs on the list background for the same 300 ms, so the fade ends together with the
		// slide.
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(300);

		// Its listener is not set here; hideThenPerform attaches a new one on each call.
		slideOutAnimation = new TranslateAnimation(0, menuWidth, 0, 0);
		slideOutAnimation.setFillAfter(true);
		slideOutAnimation.setInterpolator(new DecelerateInterpolator());
		slideOutAnimation.setDuration(300);

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(300);
	}

	public static ActionBarMenuFragment getOrAdd(FragmentManager fragmentManager)
	{
		// The tag must match the one passed to replace below, or a second fragment would be
		// created.
		ActionBarMenuFragment fragment = (ActionBarMenuFragment) fragmentManager.findFragmentByTag("action_bar_menu_fragment");

		if (fragment == null)
		{
			fragment = new ActionBarMenuFragment();
			fragmentManager.beginTransaction().replace(R.id.ui_main_top_container, fragment, "action_bar_menu_fragment")
				.commit();
		}
		else
		{
			// Always scroll it to top
			View topView = fragment.listView.getChildAt(0);
			int top;
			// top is the first visible row's offset below the list padding. For example, a row top
			// of 48 with padding 48 gives 0, so no scroll is made.
			if (topView == null)
				top = 0;
			else
				top = topView.getTop() - fragment.listView.getPaddingTop();

			if (top != 0)
				fragment.listView.smoothScrollToPositionFromTop(0, 0, 0);
		}

		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		final View result = inflater.inflate(R.layout.actionbar_menu_fragment, container, false);

		backgroundView = result.findViewById(R.id.main_actionbar_menu_bg);
		listBackgroundView = result.findViewById(R.id.main_actionbar_menu_listview_bg);
		
		// One listener serves both backgrounds. It is ignored while animating, so a tap during a
		// slide cannot start a second close.
		backgroundClickListener = new View.OnClickListener()
		{
			@Override
			public final void onClick(final View v)
			{
				if (!animating)
				{
					onBackPressed();
				}
			}
		};
		backgroundView.setOnClickListener(backgroundClickListener);
		listBackgroundView.setOnClickListener(backgroundClickListener);
		
		listView = (ListView) result.findViewById(R.id.main_actionbar_menu_listview);
		// Only tablets get the fixed width that matches the slide distance; phones keep the
		// layout's width.
		if (isTablet())
			listView.getLayoutParams().width = menuWidth;
			
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		// Its height is set in refresh to the toolbar's height.
		spaceView = result.findViewById(R.id.main_actionbar_menu_space);

		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The first showing on a tablet animates here; later showings animate through onShow.
		if (isTablet())
			animateIn();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// refresh uses listView and spaceView, so it needs onCreateView to have run first.
		refresh();
	}

	@Override
	public void onHiddenChanged(final boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
			refresh();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		refresh();
	}

	TranslateAnimation slideInAnimation;
	AlphaAnimation fadeInAnimation;
	
	TranslateAnimation slideOutAnimation;
	AlphaAnimation fadeOutAnimation;

	
	/**
	 * Set by the slide listeners only. slideIn clears it on end, and hideThenPerform's listener
	 * clears it after the action runs.
	 */
	boolean animating;

	@Override
	public final boolean onShow()
	{
		if (isTablet())
			animateIn();
		
		return super.onShow();
	}
	
	private void animateIn()
	{
		// Before onCreateView these views are null, and the animation is skipped.
		if (listView != null && listBackgroundView != null)
		{
			listView.startAnimation(slideInAnimation);
			listBackgroundView.startAnimation(fadeInAnimation);
		}
	}

	final void hideThenPerform(final ActionBarMenuItem item, final View v)
	{
		// The listener is replaced on each call, so only the latest item and view are acted on. A
		// null item or view closes the menu without any action.
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override public final void onAnimationStart(Animation animation) { animating = true; }
			@Override public final void onAnimationRepeat(Animation animation) {}
			@Override public final void onAnimationEnd(Animation animation)
			{
				if (item != null && v != null)
					performItemAction(item, v);
				else
					closeWithoutAction();

				animating = false;
			}
		});

		if (listView != null && listBackgroundView != null)
		{
			listView.startAnimation(slideOutAnimation);
			listBackgroundView.startAnimation(fadeOutAnimation);
		}
	}
	
	@Override
	public final boolean onBackPressed()
	{
		if (isTablet())
		{
			// On tablets, back is consumed (true) and the menu closes after the slide-out.
			hideThenPerform(null, null);
			return true;
		}

		return super.onBackPressed();
	}

	private void performItemAction(ActionBarMenuItem item, View v)
	{
		BrowserActions actions = getBrowser().getActions();
		switch(item)
		{
		case IMAGE:
			// Only IMAGE returns early. The menu stays open and the tapped row stops taking
			// clicks.
			v.setClickable(false);
			return;
		case FORWARD:
			WebTab tab = getBrowser().getTab().getWebTab();
			if (tab != null)
				tab.goForward();
			break;
		case BOOKMARKS:
			actions.showBookmarks();
			break;
		case SAVE_PAGE:
			getBrowser().getTab().savePage();
			break;
		case SAVED_PAGES:
			actions.showSavedPages();
			break;
		case HISTORY:
			actions.showHistory();
			break;
			
		case SETTINGS:
			actions.showSettings();
			break;
			
		case INCOGNITO_ON:
		// Both entries flip the session's incognito flag. populateItems shows only the entry that
		// matches the current state.
		case INCOGNITO_OFF:
			SessionSettings settings = getSessionSettings();
			getBrowser().getTab().setIncognito(!settings.incognito);
			break;
		
		case SHARE:
			final String url = getBrowser().getTab().getWebTab().getUrl();
			ShareHelper.share(getActivity(), url, "");
			break;
			
		case RATE:
			Analytics.trackRate();
			actions.rateApp();
			break;
		case QR_CODE:
			Analytics.trackQrCode();
			QrCodeScanner.start(getActivity());
			break;
		case DOWNLOADS:
			actions.showDownloads();
			break;
		case ADD_BOOKMARK:
			actions.addBookmark();
			break;
			
		case FEEDBACK:
			actions.onFeedback();
			
			// A new tab is requested only when the current tab's state is inactive, and that tab's
			// layout is reset first.
			boolean createNewTab = false;
			final Tab browserTab = getBrowser().getTab();
			if (!browserTab.getState().isActive())
			{
				createNewTab = true;
				browserTab.getLayout().reset();
			}
			getBrowser().getTab().openUrl("http://company.example/feedback", false, true, createNewTab, StatsOpenLinkType.ABOUT);
			break;
				
		case EXIT:
			// Sends the task to the background instead of finishing the activity.
			getActivity().moveTaskToBack(false);
			break;
		}

		// Reached by every case but IMAGE, and on tablets only after the slide-out has ended.
		super.onBackPressed();
	}
	
	public final void closeWithoutAction()
	{
		// Calls the base handler directly, bypassing this class's tablet override, which would
		// start another slide-out.
		super.onBackPressed();
	}

	private void refresh()
	{
		populateItems(items);
		listView.requestFocus();
		getSearchHelper().update(getActivity());
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
		// Reads the toolbar's current height, so the spacer matches it after each resume or
		// configuration change.
		layoutParams.height = getBrowser().getTab().getLayout().getToolbar().getHeight();
		spaceView.setLayoutParams(layoutParams);
	}

	private void populateItems(ArrayList<ActionBarMenuItem> items)
	{
		BrowserActions actions = getBrowser().getActions();
		boolean isPageLoaded = actions.isPageLoaded();
		items.clear();
		final WebTab tab = getBrowser().getTab().getWebTab();
		boolean isForwardEnabled = tab != null && tab.canGoForward();

		// Page actions need a loaded page that is not the home page.
		final boolean isExtraPageActionsVisible = isPageLoaded && !actions.isHomePage();
		final boolean isIncognitoItemsVisible = !getSessionSettings().isIncognitoDisabled() && isPageLoaded;
		final boolean incognitoEnabled = getSessionSettings().incognito;
		
		final int orientation = getResources().getConfiguration().orientation;
		final DeviceType screenType = KMApplication.instance.screenType;
		// Shown on phones, or on 7-inch tablets in portrait only. Larger tablets never show it.
		final boolean isSavedPagesVisible = screenType == DeviceType.PHONE
			|| (screenType == DeviceType.TABLET_7_INCH && orientation == Configuration.ORIENTATION_PORTRAIT);

		// Without a WebTab on the current tab this counts as true, so SAVE_PAGE stays hidden.
		final boolean ratingSupported = tab == null || tab.overlayView.isShown() || UrlUtils.isSpecialUrl(tab.getUrl());
				
		// Items are visited in index order, so the menu keeps the order defined by fromIndex. For
		// example, on a phone with a loaded non-home page, incognito off and no forward history,
		// FORWARD, INCOGNITO_OFF and IMAGE are dropped, while INCOGNITO_ON and ADD_BOOKMARK stay.
		for (int i = 0; i < ActionBarMenuItem.COUNT; ++i)
		{
			final ActionBarMenuItem item = ActionBarMenuItem.fromIndex(i);

			if (item == ActionBarMenuItem.FORWARD && (!isForwardEnabled || !isPageLoaded))
				continue;

			if (item == ActionBarMenuItem.INCOGNITO_ON || item == ActionBarMenuItem.INCOGNITO_OFF)
				if(!isIncognitoItemsVisible)
					continue;

			// Together with the next check, this keeps exactly one of the two incognito entries.
			if (item == ActionBarMenuItem.INCOGNITO_ON && incognitoEnabled)
				continue;
			if (item == ActionBarMenuItem.INCOGNITO_OFF && !incognitoEnabled)
				continue;

			if (incognitoEnabled && item == ActionBarMenuItem.ADD_BOOKMARK)
				continue;

			// For example, a loaded home page makes isExtraPageActionsVisible false, which drops
			// ADD_BOOKMARK, SAVE_PAGE, SHARE and RATE.
			if (!isExtraPageActionsVisible)
				if (item == ActionBarMenuItem.ADD_BOOKMARK || item == ActionBarMenuItem.SAVE_PAGE
						|| item == ActionBarMenuItem.SHARE || item == ActionBarMenuItem.RATE)
					continue;
			
			// The divider is dropped only when both the page-action group and the incognito group
			// are hidden.
			if (!isExtraPageActionsVisible && !isIncognitoItemsVisible && item == ActionBarMenuItem.DIVIDER)
				continue;

			// SAVE_PAGE is hidden when the overlay is shown or the URL is a special one
			if (item == ActionBarMenuItem.SAVE_PAGE && (ratingSupported || !isExtraPageActionsVisible))
				continue;
			
			if (item == ActionBarMenuItem.SAVED_PAGES && !isSavedPagesVisible)
				continue;
			
			// IMAGE appears only on tablets.
			if (item == ActionBarMenuItem.IMAGE && !isTablet())
				continue;
			
			items.add(item);
		}
		// The adapter is notified once, after the whole list has been rebuilt.
		adapter.notifyDataSetChanged();
	}
}
