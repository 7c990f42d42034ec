/*
 * Wraps one history record: identity and hash come from the record id, while matches also requires
 * the same visit time and title, so DiffUtil sees a content change only when one of those two
 * differs.
 */
package app.ui.decor;

import ru.velralin.browser.ui.mainpage2.history.model.HistoryItem;

public class HistoryItemRow implements ItemMatcher {
    public HistoryItem item;

    public HistoryItemRow(HistoryItem item) {
        this.item = item;
    }

    @Override
    public boolean matches(ItemMatcher another) {
        if (!this.equals(another)) return false;

        HistoryItemRow rhs = (HistoryItemRow) another;

        return item.mDate == rhs.item.mDate &&
                item.mTitle.equals(rhs.item.mTitle);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || HistoryItemRow.class != obj.getClass()) return false;

        HistoryItemRow another = (HistoryItemRow) obj;

        return item.mId == another.item.mId;
    }

    @Override
    public int hashCode() {
        return (int) item.mId;
    }
}
