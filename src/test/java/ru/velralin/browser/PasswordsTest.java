/*
 * Drives the saved-password flow under Robolectric, with the test acting as both the page and the
 * login script the tab puts into it. Each test first writes the SAVE_PASSWORD preference and
 * starts the app. It then loads a fixed login page and reports an empty form through the tab's
 * form interface. A login is submitted as a resource load of the form's action, followed by a
 * saveLogin message. The main looper is idled after each step so that posted work runs before the
 * test reads the last evaluated JavaScript or the open dialog, and stored logins are read back
 * through the site-pass content provider.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.browser.core.BrowserActivity;
import app.browser.core.Tab;
import app.browser.ui.ShellDialog;
import ru.velralin.browser.app.MainActivity;
import ru.velralin.browser.sitepass.DataSiteProvider;

/**
 * Saved passwords: the test plays the WebView and the password script the tab puts in the page,
 * calling the tab's JavaScript interface as that script would.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    /**
     * The page the form sits on; it goes out as originURL in every form the test reports.
     */
    private static final String PAGE = "http://site.example/login";
    /**
     * The form's action URL: a resource load of this URL is how the tests make the tab see a
     * submission.
     */
    private static final String ACTION = "http://site.example/session";

    private MainActivity activity;
    private BrowserActivity browser;

    /**
     * The preference is committed before startAfresh so the browser reads the chosen value while
     * it starts up.
     */
    private void start(boolean savePasswords) {
        TestApp.returningUser().putBoolean("SAVE_PASSWORD", savePasswords).commit();
        activity = TestApp.startAfresh();
        browser = (BrowserActivity) activity.delegate;
    }

    /**
     * Looked up on every call, so the helpers always act on whichever tab is current at that
     * moment.
     */
    private Tab tab() {
        return browser.getCurrentTab();
    }

    private ShadowWebView engine() {
        return shadowOf(tab().webView);
    }

    /** The login page loads; true when the tab put the password script in it. */
    private boolean openPage() {
        browser.openUrl(PAGE, false);
        TestApp.pageLoads(tab().webView, PAGE, "Sign in");
        // True only if the very last script the engine evaluated is the tab's login script; any
        // later evaluation, or none at all when saving is off, makes it false.
        return engine().getLastEvaluatedJavascript().equals(tab().formInterface.loginScript);
    }

    /**
     * Both the form report and the saved login use the same URLs and element names, so the tab can
     * match a stored login to the form on the next visit.
     */
    private static JSONObject form(String user, String password) throws Exception {
        return new JSONObject().put("originURL", PAGE).put("actionURL", ACTION)
                .put("usernameElement", "user").put("passwordElement", "pass")
                .put("usernameValue", user).put("passwordValue", password);
    }

    /** The script reports the page's empty login form; returns what the tab answers it. */
    private String scriptReportsTheForm() throws Exception {
        // One empty form inside a "forms" array, sent as the payload of a formsChecked message.
        JSONObject forms = new JSONObject().put("forms", new JSONArray().put(form("", "")));
        tab().formInterface.loadFormData(new JSONObject().put("action", "formsChecked").put("payload", forms).toString());
        // The tab's reply is posted to the main thread, so the looper must run before the last
        // evaluated script is that reply.
        ShadowLooper.idleMainLooper();
        return engine().getLastEvaluatedJavascript();
    }

    /** The user submits the form: the engine requests its action and the script hands over the login. */
    private void submit(String user, String password) throws Exception {
        engine().getWebViewClient().onLoadResource(tab().webView, ACTION);
        ShadowLooper.idleMainLooper();
        // Loading the action must make the tab ask the script to extract the entered values before
        // it receives any login.
        assertTrue(engine().getLastEvaluatedJavascript().startsWith("javascript:window.logins.inject({\"action\":\"extract\""));
        tab().formInterface.saveFormData(new JSONObject().put("action", "saveLogin").put("payload", form(user, password)).toString());
        ShadowLooper.idleMainLooper();
    }

    private ShellDialog dialog() {
        // Null while no dialog is open, which the tests use to check that nothing was offered.
        return activity.navigator.getView().currentDialog;
    }

    private void tap(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The rows of the site-pass provider: their count, and each row's JSON as stored. */
    private String storedRows() {
        StringBuilder rows = new StringBuilder();
        // The cursor is closed by try-with-resources; the result reads "0" when empty, or "1 {…}"
        // for one row.
        try (Cursor cursor = activity.getContentResolver().query(DataSiteProvider.CONTENT_URI, null, null, null, null)) {
            rows.append(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.append(' ').append(cursor.getString(cursor.getColumnIndex("json")));
            }
        }
        return rows.toString();
    }

    /**
     * The whole path to a stored login: open, report, submit, then accept the offer.
     */
    private void saveLogin(String user, String password) throws Exception {
        assertTrue(openPage());
        scriptReportsTheForm();
        submit(user, password);
        tap(dialog().positiveView);
    }

    @Test
    public void aSubmittedLoginIsOfferedAndSavingStoresItInTheProvider() throws Exception {
        start(true);
        assertTrue(openPage());
        scriptReportsTheForm();
        submit("ann", "secret");
        assertEquals("save_password_dialog", dialog().tag);
        // "Never" closes the offer and stores nothing
        tap(dialog().negativeView);
        assertNull(dialog());
        assertEquals("0", storedRows());

        // A second submit on the same loaded page works because the form reported earlier still
        // applies.
        submit("ann", "secret");
        tap(dialog().positiveView);
        assertNull(dialog());
        String rows = storedRows();
        assertTrue(rows, rows.startsWith("1 "));
        // The stored row must not hold the password in plain text.
        assertFalse(rows, rows.contains("secret"));
        // the per-install key is the whole MD5 hex digest
        assertEquals(32, activity.getSharedPreferences("hmgdsdsf", 0).getString("sdjfjag", "").length());
    }

    @Test
    public void theSameLoginAgainOffersNothingAndTheNextVisitFillsTheForm() throws Exception {
        start(true);
        saveLogin("ann", "secret");

        assertTrue(openPage());
        String answer = scriptReportsTheForm();
        // On the next visit the reply to the form report carries the stored login back to the
        // page.
        assertTrue(answer, answer.startsWith("javascript:window.logins.inject({\"action\":\"loginsFound\""));
        assertTrue(answer, answer.contains("\"usernameValue\":\"ann\",\"passwordValue\":\"secret\""));
        submit("ann", "secret");
        // Submitting exactly the stored login raises no offer.
        assertNull(dialog());
    }

    @Test
    public void aChangedPasswordOffersToUpdateTheStoredOne() throws Exception {
        start(true);
        saveLogin("ann", "secret");
        String before = storedRows();

        assertTrue(openPage());
        scriptReportsTheForm();
        submit("ann", "newer");
        assertEquals("save_password_dialog", dialog().tag);
        tap(dialog().positiveView);
        String after = storedRows();
        assertTrue(after, after.startsWith("1 "));
        // The count stays at one while the content changes, so the update replaces the row rather
        // than adding another.
        assertFalse(after.equals(before));
        assertTrue(scriptReportsTheForm().contains("\"passwordValue\":\"newer\""));
    }

    @Test
    public void withTheSettingOffThePageGetsNoPasswordScriptAndNothingIsOffered() {
        start(false);
        // With saving off, the page gets no script, and a load of the action raises no dialog
        // either.
        assertFalse(openPage());
        engine().getWebViewClient().onLoadResource(tab().webView, ACTION);
        ShadowLooper.idleMainLooper();
        assertNull(dialog());
    }
}
