package app.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Closes the prompt and confirms it with the field's text when the keyboard's Done action fires;
 * other actions are left to default handling.
 */
public class PromptEnterListener implements TextView.OnEditorActionListener {
    public final JsPromptDialog owner;

    public PromptEnterListener(JsPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }

        this.owner.dialog.dismiss();
        this.owner.result.confirm(this.owner.promptEdit.getText().toString());
        return true;
    }
}
