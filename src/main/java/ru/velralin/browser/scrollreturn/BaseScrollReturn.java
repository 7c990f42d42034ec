/*
 * Holds a list of return items and forwards each nonzero scroll step to all of them, in the order
 * they were added. Each item clamps its running offset between its hidden position and zero, and
 * subclasses turn that into movement in update. The base reset only clears each item's offset and
 * state.
 */
package ru.velralin.browser.scrollreturn;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-return bars: each item slides its view off screen as the content scrolls on and brings it
 * back as the content scrolls back; a positive scroll step shows, a negative one hides.
 */
public class BaseScrollReturn {

    /**
     * The sign turns the non-positive offset into a translation: TOP moves the view up, BOTTOM down.
     */
    public enum ReturnDirection {
        TOP(+1),
        BOTTOM(-1);

        public final int direction;

        ReturnDirection(int direction) {
            this.direction = direction;
        }
    }

    public enum ReturnState {
        ON_SCREEN,
        OFF_SCREEN,
        RETURNING
    }

    public interface OnChangeStateListener {
        void onChangeState(ReturnState state);
    }

    /**
     * One sliding view; offset runs from minPosition (hidden, minus the view's height) to 0 (shown).
     */
    public abstract static class BaseReturnItem {
        protected View view;
        protected final ReturnDirection direction;
        protected OnChangeStateListener listener;
        protected int offset;
        protected int minPosition;
        protected ReturnState state = ReturnState.ON_SCREEN;

        public BaseReturnItem(ReturnDirection pDirection) {
            direction = pDirection;
        }

        /**
         * The view must be laid out already: its height is how far the item hides.
         */
        public void setView(View pView, OnChangeStateListener pListener) {
            view = pView;
            listener = pListener;
            // A view not yet laid out has height 0, so minPosition is 0 and the item can never
            // hide; a null view gives the same.
            minPosition = pView == null ? 0 : -pView.getHeight();
        }

        public abstract void update(int scrollY);

        public void reset() {
            offset = 0;
            state = ReturnState.ON_SCREEN;
        }

        protected int getNewOffset(int scrollY, int min, int max) {
            // Example: with offset -20, min -120 and max 0, a step of -50 gives -70, a step of
            // +100 gives 0 and a step of -200 gives -120.
            return Math.max(min, Math.min(max, offset + scrollY));
        }

        protected void setState(ReturnState pState) {
            // Only records the state; the listener is not called from here.
            state = pState;
        }
    }

    private final List<BaseReturnItem> mItems = new ArrayList<BaseReturnItem>();

    public void addReturnItem(BaseReturnItem pItem) {
        if (pItem != null) mItems.add(pItem);
    }

    public void onScrollChanged(int dif) {
        // Zero steps are dropped before any item sees them.
        if (dif == 0) return;
        for (BaseReturnItem item : mItems) {
            item.update(dif);
        }
    }

    public void reset() {
        for (BaseReturnItem item : mItems) {
            item.reset();
        }
    }
}
