/*
 * Draws one horizontal divider above the list item at adapter position 1, inset by a fixed margin
 * from both padded edges of the list.
 */
package app.suggest.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;
import ru.velralin.browser.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {
  public Drawable divider;
  public int horizontalMargin;
  public int dividerSize;

  public DividerDecoration(Drawable drawable) {
    this.divider = drawable;
    this.horizontalMargin = BrowserUtils.getDimenPx(R.dimen.suggests_horizontal_margins);
    this.dividerSize = BrowserUtils.getDimenPx(R.dimen.suggests_divider_size);
  }

  @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    int childCount = parent.getChildCount();

    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      // Position 1 is the first device entry in SuggestAdapter, so the divider separates the
      // engine row at position 0 from the entries below it.
      boolean showDivider = parent.getChildAdapterPosition(child) == 1;
      if (showDivider) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        Rect bounds = new Rect();
        bounds.left = parent.getPaddingLeft() + horizontalMargin;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - horizontalMargin;
        // The top follows the child's top edge minus its top margin plus its translation, so the
        // divider moves with an animated item; it is dividerSize pixels tall.
        bounds.top = child.getTop() - params.topMargin + (int) child.getTranslationY();
        bounds.bottom = bounds.top + dividerSize;
        divider.setBounds(bounds);
        divider.draw(c);
      }
    }
  }
}
