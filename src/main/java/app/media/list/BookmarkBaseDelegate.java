/*
 * Binds a tile by making its view clickable and attaching the node's click listeners.
 */
package app.media.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Start-page tile that opens on a click and starts a drag on a long click.
 */
public abstract class BookmarkBaseDelegate extends AbstractItem {
    public View.OnLongClickListener longClickListener;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(clickListener);
        // This replaces any long-click listener left from the row the recycled holder showed
        // before.
        holder.itemView.setOnLongClickListener(longClickListener);
    }
}
