/*
 * Hides or shows the soft keyboard through the InputMethodManager fetched once from the Context,
 * and both methods do nothing for a null view.
 */
package app.util3;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodHelper {

    public InputMethodManager inputManager;

    public InputMethodHelper(Context ctx) {
        inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void hideKeyboard(View view) {
        if (view == null) return;
        // Hiding goes through the view's window token, so any view in the same window serves.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(EditText editText) {
        if (editText == null) return;
        inputManager.showSoftInput(editText, 0);
    }
}
