/*
 * Bridges a TextView's TextWatcher to an Rx subscriber. The parent on-subscribe creates this
 * listener with its subscriber, and each afterTextChanged becomes an event carrying the parent's
 * textView and the edited text.
 */
package app.rxbinding.textview;

import android.text.Editable;
import android.text.TextWatcher;

import rx.Subscriber;

/**
 * Emits an after-text-change event for the watched view while the subscriber is still subscribed.
 */
public class TextWatcherListener implements TextWatcher {
   public final TextViewAfterTextChangeOnSubscribe parent;
   public final Subscriber subscriber;

   public TextWatcherListener(TextViewAfterTextChangeOnSubscribe parent, Subscriber subscriber) {
      this.parent = parent;
      this.subscriber = subscriber;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      // Checking the subscription drops edits that arrive after the subscriber has gone.
      if (!this.subscriber.isUnsubscribed()) {
         this.subscriber.onNext(new TextViewAfterTextChangeEvent(this.parent.textView, editable));
      }
   }
}
