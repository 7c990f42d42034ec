/*
 * Builds the ShellDialogs for WebView callbacks and queues them on one PopupStack. These cover
 * JavaScript alert and confirm, popup windows, geolocation, SSL errors, form resubmission and page
 * permission requests. Each show method fills a ShellDialog.Builder, binds its positive, negative
 * and cancel paths to static handlers or handler objects that receive the pending callback object,
 * and adds the built dialog to the stack. The empty holder interfaces carry Tab's
 * CreateWindowHandler and SslErrorResponse objects, which the static handlers cast back before
 * use. The SSL warning's certificate button opens a second dialog through showSslCertificate.
 */
package app.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.BrowserUtils;

import java.util.Date;

import app.browser.core.Tab;
import app.browser.core.Tab.ChromeClient.CreateWindowHandler;
import app.browser.core.Tab.ViewClient.SslErrorResponse;
import app.browser.ui.PopupStack;
import app.browser.ui.ShellDialog;
import app.util2.WebUtils;

import ru.velralin.browser.R;

public class WebChromeDialogs {
    /**
     * Every show method adds to this stack; showSslCertificate reaches it through the holder tab's
     * chromeDialogs instead of through an instance.
     */
    public PopupStack dialogs;
    public Context mContext;

    /**
     * Turns on headers and offsets for the stack's dialogs. If a dialog is already current, the
     * same flags are copied onto it and its offsets are re-applied after each change.
     */
    public WebChromeDialogs(View parent, Context applicationContext) {
        this.dialogs = new PopupStack(parent, applicationContext);
        this.dialogs.dialogHasHeader = true;
        if (this.dialogs.currentDialog != null) {
            this.dialogs.currentDialog.hasHeader = true;
            this.dialogs.currentDialog.applyOffsets();
        }

        this.dialogs.dialogHasOffsets = true;
        if (this.dialogs.currentDialog != null) {
            this.dialogs.currentDialog.hasOffsets = true;
            this.dialogs.currentDialog.applyOffsets();
        }

        // Used to build dialogs and the geolocation checkbox and to check the camera permission.
        this.mContext = applicationContext;
    }

    /**
     * Empty marker type; the static handlers cast it to Tab.ChromeClient.CreateWindowHandler, so
     * any other implementation fails the cast.
     */
    public interface CreateWindowHolder {
    }

    /**
     * Allow path of the popup prompt: hands the pending result message and the isDialog flag to
     * the client's createWindow. The dialog and button arguments are unused and only match the
     * button listener shape; a null holder does nothing.
     */
    public static void handleCreateWindow(CreateWindowHolder holder, ShellDialog dialog, ShellDialog.ButtonType button) {
        if (holder != null) {
            final CreateWindowHandler h = (CreateWindowHandler) holder;
            h.client.createWindow(h.isDialog, h.resultMessage);
        }
    }

    /**
     * Cancel and dismiss path of the popup prompt: delivers the pending result message to its
     * target without calling createWindow.
     */
    public static void handleSendToTarget(CreateWindowHolder holder, ShellDialog dialog, ShellDialog.ButtonType button) {
        if (holder != null) {
            final CreateWindowHandler h = (CreateWindowHandler) holder;
            h.resultMessage.sendToTarget();
        }
    }

    /**
     * Allows the origin and passes the checkbox state as the callback's retain flag, so a checked
     * box makes the choice persist beyond this request.
     */
    public static void grantGeolocation(GeolocationPermissions.Callback callback, String origin, CheckBox checkbox, ShellDialog dialog, ShellDialog.ButtonType button) {
        if (callback != null) {
            callback.invoke(origin, true, checkbox.isChecked());
        }
    }

    /**
     * Refuses the origin, again passing the checkbox state as the retain flag.
     */
    public static void denyGeolocation(GeolocationPermissions.Callback callback, String origin, CheckBox checkbox, ShellDialog dialog, ShellDialog.ButtonType button) {
        if (callback != null) {
            callback.invoke(origin, false, checkbox.isChecked());
        }
    }

    /**
     * Cancel-listener form of denyGeolocation without the dialog and button arguments; it makes
     * the same invoke call.
     */
    public static void denyGeolocationOnce(GeolocationPermissions.Callback callback, String origin, CheckBox checkbox) {
        if (callback != null) {
            callback.invoke(origin, false, checkbox.isChecked());
        }
    }

    /**
     * Empty marker type that the SSL handlers cast to Tab.ViewClient.SslErrorResponse.
     */
    public interface SslErrorHolder {
    }

    /**
     * Tells the SslErrorHandler to continue loading first, then reports the proceed and its
     * SslError to Tab for the holder's tab.
     */
    public static void handleSslProceed(SslErrorHolder holder, ShellDialog dialog, ShellDialog.ButtonType button) {
        if (holder != null) {
            final SslErrorResponse h = (SslErrorResponse) holder;
            h.errorHandler.proceed();
            Tab.onSslErrorProceeded(h.outer.tab, h.error);
        }
    }

    /**
     * Builds a read-only view of the failing certificate and pushes it onto the dialog stack
     * looked up through the holder's tab.
     */
    public static void showSslCertificate(SslErrorHolder holder, ShellDialog dialog, ShellDialog.ButtonType button) {
        if (holder != null) {
            final SslErrorResponse h = (SslErrorResponse) holder;
            final WebChromeDialogs outer = h.outer.tab.chromeDialogs;
            final SslError error = h.error;

            final PopupStack stack = outer.dialogs;

            final Context ctx = outer.mContext;
            final SslCertificate sslCert = error.getCertificate();
            final View certificateView = LayoutInflater.from(ctx).inflate(R.layout.ssl_certificate, null);
            SslCertificate.DName issued = sslCert.getIssuedTo();
            // When the certificate has no subject name, the issued-to fields keep whatever the
            // layout defines.
            if (issued != null) {
                ((TextView) certificateView.findViewById(R.id.to_common)).setText(issued.getCName());
                ((TextView) certificateView.findViewById(R.id.to_org)).setText(issued.getOName());
                ((TextView) certificateView.findViewById(R.id.to_org_unit)).setText(issued.getUName());
            }

            SslCertificate.DName issuer = sslCert.getIssuedBy();
            if (issuer != null) {
                ((TextView) certificateView.findViewById(R.id.by_common)).setText(issuer.getCName());
                ((TextView) certificateView.findViewById(R.id.by_org)).setText(issuer.getOName());
                ((TextView) certificateView.findViewById(R.id.by_org_unit)).setText(issuer.getUName());
            }

            final Date validNotBeforeDate = sslCert.getValidNotBeforeDate();
            String issuedOn = "";
            // A missing date shows as empty text; a present date uses the context's date format.
            if (validNotBeforeDate != null) {
                issuedOn = DateFormat.getDateFormat(ctx).format(validNotBeforeDate);
            }
            ((TextView) certificateView.findViewById(R.id.issued_on)).setText(issuedOn);

            final Date validNotAfterDate = sslCert.getValidNotAfterDate();
            String expiresOn = "";
            if (validNotAfterDate != null) {
                expiresOn = DateFormat.getDateFormat(ctx).format(validNotAfterDate);
            }
            ((TextView) certificateView.findViewById(R.id.expires_on)).setText(expiresOn);

            LinearLayout placeholder = (LinearLayout) certificateView.findViewById(R.id.placeholder);
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // One warning row is added per error flag, in the order checked below.
            if (error.hasError(SslError.SSL_UNTRUSTED)) {
                TextView errorText = (TextView) inflater.inflate(R.layout.ssl_warning, placeholder, false);
                errorText.setText(R.string.ssl_untrusted);
                placeholder.addView(errorText);
            }

            if (error.hasError(SslError.SSL_IDMISMATCH)) {
                TextView errorText = (TextView) inflater.inflate(R.layout.ssl_warning, placeholder, false);
                errorText.setText(R.string.ssl_mismatch);
                placeholder.addView(errorText);
            }

            if (error.hasError(SslError.SSL_EXPIRED)) {
                TextView errorText = (TextView) inflater.inflate(R.layout.ssl_warning, placeholder, false);
                errorText.setText(R.string.ssl_expired);
                placeholder.addView(errorText);
            }

            if (error.hasError(SslError.SSL_NOTYETVALID)) {
                TextView errorText = (TextView) inflater.inflate(R.layout.ssl_warning, placeholder, false);
                errorText.setText(R.string.ssl_not_yet_valid);
                placeholder.addView(errorText);
            }

            if (error.hasError(SslError.SSL_DATE_INVALID)) {
                TextView errorText = (TextView) inflater.inflate(R.layout.ssl_warning, placeholder, false);
                errorText.setText(R.string.ssl_date_invalid);
                placeholder.addView(errorText);
            }

            if (error.hasError(SslError.SSL_INVALID)) {
                TextView errorText = (TextView) inflater.inflate(R.layout.ssl_warning, placeholder, false);
                errorText.setText(R.string.ssl_invalid);
                placeholder.addView(errorText);
            }

            // This runs only when none of the six flags matched, so the view lists at least one
            // reason. An error carrying only SSL_UNTRUSTED and SSL_EXPIRED gets two rows,
            // untrusted and then expired, and skips this.
            if (placeholder.getChildCount() == 0) {
                TextView errorText = (TextView) inflater.inflate(R.layout.ssl_warning, placeholder, false);
                errorText.setText(R.string.ssl_unknown);
                placeholder.addView(errorText);
            }

            final ShellDialog.Builder builder = new ShellDialog.Builder();
            builder.title = BrowserUtils.getStringById(R.string.ssl_certificate);
            builder.customView = certificateView;
            builder.tag = "ssl_certificate_dialog";
            builder.positiveText = BrowserUtils.getStringById(R.string.ok);
            // OK runs no handler; continuing or cancelling stays with the SSL warning dialog.
            builder.positiveListener = null;
            final ShellDialog certificateDialog = builder.create(ctx);
            // addFirst puts the certificate ahead of the dialogs already queued, and
            // updateVisibleDialog then refreshes which one is shown.
            if (!stack.dialogs.contains(certificateDialog)) {
                stack.dialogs.addFirst(certificateDialog);
                stack.updateVisibleDialog();
            }
        }
    }

    /**
     * The negative button and the cancel listener both end in SslErrorResponse.cancel(); a null
     * holder is ignored.
     */
    public static void handleSslCancel(SslErrorHolder holder, ShellDialog dialog, ShellDialog.ButtonType button) {
        if (holder != null) {
            ((SslErrorResponse) holder).cancel();
        }
    }

    /**
     * Same as handleSslCancel without the dialog arguments, for use as the cancel listener.
     */
    public static void cancelSsl(SslErrorHolder holder) {
        if (holder != null) {
            ((SslErrorResponse) holder).cancel();
        }
    }

    /**
     * Grants all requested resources, then asks for the camera permission when the first resource
     * is video capture and the camera is not yet allowed.
     */
    public void grantPermission(PermissionRequest permissionRequest, Activity activity, ShellDialog dialog, ShellDialog.ButtonType button) {
        permissionRequest.grant(permissionRequest.getResources());
        // Only the first resource is checked. For [VIDEO_CAPTURE, AUDIO_CAPTURE] without the
        // CAMERA permission, the runtime request below is made. For [AUDIO_CAPTURE, VIDEO_CAPTURE]
        // no request is made.
        boolean hasPermission = !permissionRequest.getResources()[0].equals("android.webkit.resource.VIDEO_CAPTURE") || ContextCompat.checkSelfPermission(this.mContext, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            // 102 is the request code the activity's permission result callback receives.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 102);
        }
    }

    /**
     * The alert has only an OK button, handled by JsConfirmHandler; dismissing it cancels the
     * JsResult directly.
     */
    public void showJsAlert(String url, String message, JsResult result) {
        final PopupStack ui = this.dialogs;

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = String.format(BrowserUtils.getStringById(R.string.js_alert_dialog_title), WebUtils.decodeUrl(url));
        builder.message = message;
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = new JsConfirmHandler(result);
        builder.cancelListener = result::cancel;
        ui.addDialog(builder.create(ui.context));
    }

    /**
     * Unlike the alert, Cancel has its own JsCancelHandler, while dismissal calls cancel on the
     * result directly.
     */
    public void showJsConfirm(String url, String message, JsResult result) {
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = String.format(BrowserUtils.getStringById(R.string.js_alert_dialog_title), WebUtils.decodeUrl(url));
        builder.message = message;
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = new JsConfirmDialogHandler(result);
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = new JsCancelHandler(result);
        builder.cancelListener = result::cancel;
        this.dialogs.addDialog(builder.create(this.mContext));
    }

    /**
     * Asks whether the page may open the window it asked for without the user's tap.
     */
    public void showCreateWindowPrompt(CreateWindowHolder holder) {
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.message = BrowserUtils.getStringById(R.string.popup_prompt);
        builder.positiveText = BrowserUtils.getStringById(R.string.geolocation_allow);
        // Allow hands the result message to createWindow. Cancel and dismissal send it to its
        // target without a window, and dismissal passes null for the dialog and the button.
        builder.positiveListener = (v, t) -> handleCreateWindow(holder, v, t);
        builder.negativeText = BrowserUtils.getStringById(R.string.geolocation_cancel);
        builder.negativeListener = (v, t) -> handleSendToTarget(holder, v, t);
        builder.cancelListener = () -> handleSendToTarget(holder, null, null);
        this.dialogs.addDialog(builder.create(this.mContext));
    }

    public void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The checkbox is the dialog's whole custom view and is read when the user answers, to
        // decide whether the choice is retained.
        final CheckBox checkbox = new CheckBox(this.mContext);
        checkbox.setText(R.string.geolocation_remember);
        ShellDialog.Builder builder = new ShellDialog.Builder();
        // The origin is decoded before it goes into the prompt text.
        builder.title = String.format(BrowserUtils.getStringById(R.string.geolocation_prompt), WebUtils.decodeUrl(origin));
        builder.customView = checkbox;
        builder.positiveText = BrowserUtils.getStringById(R.string.geolocation_allow);
        builder.positiveListener = (v, t) -> grantGeolocation(callback, origin, checkbox, v, t);
        builder.negativeText = BrowserUtils.getStringById(R.string.geolocation_cancel);
        builder.negativeListener = (v, t) -> denyGeolocation(callback, origin, checkbox, v, t);
        builder.cancelListener = () -> denyGeolocationOnce(callback, origin, checkbox);
        this.dialogs.addDialog(builder.create(this.mContext));
    }

    /**
     * Continue, the certificate (which keeps this dialog open under it) or cancel; dismissing it
     * cancels.
     */
    public void showSslError(SslErrorHolder holder) {
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.ssl_warning_title);
        builder.message = BrowserUtils.getStringById(R.string.ssl_warning_message);
        builder.positiveText = BrowserUtils.getStringById(R.string.ssl_continue);
        builder.positiveListener = (v, t) -> handleSslProceed(holder, v, t);
        builder.neutralText = BrowserUtils.getStringById(R.string.ssl_certificate);
        // The certificate view is rebuilt from the holder's SslError each time this button is
        // pressed.
        builder.neutralListener = (v, t) -> showSslCertificate(holder, v, t);
        builder.dismissOnNeutral = false;
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = (v, t) -> handleSslCancel(holder, v, t);
        builder.cancelListener = () -> cancelSsl(holder);
        this.dialogs.addDialog(builder.create(this.mContext));
    }

    /**
     * resend goes only to the OK handler, while dontResend goes to both the Cancel handler and the
     * dismissal handler.
     */
    public void showFormResubmission(Message dontResend, Message resend) {
        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.message = BrowserUtils.getStringById(R.string.form_resubmission_message);
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = new ResendMessageHandler(resend);
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = new SendMessageHandler(dontResend);
        builder.cancelListener = new MessageSendCallback(dontResend);
        this.dialogs.addDialog(builder.create(this.mContext));
    }

    /**
     * PermissionRequest needs Lollipop, and this annotation exempts the method from lint's
     * API-level check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showPermissionPrompt(PermissionRequest permissionRequest, Activity activity) {
        // A null request gets no dialog.
        if (permissionRequest == null) {
            return;
        }

        final String permissionName = WebUtils.describePermissions(permissionRequest.getResources());
        // The origin URI and then the readable permission text fill the message format, in that
        // order.
        final String dialogText = String.format(BrowserUtils.getStringById(R.string.permission_prompt_message), permissionRequest.getOrigin().toString(), permissionName);
        final PopupStack ui = this.dialogs;

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = BrowserUtils.getStringById(R.string.permission_prompt_title);
        builder.message = dialogText;
        // The same permission text also serves as the dialog's tag.
        builder.tag = permissionName;
        builder.positiveText = BrowserUtils.getStringById(R.string.geolocation_allow);
        builder.positiveListener = (v, t) -> grantPermission(permissionRequest, activity, v, t);
        builder.negativeText = BrowserUtils.getStringById(R.string.geolocation_cancel);
        // Deny by button goes through PermissionDenyHandler, while dismissal calls deny on the
        // request directly.
        builder.negativeListener = new PermissionDenyHandler(permissionRequest);
        builder.cancelListener = permissionRequest::deny;
        ui.addDialog(builder.create(this.mContext));
    }
}
