/*
 * Shows a JavaScript prompt() request as a ShellDialog with the page's message, a text field
 * prefilled with the default value, and OK and Cancel buttons. The separate listener classes keep
 * a reference to this object and read its result, promptEdit and dialog fields. OK and the
 * keyboard's Done confirm the result with the field's text, and Cancel and dismissal cancel it, so
 * every path answers the same JsPromptResult.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.TextView;

import app.util.BrowserUtils;

import app.browser.ui.ShellDialog;
import app.util2.WebUtils;

import ru.velralin.browser.R;

public class JsPromptDialog {
    public final Context context;
    public ShellDialog dialog;
    public EditText promptEdit;
    public final String title;
    public final String defaultValue;
    public final JsPromptResult result;

    public JsPromptDialog(Context ctx, String url, String message, String defaultValue, JsPromptResult promptResult) {
        this.context = ctx;
        // The page URL is decoded before it fills the title's format placeholder.
        this.title = String.format(BrowserUtils.getStringById(R.string.js_alert_dialog_title), WebUtils.decodeUrl(url));
        this.defaultValue = defaultValue;
        this.result = promptResult;
        final View v = LayoutInflater.from(this.context).inflate(R.layout.ui_dialog_js_prompt, null);
        final TextView textView = v.findViewById(R.id.message_textView);
        textView.setText(message);
        this.promptEdit = v.findViewById(R.id.prompt_editText);
        this.promptEdit.setText(this.defaultValue);
        // PromptEnterListener dismisses this.dialog, which is assigned at the end of this
        // constructor, before any keyboard action can arrive.
        this.promptEdit.setOnEditorActionListener(new PromptEnterListener(this));

        ShellDialog.Builder builder = new ShellDialog.Builder();
        builder.title = this.title;
        builder.customView = v;
        builder.tag = "js_prompt_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.ok);
        builder.positiveListener = new ConfirmButtonListener(this);
        builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
        builder.negativeListener = new CancelButtonListener(this);
        builder.cancelListener = new CancelListener(this);
        this.dialog = builder.create(ctx);
    }
}
