/*
 * Asks the user for a username and password when a page in a tab requests HTTP authentication, and
 * answers the WebView's HttpAuthHandler with the result. The constructor inflates the form, puts
 * the host and realm into the title and builds the ShellDialog. The positive button and the
 * keyboard's Done on the password field both call submit(). The negative button and dismissing
 * both call cancel(). Both paths answer the same handler.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.TextView;

import app.util.BrowserUtils;

import app.browser.core.BrowserActivity;
import app.browser.core.Tab;
import app.browser.ui.BrowserScreen;
import app.browser.ui.ShellDialog;
import app.util2.WebUtils;

import ru.velralin.browser.R;

public class HttpAuthDialog {
    public final BrowserActivity controller;
    public final Context context;
    public ShellDialog dialog;
    public final HttpAuthHandler handler;
    public final String host;
    public final String realm;
    public TextView usernameEdit;
    public TextView passwordEdit;
    public final Tab tab;

    public HttpAuthDialog(Context context, BrowserActivity controller, Tab tab, HttpAuthHandler handler, String host, String realm) {
        this.context = context;
        this.host = host;
        this.realm = realm;
        this.tab = tab;
        this.controller = controller;
        this.handler = handler;
        final View v = LayoutInflater.from(context).inflate(R.layout.ui_dialog_http_authentication, null);
        this.usernameEdit = v.findViewById(R.id.username_edit);
        this.passwordEdit = v.findViewById(R.id.password_edit);
        // Pressing Done on the keyboard closes the dialog and submits like the positive button; other
        // IME actions fall through to default handling.
        this.passwordEdit.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            // this.dialog is assigned at the end of the constructor, before the user can type, so
            // it is set when this runs; it is dismissed here because this path does not go through
            // the dialog's buttons.
            this.dialog.dismiss();
            submit();
            return true;
        });

        // Each "%s1" in the localized template becomes the decoded host and each "%s2" becomes the
        // realm, by plain string replacement rather than format specifiers.
        final String title = context.getText(R.string.sign_in_to).toString()
                .replace("%s1", WebUtils.decodeUrl(host)).replace("%s2", realm);

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = title;
        builder.customView = v;
        builder.tag = "http_authentication_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.action);
        builder.positiveListener = (shellDialog, type) -> submit();
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = (d, type) -> cancel();
        builder.cancelListener = this::cancel;
        this.dialog = builder.create(context);
    }

    /**
     * Refuses the authentication request, then reselects this dialog's tab on the controller's
     * screen, which must be a BrowserScreen or the cast throws.
     */
    public final void cancel() {
        this.handler.cancel();
        ((BrowserScreen) this.controller.screen).onTabSelected(this.tab);
    }

    public final void submit() {
        // Save http authentication password.
        final WebView webView = this.tab.webView;
        // Saving is skipped when the tab has no WebView, but the handler is still answered below.
        if (webView != null) {
            webView.setHttpAuthUsernamePassword(this.host, this.realm, this.usernameEdit.getText().toString(), this.passwordEdit.getText().toString());
        }
        // The fields are read again here, so the text sent matches the text just saved.
        this.handler.proceed(this.usernameEdit.getText().toString(), this.passwordEdit.getText().toString());
    }
}
