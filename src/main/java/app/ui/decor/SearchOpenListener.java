/*
 * Finishes opening search once the header's slide-out ends: it hides the header, focuses the
 * search field and asks the input method to show the keyboard for it.
 */
package app.ui.decor;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

public class SearchOpenListener implements Animation.AnimationListener {
    public final HistoryFragment fragment;

    public SearchOpenListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.headerPanel.setVisibility(View.INVISIBLE);
        fragment.searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) fragment.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the focused view.
        imm.showSoftInput(fragment.searchEdit, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
