/*
 * Teardown that removes the subscriber's text watcher from the parent's TextView when the
 * subscription ends; MainThreadSubscription runs onUnsubscribe on the main thread.
 */
package app.rxbinding.textview;

import android.text.TextWatcher;
import rx.android.MainThreadSubscription;

public class TextWatcherUnsubscribe extends MainThreadSubscription {

   public final TextViewAfterTextChangeOnSubscribe parent;
   public final TextWatcher watcher;


   public TextWatcherUnsubscribe(TextViewAfterTextChangeOnSubscribe parent, TextWatcher watcher) {
      this.parent = parent;
      this.watcher = watcher;
   }

   @Override
   public void onUnsubscribe() {
      this.parent.textView.removeTextChangedListener(this.watcher);
   }
}
