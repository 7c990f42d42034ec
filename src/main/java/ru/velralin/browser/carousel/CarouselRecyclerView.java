/*
 * Sees every touch before normal dispatch, forwards down, up and cancel to the layout manager when
 * it implements IPagingLayoutManager, and then dispatches the event as usual. This is how
 * CarouselLayoutManager learns whether a finger is on the carousel.
 */
package ru.velralin.browser.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that tells its paging layout manager when a finger touches and leaves it.
 */
public class CarouselRecyclerView extends RecyclerView {

    public CarouselRecyclerView(Context context) {
        super(context);
    }

    public CarouselRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked on every event because the layout manager can be replaced or unset; other
        // managers receive nothing.
        if (getLayoutManager() instanceof IPagingLayoutManager) {
            IPagingLayoutManager pager = (IPagingLayoutManager) getLayoutManager();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pager.onFingerDown();
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel counts as lifting the finger, so the pager never stays in its finger-down
                // state after a parent takes the gesture.
                case MotionEvent.ACTION_CANCEL:
                    pager.onFingerUp();
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
