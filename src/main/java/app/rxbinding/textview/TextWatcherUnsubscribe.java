package app.rxbinding.textview;

import android.text.TextWatcher;

public class TextWatcherUnsubscribe extends l.o.a {

   public final TextViewAfterTextChangeOnSubscribe parent;
   public final TextWatcher watcher;


   public TextWatcherUnsubscribe(TextViewAfterTextChangeOnSubscribe parent, TextWatcher watcher) {
      this.parent = parent;
      this.watcher = watcher;
   }

   /**
    * Removes exactly the watcher instance added at subscription time.
    */
   @Override
   public void a() {
      this.parent.textView.removeTextChangedListener(this.watcher);
   }
}
