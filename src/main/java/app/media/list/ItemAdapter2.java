/*
 * Holds a list of DelegateItems and reports changes to the inherited listener as range events.
 * submitList replaces the whole list: it diffs old against new with DiffUtil and moves the adapter
 * link from the old items to the new ones. It then replays the diff through updateCallback.
 * removeItem handles a single removal directly.
 */
package app.media.list;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter2 extends app.media.list.AbstractItem {
    public List<app.media.list.DelegateItem> items = new ArrayList<>();
    /**
     * Translates DiffUtil results into listener calls; each callback does nothing while no
     * listener is set, and onChanged drops the payload.
     */
    public ListUpdateCallback updateCallback = new ListUpdateCallback() {
        @Override
        public void onInserted(int pos, int count) {
            if (listener != null) {
                listener.onItemRangeInserted(ItemAdapter2.this, pos, count);
            }
        }

        @Override
        public void onRemoved(int pos, int count) {
            if (listener != null) {
                listener.onItemRangeRemoved(ItemAdapter2.this, pos, count);
            }
        }

        @Override
        public void onMoved(int pos, int pos2) {
            if (listener != null) {
                listener.onItemMoved(ItemAdapter2.this, pos, pos2);
            }
        }

        @Override
        public void onChanged(int pos, int count, Object obj) {
            if (listener != null) {
                listener.onItemRangeChanged(ItemAdapter2.this, pos, count);
            }
        }
    };

    @Override
    public ListItem getItem(int idx) {
        return items.get(idx);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int indexOf(ListItem item) {
        // Only DelegateItems can be in items, so any other ListItem returns -1 without searching.
        if (item instanceof app.media.list.DelegateItem) {
            return items.indexOf(item);
        }
        return -1;
    }

    /**
     * The item must be in the list; its adapter link is cleared before it is removed and the
     * listener is told its old index.
     */
    public void removeItem(ListItem item) {
        item.setAdapter(null);

        int index = items.indexOf(item);
        items.remove(index);
        if(listener != null) {
            listener.onItemRemoved(this, index);
        }
    }

    public void submitList(List<? extends app.media.list.DelegateItem> newItems) {
        // The diff must be computed before items is cleared, because DiffCallback reads items as
        // the old list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(newItems));

        for(ListItem item : items) {
            item.setAdapter(null);
        }

        items.clear();

        for(ListItem item : newItems) {
            item.setAdapter(this);
        }
        items.addAll(newItems);

        // Dispatching after the swap lets the listener see the new contents; for example, old A, B
        // and new A, B, C report one insertion at position 2.
        result.dispatchUpdatesTo(updateCallback);
    }

    public class DiffCallback extends DiffUtil.Callback {
        public List<? extends app.media.list.DelegateItem> newItems;

        public DiffCallback(List<? extends app.media.list.DelegateItem> newItems) {
            this.newItems = newItems;
        }

        @Override
        public boolean areContentsTheSame(int pos1, int pos2) {
            app.media.list.DelegateItem item = items.get(pos1);
            app.media.list.DelegateItem other = newItems.get(pos2);
            return item.isSameContent(other);
        }

        @Override
        public boolean areItemsTheSame(int pos1, int pos2) {
            app.media.list.DelegateItem item = items.get(pos1);
            app.media.list.DelegateItem other = newItems.get(pos2);
            // Items of different types never match, whatever isSameItem would say.
            if(item.getType() != other.getType()) {
                return false;
            }
            return item.isSameItem(other);
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return items.size();
        }
    }
}
