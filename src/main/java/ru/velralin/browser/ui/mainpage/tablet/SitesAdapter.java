/*
 * Lists the history entries of item type 0 under the tablet tabs. The content provider is queried
 * synchronously on whichever thread calls reload.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.database.Cursor;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.database.HistoryColumn;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.history.DataHistoryProvider;
import ru.velralin.browser.ui.mainpage.data.HistoryData;

/**
 * The most visited sites of the history (item type 0), most visits first.
 */
class SitesAdapter extends SiteListAdapter<HistoryData> {

    SitesAdapter(View.OnClickListener clickListener) {
        super(clickListener);
    }

    @Override
    List<HistoryData> load() {
        final String[] projection = new String[] {
                HistoryColumn.URL.toString(),
                HistoryColumn.TITLE.toString(),
                HistoryColumn.VISITS.toString(),
        };
        final String where = HistoryColumn.ITEM_TYPE.toString() + " = ?";
        // Entries are sorted by visit count, and ties are broken by date. For example, with two
        // sites visited 5 times each, the one visited more recently is listed first.
        final String orderBy = HistoryColumn.VISITS.toString() + " DESC, " + HistoryColumn.DATE.toString() + " DESC";

        List<HistoryData> result = new ArrayList<>();
        Cursor cursor = KMApplication.getAppContext().getContentResolver().query(DataHistoryProvider.CONTENT_URI,
                projection, where, new String[] {"0"}, orderBy);
        // A null cursor gives an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Each HistoryData is built from the cursor's current row, so it has to be
                    // created before moveToNext moves on.
                    result.add(new HistoryData(cursor));
                }
            } finally {
                // The cursor is closed even if building an item throws.
                cursor.close();
            }
        }
        return result;
    }

    @Override
    void bind(SiteViewHolder holder, HistoryData item) {
        holder.title.setText(item.getTitle());
        holder.url.setText(item.getUrl());
        holder.itemView.setTag(item.getUrl());
    }
}
