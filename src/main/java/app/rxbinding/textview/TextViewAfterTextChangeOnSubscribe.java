package app.rxbinding.textview;

import android.text.Editable;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public final class TextViewAfterTextChangeOnSubscribe implements Observable.OnSubscribe {
   public final TextView textView;

   public TextViewAfterTextChangeOnSubscribe(TextView textView) {
      this.textView = textView;
   }

   @Override
   public void call(Object o) {
      Subscriber subscriber = (Subscriber) o;
      MainThreadSubscription.verifyMainThread();
      TextWatcherListener watcher = new TextWatcherListener(this, subscriber);
      TextWatcherUnsubscribe unsubscribe = new TextWatcherUnsubscribe(this, watcher);
      // The watcher is attached before the teardown is registered, so an early unsubscribe still
      // detaches it.
      this.textView.addTextChangedListener(watcher);
      subscriber.add(unsubscribe);
      // Emit the current text right after subscribing
      TextView view = this.textView;
      Editable editable = view.getEditableText();
      TextViewAfterTextChangeEvent event = new TextViewAfterTextChangeEvent(view, editable);
      subscriber.onNext(event);
   }
}
