/*
 * Wraps a global-layout listener so that the delegate runs on a single layout pass. On the first
 * callback the wrapper unregisters itself from the view's tree observer and then forwards the
 * call.
 */
package app.log2;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SelfRemovingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final ViewTreeObserver.OnGlobalLayoutListener delegate;

    public SelfRemovingLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener delegate) {
        this.view = view;
        this.delegate = delegate;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        if (view.getViewTreeObserver() != null) {
            // Removal happens before the delegate runs, so layout changes made by the delegate do
            // not reach this listener again.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            if (delegate != null) {
                delegate.onGlobalLayout();
            }
        }
    }
}
