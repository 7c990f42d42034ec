/*
 * Value pairing a TextView with its Editable, as emitted after each text change and once on
 * subscribe.
 */
package app.rxbinding.textview;

import android.text.Editable;
import android.widget.TextView;

import app.rxbinding.base.ViewEvent;

public final class TextViewAfterTextChangeEvent extends ViewEvent<TextView> {
   public final Editable editable;

   public TextViewAfterTextChangeEvent(TextView view, Editable editable) {
      super(view);
      this.editable = editable;
   }

   @Override
   public boolean equals(Object o) {
      if(o == this) {
         return true;
      } else if(!(o instanceof TextViewAfterTextChangeEvent)) {
         return false;
      } else {
         TextViewAfterTextChangeEvent event = (TextViewAfterTextChangeEvent)o;
         // The view is compared by identity, while the Editable uses its own equals.
         return event.view == this.view && this.editable.equals(event.editable);
      }
   }

   @Override
   public int hashCode() {
      // With a view hash of 0 and an editable hash of 10, this gives 629 * 37 + 10 = 23283; equal
      // events share one view instance and so share a hash.
      int hash = (629 + this.view.hashCode()) * 37 + this.editable.hashCode();
      return hash;
   }

   @Override
   public String toString() {
      return new StringBuilder("TextViewAfterTextChangeEvent{editable=")
              .append((Object)this.editable)
              .append(", view=")
              .append(this.view).append('}').toString();
   }
}
