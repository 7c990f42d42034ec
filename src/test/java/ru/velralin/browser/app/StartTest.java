/*
 * Exercises app launch the way the launcher does it, through TestApp.start. It checks the first
 * screen and the first-run wizard, an update offered from the config and a refusal remembered, and
 * the fallback from a broken saved config. It also checks the what's-new dialog, the clear-history
 * dialog after an earlier activity was destroyed, and when the rate prompt appears. Preferences
 * are written before start through TestApp.returningUser, and what the app remembers is read back
 * from the "TheSettings" preferences. Dialogs are checked through the navigator view's current
 * dialog and its tag.
 */
package ru.velralin.browser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.quarevel.lib.appsinfo.model.App;
import com.quarevel.lib.appsinfo.model.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.appsinfo.ConfigManager;
import app.browser.core.BrowserActivity;
import app.browser.ui.ShellDialog;
import app.di.DaggerAppComponent;
import app.wizard.WizardFragment;
import ru.velralin.browser.R;
import ru.velralin.browser.TestApp;

/** The start as the launcher does it: KMApplication, then MainActivity, and the launch dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TheSettings", 0);
    }

    /**
     * Both session counters are set to the same number, so the value counts as sessions overall
     * and since the last update.
     */
    private static void returningUser(int sessions) {
        TestApp.returningUser().putInt("APP_SESSIONS", sessions).putInt("APP_SESSIONS_FROM_LAST_UPDATE", sessions).commit();
    }

    @Test
    public void coldStartShowsTheBrowserWithOneTabOnTheStartPage() {
        returningUser(3);
        MainActivity activity = TestApp.start();
        BrowserActivity browser = (BrowserActivity) activity.delegate;
        assertEquals(1, browser.tabManager.tabCount());
        // The fresh tab must sit on the configured start page.
        assertEquals("http://127.0.0.2:8081/a", browser.getCurrentTab().getUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ui_main_web_tab_container).getVisibility());
        assertTrue(activity.navigator.isTopFragment("browser_state"));
        assertNull(activity.navigator.getView().currentDialog);
    }

    @Test
    public void firstRunShowsTheWizardAndFinishingItLandsInTheBrowser() {
        // Without returningUser the app treats the launch as a first run and puts up the wizard.
        MainActivity activity = TestApp.start();
        WizardFragment wizard = WizardFragment.findWizard(activity.getSupportFragmentManager());
        assertNotNull(wizard);
        // Jumps straight to the last page with no animation, then idles so the page change settles
        // before the continue button is clicked.
        wizard.viewPager.setCurrentItem(wizard.pagerAdapter.getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        wizard.continueLayout.findViewById(R.id.ui_wizard_phone_continue_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(WizardFragment.findWizard(activity.getSupportFragmentManager()));
        assertTrue(activity.navigator.isTopFragment("browser_state"));
        // Finishing the wizard records version 2, which marks it as done.
        assertEquals(2, settings().getInt("WIZARD_VERSION", 0));
    }

    @Test
    public void aNewerVersionInTheConfigIsOfferedAndARefusalIsRemembered() throws Exception {
        returningUser(3);
        // Starts from the bundled config and raises its fileVersion by one, with every app's
        // latestVersionCode set to 170.
        Config newer = new Gson().fromJson(new InputStreamReader(RuntimeEnvironment.getApplication()
                .getResources().openRawResource(R.raw.conf_app_v2)), Config.class);
        newer.fileVersion++;
        for (App app : newer.apps) {
            app.latestVersionCode = 170;
        }
        ConfigManager.getInstance().updateConfig(newer);

        ShellDialog offer = TestApp.start().navigator.getView().currentDialog;
        assertEquals("check_update_dialog", offer.tag);
        // Refusing stores 170 as the refused version code, so the next start offers no update.
        offer.negativeView.performClick();
        assertEquals(170, settings().getInt("SHARED_PREFS_LAST_UPDATE_REFUSED_VERSION_CODE", 0));
        assertNull(TestApp.start().navigator.getView().findDialog("check_update_dialog"));
    }

    @Test
    public void aTruncatedSavedConfigGivesWayToTheBundledOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The JSON array is left unclosed, so the saved file cannot parse; loadConfig must then
        // fall back to the bundled file's fileVersion.
        try (OutputStream saved = app.openFileOutput("config_v2", 0)) {
            saved.write("{\"fileVersion\": 9, \"apps\": [".getBytes(StandardCharsets.UTF_8));
        }
        ConfigManager manager = ConfigManager.getInstance();
        manager.loadConfig(app);
        Config bundled = new Gson().fromJson(new InputStreamReader(app.getResources().openRawResource(R.raw.conf_app_v2)), Config.class);
        assertEquals(bundled.fileVersion, manager.config.fileVersion);
    }

    @Test
    public void whatsNewShowsAfterAnUpdateWithItsClip() throws Exception {
        TestApp.returningUser().putBoolean("ENABLE_WHATS_NEW", true).commit();
        MainActivity activity = TestApp.start();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("whats_new_dialog"));
        // the clip the dialog plays: an MP4 video among the app's resources
        byte[] head = new byte[8];
        // Opens the raw resource by its numeric id through an android.resource URI.
        try (InputStream clip = activity.getContentResolver().openInputStream(
                Uri.parse("android.resource://" + activity.getPackageName() + "/2131623938"))) {
            assertEquals(8, clip.read(head));
        }
        // In an MP4 file, bytes 4 to 7 hold the "ftyp" box type.
        assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void aScreenLeftEarlierNoLongerAsksToClearHistory() {
        returningUser(3);
        // setup() takes the first instance through create, start and resume; it is then torn down
        // before a second instance starts.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.pause().stop().destroy();
        MainActivity activity = TestApp.start();
        // what the history page's clear button sends
        ((DaggerAppComponent) KMApplication.appComponent).anySubjectProvider.get().values.onNext(null);
        // Only the live activity may show the clear-history dialog; the destroyed one must not.
        assertNull(left.get().navigator.getView().currentDialog);
        assertNotNull(activity.navigator.getView().currentDialog);
    }

    @Test
    public void theRatePromptComesOnTheTenthSessionOnly() {
        // Ten sessions bring the rate dialog, and eleven bring no dialog at all.
        returningUser(10);
        assertEquals("rate_app_dialog", TestApp.start().navigator.getView().currentDialog.tag);
        returningUser(11);
        assertNull(TestApp.start().navigator.getView().currentDialog);
    }
}
