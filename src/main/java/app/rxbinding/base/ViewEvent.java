/*
 * Base class for event values carrying their source view, which the constructor passes to
 * BrowserUtils.checkNotNull before storing.
 */
package app.rxbinding.base;

import android.view.View;

import app.util.BrowserUtils;

public abstract class ViewEvent<T extends View> {
   public final T view;

   public ViewEvent(T view) {
      BrowserUtils.checkNotNull(view, "view == null");
      this.view = view;
   }
}
