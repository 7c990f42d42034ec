/*
 * Builds the drag shadow for a bookmark cell at the cell's own size, with the touch point at its
 * centre. It also hides the cell's card while the shadow is on screen. The holder is held weakly:
 * if it has been collected, no size is set and nothing is drawn.
 */
package app.ui.startpage.adapter;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class BookmarkShadowBuilder extends View.DragShadowBuilder {

    public final WeakReference<BookmarkDelegate.BookmarkHolder> viewHolderRef;

    public BookmarkShadowBuilder(BookmarkDelegate.BookmarkHolder viewHolder) {
        super(viewHolder.itemView);
        viewHolderRef = new WeakReference<>(viewHolder);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        RecyclerView.ViewHolder viewHolder = viewHolderRef.get();
        if (viewHolder != null) {
            int width = viewHolder.itemView.getWidth();
            int height = viewHolder.itemView.getHeight();
            outShadowSize.set(width, height);
            // Example: a 300 by 200 cell gives a touch point of (150, 100).
            outShadowTouchPoint.set((int) (width * .5f), (int) (height * .5f));
        }
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        BookmarkDelegate.BookmarkHolder viewHolder = viewHolderRef.get();
        if (viewHolder != null) {
            viewHolder.itemView.draw(canvas);
            // Set after drawing, so the shadow image still contains the card. BookmarkDragListener
            // restores it at drag end.
            viewHolder.cardView.setAlpha(0);
        }
    }
}
