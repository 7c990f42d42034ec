package app.rxbinding.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import l.g_2;
import l.m;

public final class RecyclerViewScrollOnSubscribe implements g_2.a {
   public final RecyclerView recyclerView;

   public RecyclerViewScrollOnSubscribe(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
   }

   @Override
   public void call(Object o) {
      m subscriber = (m) o;
      // Runs before anything is attached, so a call from the wrong thread fails without leaving a
      // listener registered.
      l.o.a.b();
      RecyclerViewScrollListener listener = new RecyclerViewScrollListener(this, subscriber);
      RecyclerViewScrollUnsubscribe unsubscribe = new RecyclerViewScrollUnsubscribe(this, listener);
      // The teardown is registered before the listener is added, so unsubscribing always has a
      // removal to run.
      subscriber.add(unsubscribe);
      this.recyclerView.h(listener);
   }
}
