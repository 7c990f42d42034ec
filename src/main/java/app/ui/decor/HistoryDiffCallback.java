/*
 * Tells DiffUtil how two snapshots of history entries relate: identity comes from each type's
 * equals, and content counts as unchanged only when matches holds and the entry's group boundary
 * result is the same in both lists.
 */
package app.ui.decor;

import androidx.recyclerview.widget.DiffUtil;

import app.util.BrowserUtils;

import java.util.List;

public class HistoryDiffCallback extends DiffUtil.Callback {

    public List<ItemMatcher> oldItems;
    public List<ItemMatcher> newItems;

    public HistoryDiffCallback(List<ItemMatcher> oldItems, List<ItemMatcher> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPos, int newPos) {
        // Since headers and placeholders never match, they are always rebound; a row is also
        // rebound when its boundary result flips, which changes its background.
        return oldItems.get(oldPos).matches(newItems.get(newPos)) &&
                BrowserUtils.isGroupBoundary(oldItems, oldPos) == BrowserUtils.isGroupBoundary(newItems, newPos);
    }

    @Override
    public Object getChangePayload(int oldPos, int newPos) {
        return oldItems.get(oldPos);
    }
}
