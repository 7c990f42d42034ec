/*
 * Animates a progress bar's drawn width on the main looper: each message 42 adds the view's step
 * to its current progress, redraws, and posts the next message 40 ms later until the target is
 * reached. It reads and writes the view's fields directly.
 */
package app.browser.core.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ru.velralin.browser.widget.PageProgressView;

/**
 * Moves a PageProgressView's drawn progress toward its target by one step per message 42.
 */
public class ProgressHandler extends Handler {

    public final PageProgressView view;

    public ProgressHandler(PageProgressView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 42) {
            return;
        }
        int next = view.currentProgress + view.progressStep;
        // The last step lands on the target exactly, also when the step rounded down to 0.
        if (view.progressStep == 0 || (view.progressStep > 0 ? next >= view.targetProgress : next <= view.targetProgress)) {
            next = view.targetProgress;
        }
        view.currentProgress = next;
        // Example: a width of 800 and progress 2500 give a right edge of 200.
        view.bounds.right = view.getWidth() * next / 10000;
        view.invalidate();
        if (next != view.targetProgress) {
            sendEmptyMessageDelayed(42, 40);
        }
    }
}
