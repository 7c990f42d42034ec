/*
 * Hosts the browser screen and forwards nearly every lifecycle, input, menu and result callback to
 * a delegate. The delegate starts as NoOpActivityListener.instance, is replaced in onCreate by a
 * BrowserActivity, and goes back to the no-op in onDestroy. onCreate builds the layout, a
 * UserSettings state and a BrowserController navigator, hands the launch intent to the delegate,
 * and then shows at most one startup dialog. onStart and onStop open and close Flurry and
 * internal-stats sessions while analytics is enabled. Intents are dropped whenever the screen is
 * off or the keyguard restricts input. The dependency getters forward to the Application cast to
 * AppProvider.
 */
package ru.velralin.browser.app;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebIconDatabase;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.quarevel.lib.appsinfo.model.App;

import app.application.AppProvider;
import app.appsinfo.ConfigManager;
import app.util3.AppStateManager;
import app.util3.ConfigStore;
import app.util3.InputMethodHelper;
import app.util.BrowserUtils;
import app.log.Logger;
import app.state.StateStack;
import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsManager;
import app.di.AppDependencies;
import app.di.DaggerAppComponent;
import app.di.LaunchStats;
import app.di.UserSettings;
import app.browser.core.ActivityCallbacks;
import app.browser.core.ActivityHost;
import app.browser.core.BrowserActivity;
import app.browser.core.NoOpActivityListener;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserDialog;
import app.browser.ui.BrowserScreen;
import app.browser.ui.DialogMarker;
import app.dialogs.RateAppDialog;
import app.dialogs.UpdateDialog;
import app.browser.menu.MenuCallback;
import app.browser.menu.MainMenuPresenter;
import app.ui.onboarding.OnboardingManager;
import ui.whatsnew.WhatsNewDialog;
import app.stats.EventStore;
import app.stats.InternalStats;

import java.util.HashMap;

import ru.velralin.browser.R;
import ru.velralin.browser.notification.CustomNotificationService;

public class MainActivity extends AppCompatActivity implements AppDependencies, AppProvider {
	public BrowserController navigator;
	public OnboardingManager onboardingManager;
	public UserSettings state;
	/**
	 * Until onCreate replaces it, and after onDestroy resets it, callbacks reach
	 * NoOpActivityListener.instance instead of the BrowserActivity.
	 */
	public ActivityCallbacks delegate = NoOpActivityListener.instance;

	static {
		Logger.TAG = "Demo App";
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * @return {@link AppProvider} instance attached to this class
	 */
	public AppProvider getHostComponent() {
		// The cast throws ClassCastException if the application object does not implement
		// AppProvider. The getConfigManager, getConfigStore and getPreferenceStore getters all go
		// through this.
		return ((AppProvider) getApplication());
	}

	/**
	 * @return state when activity shouldn't handle start intents
	 */
	public final boolean shouldIgnoreIntents() {
		// Both system services are fetched on the first call and then reused from the fields.
		if (keyguardManager == null) {
			keyguardManager = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE));
		}
		if (powerManager == null) {
			powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
		}
		// The non-short-circuit OR queries both services. The result is true when the screen is
		// off or the keyguard is restricting input.
		boolean screenIsLocked = !powerManager.isScreenOn() | keyguardManager.inKeyguardRestrictedInputMode();

		String.format("ignore intents: [%s]", screenIsLocked);
		Logger.callerLocation();
		return screenIsLocked;
	}

	@Override
	public DialogMarker getNavigator() {
		return navigator;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// The delegate gets the event first, and super runs only if the delegate returns false.
		// The key, menu and context-item handlers below follow the same order.
		boolean handled = delegate.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
		return handled;
	}

	public KeyguardManager keyguardManager;
	public PowerManager powerManager;

	/**
	 * @return Configuration manager instance
	 */
	@Override
	public AppStateManager getConfigManager() {
		return getHostComponent().getConfigManager();
	}

	/**
	 * @return the current delegate as an {@link ActivityHost}
	 */
	@Override
	public ActivityHost getPreferencesHolder() {
		// The cast throws if the current delegate does not implement ActivityHost.
		return (ActivityHost) delegate;
	}

	@Override
	public void onActionModeFinished(final ActionMode mode) {
		super.onActionModeFinished(mode);
		String.format("onActionModeFinished mode:[%s]", mode);
		Logger.callerLocation();
	}

	@Override
	public void onActionModeStarted(final ActionMode mode) {
		super.onActionModeStarted(mode);
		String.format("onActionModeStarted mode:[%s]", mode);
		Logger.callerLocation();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		delegate.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		delegate.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean handled = delegate.onContextItemSelected(item) || super.onContextItemSelected(item);
		return handled;
	}

	@Override
	public void onCreate(final Bundle icicle) {
		String.format("onCreate state:[%b] this:[%s] ", icicle != null, this);
		Logger.callerLocation();
		super.onCreate(icicle);
		// Reads the provider from the component built in KMApplication.onCreate, so the
		// application must have finished onCreate before this activity is created.
		onboardingManager = ((DaggerAppComponent) KMApplication.appComponent).onboardingManagerProvider.get();
		AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		boolean analyticsEnabled = analyticsManager.enabled;
		// applyEnabled is only reached when enabled is already true, so it is always passed true.
		if (!analyticsEnabled) {
			String.format("disabled");
			Logger.callerLocation();
		} else {
			analyticsManager.applyEnabled(analyticsEnabled);
		}
		VectorEnabledTintResources.setCompatVectorFromResourcesEnabled(true);

		// On API 18 and below, the favicon database is opened in the private "icons" directory.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());
		}

		// On a locked or dark screen the activity finishes before layout and delegate setup. The
		// delegate stays the no-op and navigator and state remain null, which is why onDestroy
		// checks navigator.
		if (shouldIgnoreIntents()) {
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
			| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.ui_main);
		this.state = new UserSettings(this);
		// The BrowserActivity gets its BrowserDialog screen before it becomes the delegate, and
		// before the navigator exists.
		BrowserActivity browserActivity = new BrowserActivity(this);
		browserActivity.screen = new BrowserDialog(this, browserActivity);
		this.delegate = browserActivity;
		navigator = new BrowserController(this, getSupportFragmentManager());

		// The delegate gets back the tabs it saved in onSaveInstanceState.
		delegate.onCreate(icicle);
		Intent intent = getIntent();
		if (intent != null) {
			// The launch intent is handed over only after delegate.onCreate has restored the saved
			// state.
			delegate.onReceiveIntent(intent);
		}
		BrowserScreen browserScreen = (BrowserScreen) browserActivity.screen;
		browserScreen.ensureBrowserState(false);
		App current = ConfigManager.InstanceHolder.INSTANCE.findCurrentApp();
		// Only the first matching branch shows a dialog. The wizard comes first while
		// wizardVersion is below 2. Next is the update dialog, when the latest version code
		// exceeds both the refused version and 165. Then comes what's-new, and otherwise the rate
		// prompt.
		if (state.wizardVersion < 2) {
			navigator.showWizard();
		} else if (current != null &&
			(current.latestVersionCode > state.refusedUpdateVersion && current.latestVersionCode > 165)) {
			state.pendingUrl = "1.3.2.165-" + current.latestVersionName;
			BrowserController controller = navigator;
			controller.getView().addDialog(new UpdateDialog(controller.host, current.latestVersionCode).getDialog());
		} else if (state.whatsNew) {
			WhatsNewDialog.show(navigator.fragmentManager).show();
		} else {
			LaunchStats stats = browserActivity.launchStats;
			// Example: appSessions 12 and sessionsSinceUpdate 5 counts as updated, so the prompt
			// shows unless lastRating is 5. With equal counts it shows only at session 10 or 20,
			// and only while lastRating is -1.
			boolean isAppUpdated = stats.appSessions != stats.sessionsSinceUpdate;
			int rating = stats.settings.preferences.lastRating;
			boolean canShowRateDialog;
			if (isAppUpdated) {
				canShowRateDialog = stats.sessionsSinceUpdate == 5 && rating != 5;
			} else {
				canShowRateDialog = (stats.appSessions == 10 || stats.appSessions == 20) && rating == -1;
			}
			if (canShowRateDialog) {
				BrowserController controller = navigator;
				controller.getView().addDialog(new RateAppDialog(controller.host).getDialog());
			}
		}
		// Started on every onCreate that gets past the lock check.
		Intent serviceIntent = new Intent(this, CustomNotificationService.class);
		CustomNotificationService.startNotificationService(this, serviceIntent);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		delegate.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		return delegate.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		String.format("onDestroy this:[%s]", this);
		Logger.callerLocation();
		super.onDestroy();
		delegate.onDestroy();
		// The reset keeps callbacks that arrive after destruction away from the destroyed
		// BrowserActivity.
		delegate = NoOpActivityListener.instance;
		if (navigator != null) {
			// navigator is null when onCreate finished early on a locked screen.
			navigator.subscriptions.clear();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = delegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
		boolean handled = delegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
		return handled;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		BrowserController controller = navigator;
		if (controller == null) throw new NullPointerException();
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// The menu key acts only when browser_state is on top and neither the wizard nor
				// the tabs fragment is. It dismisses an open main menu and clears menuCallback.
				// Otherwise it pops a top font_size_dialog entry and shows the main menu.
				if (!controller.isTopFragment("wizard_fragment") && !controller.isTopFragment("tabs_fragment") &&
					controller.isTopFragment("browser_state")) {

					MenuCallback mainMenu = ((BrowserDialog) controller.screen).menuCallback;
					if (mainMenu != null && ((MainMenuPresenter) mainMenu).menuView.isShowing()) {
						BrowserScreen screen = (BrowserDialog) controller.screen;
						MenuCallback shownMenu = screen.menuCallback;
						if (shownMenu != null) {
							((MainMenuPresenter) shownMenu).menuView.dismiss();
							screen.menuCallback = null;
						}
					} else {
						StateStack stateStack = controller.backStack;
						if (stateStack.depth > 0 && TextUtils.equals(stateStack.peek().tag, "font_size_dialog")) {
							controller.backStack.pop();
						}
						controller.showMainMenu();
					}
				}

				// The menu key is always consumed, even when the conditions above fail, so neither
				// the delegate nor super ever sees it.
				handled = true;
				break;
		}

		handled = handled || delegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
		return handled;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		delegate.onLowMemory();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		String.format("onNewIntent intent:[%s] this:[%s] ", intent, this);
		Logger.callerLocation();
		super.onNewIntent(intent);

		// Unlike onCreate, a locked screen here only drops the intent and does not finish the
		// activity.
		if (shouldIgnoreIntents()) {
			return;
		}
		delegate.onReceiveIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = delegate.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPause() {
		super.onPause();
		delegate.onPause();
	}

	@Override
	public void onResume() {
		String.format("onResume this:[%s]", this);
		Logger.callerLocation();

		super.onResume();
		delegate.onResume();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		String.format("onSaveInstanceState this:[%s]", this);
		Logger.callerLocation();
		// outState is filled by the delegate, and delegate.onCreate reads it back on recreation.
		delegate.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		String.format("onStart this:[%s]", this);
		Logger.callerLocation();
		super.onStart();
		AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		// Sessions are opened only when analytics is enabled. The Flurry and internal-stats flags
		// then gate their own parts.
		if (analyticsManager.enabled) {
			if (BrowserUtils.sFlurryEnabled) {
				FlurryAgent.setReportLocation(true);
			}

			if (BrowserUtils.sFlurryEnabled) {
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			}

			if (BrowserUtils.sInternalStatsEnabled) {
				EventStore sessionStore = InternalStats.store;
				if (sessionStore == null) {
					// Throws if InternalStats.store has not been set up yet.
					throw new NullPointerException();
				}
				// The session id is incremented and persisted on every start while analytics is
				// enabled and internal stats are on.
				EventStore.sessionId += 1L;
				sessionStore.prefs.edit().putLong("sessionId", EventStore.sessionId).apply();
				InternalStats.logEvent("start_session");
			}
		}
		delegate.onStart();
		// A stored Wi-Fi network name is logged as WIFI_NOTIFICATION_OPEN with a "network"
		// parameter, and then its preference key is removed.
		String wifiNetworkName = state.wifiNetworkName;
		if (wifiNetworkName != null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("network", wifiNetworkName);
			Analytics.logEventWithParams(AnalyticsEvent.WIFI_NOTIFICATION_OPEN, params);
			state.settingsSource.getConfigManager().getEditor().remove("SHARED_PREFS_WIFI_NETWORK_NAME").apply();
		}
	}

	@Override
	public void onStop() {
		String.format("onStop this:[%s]", this);
		Logger.callerLocation();
		// The delegate stops before super.onStop, which is the reverse of the order used in
		// onStart.
		delegate.onStop();
		super.onStop();
		AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
		if (analyticsManager.enabled) {
			if (BrowserUtils.sFlurryEnabled) {
				FlurryAgent.onEndSession(this);
			}

			if (BrowserUtils.sInternalStatsEnabled) {
				HashMap<String, String> parameters = new HashMap<>();
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				Location lastLocation = null;
				// Keeps the newest last-known fix by getTime, and gpsTime tracks the best time so
				// far. Example: GPS at 1000, passive at 3000 and network at 2000 gives the passive
				// fix, because network is compared against 3000. Without either location
				// permission, nothing is read.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					long gpsTime = lastLocation != null ? lastLocation.getTime() : 0;
					Location passiveLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
					if (passiveLocation != null) {
						long passiveTime = passiveLocation.getTime();
						if (gpsTime < passiveTime) {
							lastLocation = passiveLocation;
							gpsTime = passiveTime;
						}
					}
					Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

					if (networkLocation != null) {
						long networkTime = networkLocation.getTime();
						if (gpsTime < networkTime) {
							lastLocation = networkLocation;
						}
					}
				}

				// With no fix or no permission, end_session is logged with an empty parameter map.
				if (lastLocation != null) {
					parameters.put("lat", String.valueOf(lastLocation.getLatitude()));
					parameters.put("lon", String.valueOf(lastLocation.getLongitude()));
				}

				InternalStats.logEventWithParams("end_session", parameters);
			}
		}

		// reset
		onboardingManager.shown = false;
	}

	@Override
	public ConfigStore getConfigStore() {
		return getHostComponent().getConfigStore();
	}

	@Override
	public UserSettings getUserSettings() {
		// Returns null before onCreate sets it, or when onCreate finished early.
		return state;
	}

	@Override
	public InputMethodHelper getPreferenceStore() {
		return getHostComponent().getPreferenceStore();
	}

	@Override
	public FragmentActivity getActivity() {
		return this;
	}
}
