/*
 * Teardown added to the subscriber: when the subscription ends, the scroll listener is removed
 * from the parent's RecyclerView.
 */
package app.rxbinding.recyclerview;

import androidx.recyclerview.widget.RecyclerView;
import rx.android.MainThreadSubscription;

public class RecyclerViewScrollUnsubscribe extends MainThreadSubscription {
   public final RecyclerViewScrollOnSubscribe parent;
   public final RecyclerView.OnScrollListener listener;


   public RecyclerViewScrollUnsubscribe(RecyclerViewScrollOnSubscribe parent, RecyclerView.OnScrollListener listener) {
      this.parent = parent;
      this.listener = listener;
   }

   /**
    * MainThreadSubscription calls this on the main thread, posting it there when unsubscribe
    * happens on another thread, so the view is only touched from the UI thread.
    */
   @Override
   public void onUnsubscribe() {
      // Detach the scroll listener from the view
      this.parent.recyclerView.removeOnScrollListener(this.listener);
   }
}
