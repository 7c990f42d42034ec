/*
 * Keeps a group of rows for a delegate list: the header row sits at position 0, followed, while
 * expanded, by the rows of each child node in order. Toggling changes the row count and reports
 * the difference to the listener as one inserted or removed range.
 */
package app.browser.core.list;

import java.util.ArrayList;
import java.util.List;

import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.media.list.ListItem;

/**
 * Group of a header row, always shown, and child nodes that are shown only while expanded.
 */
public class CollapseState extends AbstractItem {
    public DelegateItem header;
    public boolean expanded;
    public List<DelegateItem> children = new ArrayList<>();

    public CollapseState(DelegateItem header, boolean expanded) {
        this.header = header;
        this.expanded = expanded;
        // From here the header reports its changes to this group, which shifts them and passes
        // them up.
        header.setAdapter(this);
        if (header instanceof CollapseStateListener) {
            ((CollapseStateListener) header).setState(this);
        }
    }

    /**
     * Expands a collapsed group or collapses an expanded one, reporting the children's rows as
     * inserted or removed after the header.
     */
    public void toggleListMode() {
        // Example: three one-row children, collapsed: before is 1 and after is 4, so rows 1 to 3
        // are reported inserted; collapsing again reports 3 rows removed from position 1.
        int before = getItemCount();
        expanded = !expanded;
        int after = getItemCount();
        if (listener != null) {
            if (expanded) {
                listener.onItemRangeInserted(this, before, after - before);
            } else {
                listener.onItemRangeRemoved(this, after, before - after);
            }
        }
    }

    /**
     * Start and count are positions inside this group, counted from the header at 0.
     */
    public void notifyItemRangeInserted(int start, int count) {
        if (listener != null) {
            listener.onItemRangeInserted(this, start, count);
        }
    }

    @Override
    public int getItemCount() {
        int count = 1;
        if (expanded) {
            for (DelegateItem child : children) {
                count += child.getItemCount();
            }
        }
        return count;
    }

    @Override
    public ListItem getItem(int position) {
        if (position == 0) {
            return header;
        }
        int start = 1;
        for (DelegateItem child : children) {
            int count = child.getItemCount();
            if (position < start + count) {
                return child.getItem(position - start);
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + ", count " + getItemCount());
    }

    @Override
    public int indexOf(ListItem item) {
        if (item == header) {
            return 0;
        }
        // Children count only while expanded, so a collapsed group finds its header and nothing
        // else.
        if (expanded) {
            int start = 1;
            for (DelegateItem child : children) {
                if (child == item) {
                    return start;
                }
                start += child.getItemCount();
            }
        }
        return -1;
    }
}
