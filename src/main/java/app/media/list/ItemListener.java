/*
 * Lets a list node report row changes upward; AbstractItem forwards each call to its own listener
 * and ItemAdapter turns it into a RecyclerView notification, adding the node's offset at each
 * level.
 */
package app.media.list;

/**
 * Receives the changes of a list node; positions are counted inside the reporting node.
 */
public interface ItemListener {
    void onItemChanged(ListItem item, int position, Object payload);

    void onItemUpdated(ListItem item, int position);

    void onItemRemoved(ListItem group, int position);

    void onItemMoved(ListItem group, int from, int to);

    void onItemRangeInserted(ListItem group, int start, int count);

    void onItemRangeRemoved(ListItem group, int start, int count);

    void onItemRangeChanged(ListItem group, int start, int count);
}
