/*
 * Flattens a list of top-level nodes into adapter positions: a node's first row sits after all
 * rows of the nodes before it, found by summing getItemCount in positionOf and getItem. Nodes
 * added through addItem or insertItem get this adapter as their listener, so their changes arrive
 * at the ItemListener callbacks, which add the node's position and call the matching RecyclerView
 * notify method. Positions are recomputed on every lookup, in time linear in the number of nodes.
 */
package app.media.list;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of nodes (rows or row groups) laid out one after another. The
 * view type of a row is its layout id; subclasses create the holder for each layout.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListener {
    public List<ListItem> groups = new ArrayList<>();
    public int spanCount = 1;
    /**
     * The grid asks for each position's span; the row answers from spanCount, and DelegateItem's
     * default takes all of it.
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return getItem(position).getSpanSize(spanCount, position);
        }
    };

    public void addItem(ListItem item) {
        // Counted before the add, this is the position the new node's first row takes.
        int start = getItemCount();
        groups.add(item);
        item.setAdapter(this);
        notifyItemRangeInserted(start, item.getItemCount());
    }

    /**
     * Inserts the node at the given index of groups.
     */
    public void insertItem(int index, ListItem item) {
        groups.add(index, item);
        item.setAdapter(this);
        notifyItemRangeInserted(positionOf(item), item.getItemCount());
    }

    public void removeItem(ListItem item) {
        // Taken before removal, since afterwards positionOf gives -1; clearing the listener stops
        // later reports from the removed node.
        int start = positionOf(item);
        groups.remove(item);
        item.setAdapter(null);
        notifyItemRangeRemoved(start, item.getItemCount());
    }

    /**
     * Index of the node in groups, or -1.
     */
    public int indexOf(ListItem item) {
        return groups.indexOf(item);
    }

    /**
     * Adapter position of the node's first row, or -1 if the node is not in groups.
     */
    public int positionOf(ListItem item) {
        int position = 0;
        for (ListItem group : groups) {
            if (group == item) {
                return position;
            }
            position += group.getItemCount();
        }
        return -1;
    }

    /**
     * The row at the adapter position, looked up through the groups.
     */
    public DelegateItem getItem(int position) {
        // Example: nodes of 1, 4 and 2 rows: position 3 falls in the second node, which starts at
        // 1, as its row 2.
        int start = 0;
        for (ListItem group : groups) {
            int count = group.getItemCount();
            if (position < start + count) {
                return (DelegateItem) group.getItem(position - start);
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + ", count " + getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ListItem group : groups) {
            count += group.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItem(position).bindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full change, so the row is fully bound; otherwise the row may
        // update only what the payloads name.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            getItem(position).updateViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onItemChanged(ListItem item, int position, Object payload) {
        // The reporting node must be an entry of groups, so positionOf gives its first row; the
        // position is counted inside that node.
        notifyItemChanged(positionOf(item) + position, payload);
    }

    @Override
    public void onItemUpdated(ListItem item, int position) {
        notifyItemChanged(positionOf(item) + position);
    }

    @Override
    public void onItemRemoved(ListItem group, int position) {
        notifyItemRemoved(positionOf(group) + position);
    }

    @Override
    public void onItemMoved(ListItem group, int from, int to) {
        int start = positionOf(group);
        notifyItemMoved(start + from, start + to);
    }

    @Override
    public void onItemRangeInserted(ListItem group, int start, int count) {
        notifyItemRangeInserted(positionOf(group) + start, count);
    }

    @Override
    public void onItemRangeRemoved(ListItem group, int start, int count) {
        notifyItemRangeRemoved(positionOf(group) + start, count);
    }

    @Override
    public void onItemRangeChanged(ListItem group, int start, int count) {
        notifyItemRangeChanged(positionOf(group) + start, count);
    }
}
