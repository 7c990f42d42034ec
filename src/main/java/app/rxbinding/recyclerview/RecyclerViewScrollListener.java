/*
 * Scroll listener that forwards each onScrolled callback as a RecyclerViewScrollEvent to its
 * single subscriber, dropping callbacks once that subscriber has unsubscribed.
 */
package app.rxbinding.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import rx.Subscriber;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
   public final Subscriber subscriber;

   public RecyclerViewScrollListener(RecyclerViewScrollOnSubscribe scrollOnSubscribe, Subscriber subscriber) {
      this.subscriber = subscriber;
   }

   @Override
   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // Guards the window between unsubscribing and the listener's removal, which happens on the
      // main thread.
      if(!this.subscriber.isUnsubscribed()) {
         RecyclerViewScrollEvent event = new RecyclerViewScrollEvent(recyclerView, dx, dy);
         this.subscriber.onNext(event);
      }

   }
}
