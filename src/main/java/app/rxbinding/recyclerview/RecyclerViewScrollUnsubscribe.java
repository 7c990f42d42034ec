package app.rxbinding.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollUnsubscribe extends l.o.a {
   public final RecyclerViewScrollOnSubscribe parent;
   public final RecyclerView.r listener;


   public RecyclerViewScrollUnsubscribe(RecyclerViewScrollOnSubscribe parent, RecyclerView.r listener) {
      this.parent = parent;
      this.listener = listener;
   }

   /**
    * Runs when the subscription ends and removes the same listener instance that subscribing
    * added.
    */
   @Override
   public void a() {
      // Detach the scroll listener from the view
      this.parent.recyclerView.i0(this.listener);
   }
}
