/*
 * Runs when an animation ends: the owner's search panel becomes invisible and the soft keyboard
 * tied to its search field is hidden. The start and repeat callbacks do nothing.
 */
package app.ui.decor;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHideListener implements Animation.AnimationListener {
    public final HistoryFragment owner;

    public KeyboardHideListener(HistoryFragment historyController) {

        owner = historyController;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.searchPanel.setVisibility(View.INVISIBLE);
        final InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token of the search field tells the input manager which window's keyboard to
        // hide; flag 0 adds no conditions.
        imm.hideSoftInputFromWindow(owner.searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
