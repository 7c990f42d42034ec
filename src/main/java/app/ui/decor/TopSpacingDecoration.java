package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingDecoration extends RecyclerView.l_2 {

    public final int topSpacing;

    public TopSpacingDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void f(Rect outRect, View view, RecyclerView parent, RecyclerView.z state) {
        RecyclerView.c0 holder = parent.L(view);
        // Both position checks must be nonzero before a date header gets top spacing, so the first
        // item never receives it.
        if (holder.e != 0) {
            if (holder.e() != 0) {
                if (holder instanceof HistoryAdapter.DateHeaderHolder) {
                    outRect.top = topSpacing;
                }
            }
        }
    }
}
