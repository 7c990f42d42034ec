/*
 * Gives a single row the default behaviour of a list node: it counts as one row, returns itself
 * for any position, is found only at 0, and keeps the listener from setAdapter for reporting its
 * changes.
 */
package app.media.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row of a delegate list: it names its layout, which is also its view type, and binds the
 * holder created for that layout.
 */
public abstract class DelegateItem implements ListItem {
    public ItemListener listener;

    public int getLayoutRes() {
        return 0;
    }

    public int getType() {
        // Rows with the same layout share a view type and so share recycled holders.
        return getLayoutRes();
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Partial rebind for the payloads given to notifyItemChanged; by default a full bind.
     */
    public void updateViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindViewHolder(holder, position);
    }

    public boolean isSameItem(DelegateItem other) {
        // Both checks fall back to equals, which is identity unless a subclass overrides it.
        return equals(other);
    }

    public boolean isSameContent(DelegateItem other) {
        return equals(other);
    }

    /**
     * Spans of the grid this row takes; the whole row by default.
     */
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public ListItem getItem(int position) {
        return this;
    }

    @Override
    public int indexOf(ListItem item) {
        return item == this ? 0 : -1;
    }

    @Override
    public void setAdapter(ItemListener listener) {
        this.listener = listener;
    }
}
