package app.rxbinding.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public final class RecyclerViewScrollOnSubscribe implements Observable.OnSubscribe {
   public final RecyclerView recyclerView;

   public RecyclerViewScrollOnSubscribe(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
   }

   @Override
   public void call(Object o) {
      Subscriber subscriber = (Subscriber) o;
      // Runs before anything is attached, so a call from the wrong thread fails without leaving a
      // listener registered.
      MainThreadSubscription.verifyMainThread();
      RecyclerViewScrollListener listener = new RecyclerViewScrollListener(this, subscriber);
      RecyclerViewScrollUnsubscribe unsubscribe = new RecyclerViewScrollUnsubscribe(this, listener);
      // The teardown is registered before the listener is added, so unsubscribing always has a
      // removal to run.
      subscriber.add(unsubscribe);
      this.recyclerView.addOnScrollListener(listener);
   }
}
