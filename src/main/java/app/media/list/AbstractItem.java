/*
 * Forms the middle layer of the list tree: a row itself and also the ItemListener its child nodes
 * report to. Each callback turns a position inside the child into one inside this node by adding
 * indexOf(child), then forwards to this node's own listener, so changes climb until the adapter
 * maps them to adapter positions.
 */
package app.media.list;

import android.view.View;

/**
 * Base of clickable rows and of row groups. As a group it passes its children's changes on to its
 * own listener, shifted by the child's position inside the group.
 */
public abstract class AbstractItem extends DelegateItem implements ItemListener {
    public View.OnClickListener clickListener;

    /**
     * Reports a change of a row of this node; dropped while no listener is attached.
     */
    public void notifyItemChanged(int position, Object payload) {
        if (listener != null) {
            listener.onItemChanged(this, position, payload);
        }
    }

    @Override
    public void onItemChanged(ListItem item, int position, Object payload) {
        // Example: a child whose first row is at 3 reporting position 1 becomes position 4 here.
        notifyItemChanged(indexOf(item) + position, payload);
    }

    @Override
    public void onItemUpdated(ListItem item, int position) {
        if (listener != null) {
            listener.onItemUpdated(this, indexOf(item) + position);
        }
    }

    @Override
    public void onItemRemoved(ListItem group, int position) {
        if (listener != null) {
            listener.onItemRemoved(this, indexOf(group) + position);
        }
    }

    @Override
    public void onItemMoved(ListItem group, int from, int to) {
        if (listener != null) {
            int offset = indexOf(group);
            listener.onItemMoved(this, offset + from, offset + to);
        }
    }

    @Override
    public void onItemRangeInserted(ListItem group, int start, int count) {
        if (listener != null) {
            listener.onItemRangeInserted(this, indexOf(group) + start, count);
        }
    }

    @Override
    public void onItemRangeRemoved(ListItem group, int start, int count) {
        if (listener != null) {
            listener.onItemRangeRemoved(this, indexOf(group) + start, count);
        }
    }

    @Override
    public void onItemRangeChanged(ListItem group, int start, int count) {
        if (listener != null) {
            listener.onItemRangeChanged(this, indexOf(group) + start, count);
        }
    }
}
