/*
 * Plays the WebView engine's side of page loads and page requests, then checks the dialogs,
 * warnings and tabs the browser puts up in answer. PageEngine replaces the WebView shadow for
 * every test in the class. The clients the app installs are read back from it and called directly,
 * while its own methods record the searches and answer the link lookup. Small handler subclasses
 * record how each request was answered. open() drives the load callbacks in the order an engine
 * sends them.
 */
package ru.velralin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.browser.core.BrowserActivity;
import app.browser.core.Tab;
import app.browser.menu.MenuItem2;
import app.browser.ui.BrowserScreen;
import app.browser.ui.PopupStack;
import app.browser.ui.ShellDialog;
import app.dialog.WarningScreen;
import app.safety.SafetyChecker;
import app.safety.SafetyStatus;
import app.ui.head.FindOnPageController;
import app.ui.head.HeadPresenter;
import ru.velralin.browser.app.MainActivity;

/** What a page asks of the browser: its dialogs, sign-in, link menu, page search and the warning screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageRequestsTest.PageEngine.class)
public class PageRequestsTest {

    private static final String PAGE = "http://page.example/article";

    @Rule
    public StubServerRule stubs = new StubServerRule();

    private MainActivity activity;
    private BrowserActivity browser;

    /** The engine's part in what the app asks of the WebView here: the pressed link and the page search. */
    @Implements(WebView.class)
    public static class PageEngine extends ShadowWebView {
        /**
         * Every find call the app makes, in order, as "find <text>", "next", "previous" or
         * "clear".
         */
        public final List<String> searches = new ArrayList<>();

        @Implementation
        protected void requestFocusNodeHref(Message hrefMsg) {
            // Answers the app's link lookup with the URL of the current hit test result, then
            // sends the message on to the handler that asked.
            hrefMsg.getData().putString("url", getHitTestResult().getExtra());
            hrefMsg.getData().putString("title", "");
            hrefMsg.getData().putString("src", "");
            hrefMsg.sendToTarget();
        }

        @Implementation
        protected void findAllAsync(String find) {
            searches.add("find " + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            searches.add(forward ? "next" : "previous");
        }

        @Implementation
        protected void clearMatches() {
            searches.add("clear");
        }
    }

    @Before
    public void start() {
        TestApp.returningUser().commit();
        activity = TestApp.startAfresh();
        browser = (BrowserActivity) activity.delegate;
    }

    private Tab tab() {
        return browser.getCurrentTab();
    }

    private WebView view() {
        return tab().webView;
    }

    private PageEngine engine() {
        return (PageEngine) shadowOf(view());
    }

    private WebChromeClient chrome() {
        return engine().getWebChromeClient();
    }

    private WebViewClient client() {
        return engine().getWebViewClient();
    }

    /** Opens the address as a user would and plays the engine loading it, up to the end unless it fails. */
    private void open(String url, Integer error) {
        browser.openUrl(url, false);
        // The callbacks follow an engine's order: start, part progress, title, an optional error,
        // full progress, finish.
        client().onPageStarted(view(), url, null);
        chrome().onProgressChanged(view(), 40);
        chrome().onReceivedTitle(view(), "Page");
        // A null error gives a load that succeeds; a code is reported before progress reaches 100.
        if (error != null) {
            client().onReceivedError(view(), error, "net::ERR", url);
        }
        chrome().onProgressChanged(view(), 100);
        client().onPageFinished(view(), url);
        // Runs whatever the callbacks posted before the test looks.
        ShadowLooper.idleMainLooper();
    }

    private PopupStack pageDialogs() {
        // Dialogs the tab shows for the page; currentDialog is the one in front.
        return tab().chromeDialogs.dialogs;
    }

    private void tap(View button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alertConfirmAndPromptHandThePageTheUsersAnswer() {
        open(PAGE, null);
        // Each result records its answer; the callbacks given here do nothing.
        JsResult alert = new JsResult(result -> { });
        JsResult second = new JsResult(result -> { });
        assertTrue(chrome().onJsAlert(view(), PAGE, "Hello", alert));
        // a second alert (another frame's) while the first shows waits for its turn
        chrome().onJsAlert(view(), PAGE, "Again", second);
        assertEquals("Message from http://page.example/article", pageDialogs().currentDialog.titleView.getText().toString());
        assertEquals("Hello", pageDialogs().currentDialog.messageView.getText().toString());
        tap(pageDialogs().currentDialog.positiveView);
        assertTrue(alert.getResult());
        // The queued alert stays unanswered until its own dialog is tapped, so its result is still
        // false.
        assertFalse(second.getResult());
        assertEquals("Again", pageDialogs().currentDialog.messageView.getText().toString());
        tap(pageDialogs().currentDialog.positiveView);
        assertTrue(second.getResult());

        JsResult confirm = new JsResult(result -> { });
        assertTrue(chrome().onJsConfirm(view(), PAGE, "Leave?", confirm));
        tap(pageDialogs().currentDialog.negativeView);
        // The negative button cancels rather than confirms, which the shadow records.
        assertTrue(shadowOf(confirm).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(result -> { });
        assertTrue(chrome().onJsPrompt(view(), PAGE, "Your name?", "guest", prompt));
        ShellDialog dialog = pageDialogs().currentDialog;
        assertEquals("Your name?", ((TextView) dialog.root.findViewById(R.id.message_textView)).getText().toString());
        EditText field = dialog.root.findViewById(R.id.prompt_editText);
        assertEquals("guest", field.getText().toString());
        field.setText("Ann");
        tap(dialog.positiveView);
        assertTrue(prompt.getResult());
        assertEquals("Ann", prompt.getStringResult());
        // After all answers no page dialog is left.
        assertFalse(pageDialogs().hasDialogs());
    }

    /** A sign-in request of the engine's, which records how it was answered. */
    private static class SignIn extends HttpAuthHandler {
        String answer;

        @Override
        public boolean useHttpAuthUsernamePassword() {
            // Reports stored credentials as unusable, so the answer is expected from the dialog.
            return false;
        }

        @Override
        public void proceed(String username, String password) {
            // Joins name and password with ":" so one string can be compared.
            answer = username + ":" + password;
        }

        @Override
        public void cancel() {
            answer = "cancelled";
        }
    }

    @Test
    public void anHttpSignInRequestShowsTheDialogAndTheCredentialsGoBack() {
        open(PAGE, null);
        SignIn request = new SignIn();
        // Host and realm both end up in the dialog title.
        client().onReceivedHttpAuthRequest(view(), request, "intranet.example", "Staff");
        ShellDialog dialog = pageDialogs().currentDialog;
        assertTrue(dialog.root.isShown());
        assertEquals("Sign in to intranet.example (Staff)", dialog.titleView.getText().toString());
        ((EditText) dialog.root.findViewById(R.id.username_edit)).setText("ann");
        ((EditText) dialog.root.findViewById(R.id.password_edit)).setText("s3cret");
        tap(dialog.positiveView);
        assertEquals("ann:s3cret", request.answer);
        assertFalse(pageDialogs().hasDialogs());
    }

    /** A certificate error of the engine's, which records how it was answered. */
    private static class CertificateError extends SslErrorHandler {
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    @Test
    public void aCertificateErrorAsksAndLookingAtTheCertificateKeepsTheQuestion() {
        open(PAGE, null);
        CertificateError error = new CertificateError();
        SslCertificate certificate = new SslCertificate("CN=page.example", "CN=Unknown CA", new Date(), new Date());
        client().onReceivedSslError(view(), error, new SslError(SslError.SSL_UNTRUSTED, certificate, PAGE));
        ShellDialog question = pageDialogs().currentDialog;
        // The neutral button puts the certificate view in front of the question.
        tap(question.neutralView);
        assertEquals("ssl_certificate_dialog", pageDialogs().currentDialog.tag);
        tap(pageDialogs().currentDialog.positiveView);
        // Closing the certificate view brings back the same question, still unanswered.
        assertSame(question, pageDialogs().currentDialog);
        assertNull(error.answer);
        tap(question.positiveView);
        assertEquals("proceed", error.answer);
        // Going on despite the error leaves the tab's security level at BAD.
        assertEquals(Tab.SecurityLevel.BAD, tab().securityInfo.level);
    }

    @Test
    public void aLinksContextMenuOpensTheLinkInANewTab() {
        open(PAGE, null);
        String link = "http://page.example/next";
        // This is what requestFocusNodeHref above hands back, so the menu's link is this URL.
        engine().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        // a long press on the link: the engine asks the view for its context menu
        view().showContextMenu();
        ShadowLooper.idleMainLooper();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open in new tab", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(2, browser.getTabs().size());
        // The new tab becomes current, at index 1, and loads the link.
        assertEquals(1, browser.tabManager.currentIndex);
        assertEquals(link, engine().getLastLoadedUrl());
    }

    @Test
    public void aWindowThePageOpensWithoutATapIsAskedForAndOpensAsANewTab() {
        open(PAGE, null);
        WebView.WebViewTransport transport = view().new WebViewTransport();
        // The message carries the transport for the new window; the new tab's WebView is expected
        // on it once the window opens.
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        // isUserGesture is false, so a question appears and no tab is added until it is confirmed.
        assertTrue(chrome().onCreateWindow(view(), false, false, created));
        assertEquals(1, browser.getTabs().size());
        tap(pageDialogs().currentDialog.positiveView);
        assertEquals(2, browser.getTabs().size());
        assertSame(browser.getCurrentTab().webView, transport.getWebView());
    }

    @Test
    public void findOnPageSearchesThePageAndStepsThroughTheMatches() {
        open(PAGE, null);
        TestApp.choose(activity, MenuItem2.FIND_ON_PAGE);
        FindOnPageController find = ((HeadPresenter) ((BrowserScreen) browser.screen).head).findController;
        assertEquals(View.VISIBLE, find.container.getVisibility());
        find.searchEdit.setText("apple");
        tap(find.nextButton);
        tap(find.nextButton);
        tap(find.previousButton);
        tap(find.cancelButton);
        assertEquals(View.GONE, find.container.getVisibility());
        List<String> asked = engine().searches;
        // The check starts at the first "find apple", so calls recorded before the typing do not
        // matter.
        int typed = asked.indexOf("find apple");
        assertEquals(List.of("find apple", "next", "next", "previous", "clear"), asked.subList(typed, typed + 5));
    }

    @Test
    public void aDangerousSiteShowsTheWarningAndContinueIsRemembered() {
        String site = "http://login.phishing-bank.example/";
        open(site, null);
        WarningScreen warning = tab().warningScreen;
        assertEquals(View.VISIBLE, warning.warningView.getVisibility());
        assertEquals(activity.getString(R.string.safe_warning_danger), warning.titleView.getText().toString());
        tap(warning.primaryButton);
        assertEquals(View.GONE, warning.warningView.getVisibility());
        // Continuing hides the warning and keeps the site's address in the tab.
        assertEquals(site, tab().getUrl());

        // the site stays trusted for its other pages
        open("http://login.phishing-bank.example/account", null);
        assertEquals(View.GONE, tab().warningScreen.warningView.getVisibility());
    }

    @Test
    public void aVerdictForAPageAlreadyLeftLeavesTheNextPageAlone() {
        // The checker's single instance outlives each test, so its held results are emptied first.
        SafetyChecker.Holder.INSTANCE.results.clear();
        open("http://example.com/", null);
        // the user goes on from the dangerous site before its check has answered
        client().onPageStarted(view(), "http://login.phishing-bank.example/", null);
        client().onPageStarted(view(), "http://example.com/", null);
        // Idling lets the late verdict for the left address arrive; it must not be applied to the
        // page now loading.
        ShadowLooper.idleMainLooper();
        assertEquals(SafetyStatus.NORMAL, tab().safetyStatus);
        assertEquals(View.GONE, tab().warningScreen.warningView.getVisibility());
    }

    @Test
    public void aLoadThatFailsOfflineShowsTheOfflineWarning() {
        // No active network, so the failed host lookup is shown as being offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(PAGE, WebViewClient.ERROR_HOST_LOOKUP);
        WarningScreen warning = tab().warningScreen;
        assertEquals(View.VISIBLE, warning.warningView.getVisibility());
        assertEquals(activity.getString(R.string.error_no_internet), warning.messageView.getText().toString());
        tap(warning.primaryButton);
        // The primary button reloads the tab exactly once.
        assertEquals(1, engine().getReloadInvocations());
    }
}
