/*
 * Immutable value for one RecyclerView scroll callback: the view and the horizontal and vertical
 * scroll deltas in pixels.
 */
package app.rxbinding.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import app.rxbinding.base.ViewEvent;

public final class RecyclerViewScrollEvent extends ViewEvent<RecyclerView> {
   public final int dx;
   public final int dy;

   public RecyclerViewScrollEvent(RecyclerView view, int dx, int dy) {
      super(view);
      this.dx = dx;
      this.dy = dy;
   }

   @Override
   public boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof RecyclerViewScrollEvent)) {
         return false;
      } else {
         RecyclerViewScrollEvent event = (RecyclerViewScrollEvent)o;
         // The view is compared by identity, so events from two distinct views never match even
         // with equal deltas.
         return event.view == this.view && this.dx == event.dx && this.dy == event.dy;
      }
   }

   @Override
   public int hashCode() {
      // Combines the fields with multiplier 37; with a view hash of 0, dx 5 and dy 2 this gives 37
      // * (37 * 629 + 5) + 2 = 861288, and overflow simply wraps. Equal events share one view
      // instance and so share a hash.
      int hash = 37 * (37 * (629 + this.view.hashCode()) + this.dx) + this.dy;
      return hash;
   }

   @Override
   public String toString() {
      return new StringBuilder("RecyclerViewScrollEvent{view=")
              .append(this.view)
              .append(", dx=")
              .append(this.dx).append(", dy=")
              .append(this.dy).append('}').toString();
   }
}
