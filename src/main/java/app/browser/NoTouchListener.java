/*
 * Swallows every touch by returning true, so the view it guards handles no touches.
 */
package app.browser;

import android.view.MotionEvent;
import android.view.View;

public class NoTouchListener implements View.OnTouchListener {

    public NoTouchListener(SavedPageDialog browser) {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
