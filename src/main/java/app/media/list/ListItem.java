/*
 * Defines what adapters and groups need to walk the tree: a row count, lookups by position and by
 * item, and a listener.
 */
package app.media.list;

/**
 * A node of a delegate list: one row, or a group of rows that reports its changes to the listener
 * set through setAdapter.
 */
public interface ListItem {
    int getItemCount();

    /**
     * The row at the position inside this node.
     */
    ListItem getItem(int position);

    /**
     * Position of the item's first row inside this node, or -1 if the item is not in it.
     */
    int indexOf(ListItem item);

    void setAdapter(ItemListener listener);
}
