/*
 * Drives an in-tab overlay that covers the page with one of several messages and a primary action,
 * tracked by the WarningState field. updateForTab picks the content from the tab's error code: for
 * -12345 it checks the page's host against domains stored in the database and the tab's safety
 * status, for -12348 it reads the system airplane-mode setting, and any other code shows a
 * page-unavailable message. Each branch rebuilds the views only when the state changes. Clicks
 * route through onContinueClicked, whose action depends on the current state, and onGlobalLayout
 * switches the action row between horizontal and vertical layouts by width.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.ClickSource;
import app.browser.core.ActivityHost;
import app.browser.core.HistoryTaskListener;
import app.browser.core.Tab;
import app.database.MainDbHelper;
import app.di.UserSettings;
import app.log.Logger;
import app.safety.SafetyStatus;
import app.search.SearchEngineManager;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;
import app.util2.WebUtils;

import ru.velralin.browser.R;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for displaying informative screens for potential warnings regarding the
 * loaded Url.
 */
public class WarningScreen implements ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Marks an absent string resource in setTitleAndMessage and also serves as the zero minimum
   * width in applyLayoutOrientation.
   */
  private static final int NONE = 0;

  public ActivityHost tabManager;
  /**
   * Taken from the host at construction; used to look up and insert domain rows.
   */
  public MainDbHelper dbHelper;
  /**
   * Holds the current page's host; updateForTab overwrites its domain, so it must be non-null
   * before that method runs.
   */
  public SkipDomain domainHolder;

  /** The view that contains all content for the warning screen. */
  public View warningView;

  /** The container for the warning message. */
  public LinearLayout contentLayout;

  /** The container for the actions view group. */
  public LinearLayout actionsLayout;

  /** The container for the secondary action label and primary button. */
  public LinearLayout buttonBar;

  // The elements of the warning screen to change depending on the state.
  public TextView titleView;
  public TextView messageView;
  public Button primaryButton;
  public TextView secondaryLabel;
  public ImageView iconView;

  /**
   * Compared in onGlobalLayout against the button bar's inner width to choose the layout
   * orientation.
   */
  public int lastWidth;

  // Button click listener
  public View.OnClickListener buttonListener;

  /** The current state of the warning screen, or null if none was set. */
  public WarningState state;
  public Context context;

  /**
   * The listener argument must also be an ActivityHost; it is cast here, and any other
   * implementation fails with ClassCastException.
   */
  public WarningScreen(HistoryTaskListener tabManager, Context context) {
    this.tabManager = (ActivityHost) tabManager;
    this.dbHelper = ((ActivityHost) tabManager).getDbHelper();
    // Clicks are dispatched by view id; a view with any other id does nothing.
    this.buttonListener =
        view -> {
          switch (view.getId()) {
            case R.id.tab_warning_screen_btn_back:
              onBackClicked();
              break;
            case R.id.tab_warning_screen_btn_continue:
              onContinueClicked();
              break;
          }
        };
    this.context = context;
  }

  /**
   * True when a domain was extracted for the current page; a null domain logs the caller's
   * location and returns false.
   */
  public final boolean hasDomain() {
    if (domainHolder.domain == null) {
      String.format("checkDomain domain == null");
      Logger.callerLocation();
      return false;
    }
    return true;
  }

  /**
   * Resets state to NORMAL, then, only if the warning view is currently shown, blanks it while tab
   * progress is below 70 or hides it otherwise. Example: progress 45 clears the icon, texts and
   * actions and leaves an empty overlay; progress 80 hides the overlay. If the view is not shown,
   * only the state changes.
   */
  public final void updateVisibility(Tab tab) {
    state = WarningState.NORMAL;
    if (warningView.isShown()) {
      if (tab.progress < 70) {
        if (state != WarningState.EMPTY_PAGE) {
          state = WarningState.EMPTY_PAGE;
          iconView.setImageDrawable(null);
          setTitleAndMessage(0, 0);
          actionsLayout.setVisibility(View.GONE);
          warningView.setVisibility(View.VISIBLE);
        }
      } else {
        warningView.setVisibility(View.GONE);
      }
    }
  }

  /** Reloads the page and stops the refresh indicator. */
  public void onSwipeRefresh(SwipeRefreshLayout refreshLayout) {
    tabManager.reload();
    refreshLayout.setRefreshing(false);
  }

  /**
   * Navigation happens first; the tap is then logged with warningButton set to btn_warning_back.
   */
  public final void onBackClicked() {
    tabManager.goBack();
    Map<String, String> parameters = new HashMap<>();
    parameters.put("warningButton", "btn_warning_back");
    Analytics.logEventWithParams(AnalyticsEvent.TAP_ON_WARNING_BUTTON, parameters);
  }

  /**
   * Carries out the primary action for the current state and then logs the tap; when no state was
   * ever set it returns before logging anything.
   */
  public final void onContinueClicked() {
    if (state == null) return;
    switch (state) {
      case PAGE_UNAVAILABLE:
        // Uses the search engine's URL as a format pattern with the page URL as its argument; with
        // no current tab nothing loads, but the tap is still logged.
        Tab tab = tabManager.getCurrentTab();
        if (tab != null) {
          String currentInputUrl = tab.pageInfo.url;
          String url =
              String.format(SearchEngineManager.getInstance().buildSearchUrl(), currentInputUrl);
          tabManager.loadUrl(tab, url, ClickSource.SEARCH);
        }
        break;
      case NO_CONNECTION:
        tabManager.reload();
        break;
      case BACK_CONTINUE:
        if (hasDomain()) {
          if (hasDomain()) {
            try {
              // Persists the domain so the lookup in updateForTab can match it later; a failed
              // insert is only printed, and the overlay is still dismissed.
              dbHelper.insert(domainHolder);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          state = WarningState.NORMAL;
          warningView.setVisibility(View.GONE);
          actionsLayout.setVisibility(View.GONE);
        }
        break;
      case EMPTY_PAGE:
      case NORMAL:
        break;
      // Opens the system airplane-mode settings screen; the state stays AIRPLANE until
      // updateForTab changes it.
      case AIRPLANE:
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);
        break;
    }
    // Each handled state, including EMPTY_PAGE and NORMAL which take no action, logs the continue
    // tap.
    Map<String, String> parameters = ViewUtils.singletonMap("warningButton", "btn_warning_continue");
    Analytics.logEventWithParams(AnalyticsEvent.TAP_ON_WARNING_BUTTON, parameters);
  }

  /**
   * Vertical centres the texts and widens the secondary label; horizontal left-aligns the texts
   * and drops the label's minimum width to zero.
   */
  public final void applyLayoutOrientation(int orientation) {
    final boolean vertical = orientation == LinearLayout.VERTICAL;
    final int buttonBarGravity = Gravity.CENTER;
    final int contentLayoutGravity = vertical ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
    int secondaryLabelMinWidth = NONE;

    buttonBar.setOrientation(orientation);
    actionsLayout.setOrientation(orientation);

    buttonBar.setGravity(buttonBarGravity);

    titleView.setGravity(contentLayoutGravity);
    messageView.setGravity(contentLayoutGravity);
    actionsLayout.setGravity(contentLayoutGravity);
    contentLayout.setGravity(contentLayoutGravity);

    // In vertical orientation, the secondary label is made at least as wide as the primary button.
    if (vertical) {
      // Example: a 180 px button and a 200 px minimum dimension give the label a 200 px minimum
      // width.
      secondaryLabelMinWidth =
          Math.max(
              primaryButton.getWidth(),
              BrowserUtils.getDimenPx(R.dimen.warning_screen_primary_button_min_width));
    }
    secondaryLabel.setMinWidth(secondaryLabelMinWidth);
  }

  /**
   * Fills both text views from resource ids, turning NONE into an empty string; the first id fills
   * messageView and the second titleView. When the first id is NONE, the second moves into its
   * place, so (NONE, error_no_internet) puts the no-internet text in messageView and clears
   * titleView, while (0, 0) empties both.
   */
  public final void setTitleAndMessage(int titleResId, int descResId) {
    if (titleResId == NONE) {
      titleResId = descResId;
      descResId = NONE;
    }
    messageView.setText(
        (titleResId == NONE) ? "" : BrowserUtils.getStringById(titleResId));
    titleView.setText(
        (descResId == NONE) ? "" : BrowserUtils.getStringById(descResId));
  }

  /**
   * Chooses the overlay for the tab from its error code and, for -12345, from its safety status
   * and the user's popup-warning setting. Branches that build a screen skip all view work when
   * state already matches, so repeated calls during loading do not redraw.
   */
  public void updateForTab(Tab tab) {
    int errorCode = tab.errorCode;
    SafetyStatus safetyStatus = tab.safetyStatus;

    UserSettings userSettings = tabManager.getSettings();

    switch (errorCode) {
      case -12345:
        {
          // Only network URLs yield a domain; other schemes and malformed URLs leave it null,
          // which ends the method at the hasDomain check below.
          if (URLUtil.isNetworkUrl(tab.getUrl())) {
            try {
              domainHolder.domain = WebUtils.getUrlHost(tab.getUrl());
            } catch (MalformedURLException e) {
              e.printStackTrace();
              domainHolder.domain = null;
            }
          } else {
            domainHolder.domain = null;
          }
          if (!hasDomain()) return;

          Map<String, String> params = new HashMap<String, String>();
          params.put("domain", domainHolder.domain);
          // Looks up a stored row whose domain column equals this host; a match bypasses the
          // warning, and only updateVisibility runs.
          SkipDomain skipDomain = dbHelper.findFirst(SkipDomainTable.getInstance(), params);

          boolean isContained = skipDomain != null;
          if (isContained) {
            updateVisibility(tab);
          } else {
            // Pending, normal and unknown sites need no warning; the others may show one.
            switch (safetyStatus) {
              case PENDING:
              case NORMAL:
              case UNKNOWN:
                updateVisibility(tab);
                break;
              case ERROR:
              case UNWANTED:
              case ILLEGAL:
              case DANGER:
                // A warning is built only when popup warnings are enabled and the status is not
                // ERROR; otherwise these statuses fall back to updateVisibility.
                if (userSettings.popupWarningEnabled && safetyStatus != SafetyStatus.ERROR) {
                  if (state != WarningState.BACK_CONTINUE) {
                    state = WarningState.BACK_CONTINUE;
                    iconView.setImageResource(R.drawable.ic_alien);
                    // Stays NONE if the status matches no case, leaving the message text empty.
                    int id = NONE;
                    switch (safetyStatus) {
                      case ERROR:
                        id = R.string.safe_warning_unknown;
                        break;
                      case UNWANTED:
                        id = R.string.safe_warning_unwanted;
                        break;
                      case ILLEGAL:
                        id = R.string.safe_warning_illegal;
                        break;
                      case DANGER:
                        id = R.string.safe_warning_danger;
                        break;
                    }
                    setTitleAndMessage(R.string.safe_warning_title, id);
                    actionsLayout.setVisibility(View.VISIBLE);
                    primaryButton.setVisibility(View.VISIBLE);
                    primaryButton.setText(R.string.safe_warning_continue);
                    secondaryLabel.setVisibility(View.VISIBLE);
                    primaryButton.setBackgroundResource(R.drawable.bg_warning_screen_primary_button_red);
                    // Unlike the other branches, this one attaches buttonListener to the button
                    // bar.
                    buttonBar.setOnClickListener(buttonListener);
                    warningView.setVisibility(View.VISIBLE);
                  }
                } else {
                  updateVisibility(tab);
                }
                break;
            }
          }
          break;
        }
      case -12348:
        {
          Context context = this.context;

          // Airplane mode is read from Settings.System before API 17 and from Settings.Global
          // afterwards, and a missing value counts as off.
          boolean airplane =
              Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                  ? Settings.System.getInt(
                          context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)
                      != 0
                  : Settings.Global.getInt(
                          context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)
                      != 0;
          if (airplane) {
            if (state != WarningState.AIRPLANE) {
              state = WarningState.AIRPLANE;
              iconView.setImageResource(R.drawable.ic_airplane);
              setTitleAndMessage(
                  R.string.safe_warning_airplane_title, R.string.safe_warning_airplane);
              actionsLayout.setVisibility(View.VISIBLE);
              primaryButton.setVisibility(View.VISIBLE);
              primaryButton.setText(R.string.safe_warning_airplane_button);
              primaryButton.setBackgroundResource(R.drawable.bg_warning_screen_primary_button_blue);
              secondaryLabel.setVisibility(View.GONE);
              warningView.setVisibility(View.VISIBLE);
            }
          } else {
            // Without airplane mode the screen reports no connection, and its primary action
            // reloads the page.
            if (state != WarningState.NO_CONNECTION) {
              state = WarningState.NO_CONNECTION;
              iconView.setImageResource(R.drawable.ic_radar);
              setTitleAndMessage(NONE, R.string.error_no_internet);
              actionsLayout.setVisibility(View.VISIBLE);
              primaryButton.setVisibility(View.VISIBLE);
              primaryButton.setText(R.string.safe_warning_reload_page);
              primaryButton.setBackgroundResource(R.drawable.bg_warning_screen_primary_button_blue);
              secondaryLabel.setVisibility(View.GONE);
              warningView.setVisibility(View.VISIBLE);
            }
          }
          break;
        }
      default:
        {
          String url = tab.getUrl();
          // Formats the decoded URL into the description string; the primary action then searches
          // for the page URL through onContinueClicked.
          if (state != WarningState.PAGE_UNAVAILABLE) {
            state = WarningState.PAGE_UNAVAILABLE;
            iconView.setImageResource(R.drawable.ic_sputnik);
            titleView.setText(
                String.format(
                    BrowserUtils.getStringById(R.string.error_page_unavailable_description),
                    WebUtils.decodeUrl(url)));
            messageView.setText(R.string.error_page_unavailable);
            actionsLayout.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.safe_warning_search);
            primaryButton.setBackgroundResource(R.drawable.bg_warning_screen_primary_button_blue);
            secondaryLabel.setVisibility(View.GONE);
            warningView.setVisibility(View.VISIBLE);
          }
          break;
        }
    }
  }

  @Override
  public void onGlobalLayout() {
    // Compares lastWidth with the bar's width minus its horizontal padding and switches only when
    // the current orientation disagrees, so repeated layout passes don't reapply it. Example:
    // width 400 with 16 px padding on each side leaves 368; lastWidth 380 while horizontal
    // switches to vertical, and lastWidth 360 while vertical switches back.
    final boolean isHorizontal = buttonBar.getOrientation() == LinearLayout.HORIZONTAL;
    final int buttonBarWidth =
        buttonBar.getWidth() - buttonBar.getPaddingLeft() - buttonBar.getPaddingRight();
    if (lastWidth > buttonBarWidth && isHorizontal) {
      applyLayoutOrientation(LinearLayout.VERTICAL);
    } else if (lastWidth <= buttonBarWidth && !isHorizontal) {
      applyLayoutOrientation(LinearLayout.HORIZONTAL);
    }
  }

  /**
   * updateForTab compares against this to avoid rebuilding views, and onContinueClicked uses it to
   * pick the action.
   */
  public enum WarningState {
    /** We are currently in the no-network error state. */
    NO_CONNECTION,
    /** We are currently in the page-unavailable error state. */
    PAGE_UNAVAILABLE,
    /** An empty warning screen. */
    EMPTY_PAGE,
    /** A safety warning with back and continue actions. */
    BACK_CONTINUE,
    /** We are currently in the airplane mode. */
    AIRPLANE,
    /** Page loaded normally with no warnings. */
    NORMAL
  }
}
