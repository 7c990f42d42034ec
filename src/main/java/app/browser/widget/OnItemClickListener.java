/*
 * Turns touches on a RecyclerView into row clicks: each event that lands on a row goes to a
 * GestureDetector whose listener accepts only single-tap-up, so the detector answers true on the
 * up event ending a tap, and that row is reported with its adapter position.
 */
package app.browser.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports single taps on the rows of a RecyclerView with the row's view and adapter position.
 * A tap is passed on to the row's own views unless consumeTap is set.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    public GestureDetector gestureDetector;
    public boolean consumeTap;

    public OnItemClickListener(Context context, boolean consumeTap) {
        this.consumeTap = consumeTap;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes onTouchEvent report the finished tap.
                return true;
            }
        });
    }

    public abstract void onItemClick(View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(child, position);
                // True intercepts the stream, so the row's own views get a cancel instead of the
                // up; false lets them handle the tap too.
                return consumeTap;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
