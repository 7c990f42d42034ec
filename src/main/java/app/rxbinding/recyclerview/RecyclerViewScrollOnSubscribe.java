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
      // The listener is added before the teardown is registered, so a subscriber that is already
      // unsubscribed removes it at once.
      this.recyclerView.addOnScrollListener(listener);
      subscriber.add(unsubscribe);
   }
}
