package app.rxbinding.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import l.m;

public class RecyclerViewScrollListener extends RecyclerView.r {
   public final m subscriber;

   public RecyclerViewScrollListener(RecyclerViewScrollOnSubscribe scrollOnSubscribe, m subscriber) {
      this.subscriber = subscriber;
   }

   @Override
   public void b(RecyclerView recyclerView, int dx, int dy) {
      if(!this.subscriber.isUnsubscribed()) {
         RecyclerViewScrollEvent event = new RecyclerViewScrollEvent(recyclerView, dx, dy);
         this.subscriber.onNext(event);
      }

   }
}
