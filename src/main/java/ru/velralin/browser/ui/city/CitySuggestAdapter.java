/*
 * Wraps a caller-owned list: clear, addAll and sort change that list in place without notifying,
 * so the caller must call notifyDataSetChanged afterwards. getView fills either of two row layouts
 * and marks the row of the city saved in CityPrefs.
 */
package ru.velralin.browser.ui.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarevel.lib.suggests.ISuggestItem;
import com.quarevel.lib.suggests.city.CitySuggest;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.velralin.browser.R;

/**
 * Rows of the city list. The name view carries its city as tag, and the saved city's row is shown
 * selected.
 */
class CitySuggestAdapter extends BaseAdapter {

    private final Context context;
    final List<ISuggestItem> items;
    int layoutRes;
    View.OnClickListener buttonListener;
    /** Set while the list starts with the auto-detect entry; sort keeps that entry first. */
    boolean showDivider;

    CitySuggestAdapter(Context context, List<ISuggestItem> items) {
        this.context = context;
        // Kept by reference, so changes the caller makes to the list show here too.
        this.items = items;
    }

    void clear() {
        items.clear();
    }

    void addAll(Collection<? extends ISuggestItem> list) {
        items.addAll(list);
    }

    /**
     * Orders the cities by their shown title, after the auto-detect entry when the list has one.
     */
    void sort() {
        // subList is a view of items, so sorting it reorders items in place. Example: with the
        // divider, [auto, Omsk, minsk] becomes [auto, minsk, Omsk]. String.valueOf keeps a null
        // title from throwing.
        int from = showDivider && !items.isEmpty() ? 1 : 0;
        Collections.sort(items.subList(from, items.size()),
                (a, b) -> String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle())));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ISuggestItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // layoutRes must be set before the first row is drawn.
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        TextView nameView = (TextView) view.findViewById(R.id.city_suggest_item_name);
        // Falls back to a second text view id, so either row layout works.
        if (nameView == null) {
            nameView = (TextView) view.findViewById(R.id.kmlib_item_suggest_textview);
        }
        ISuggestItem item = items.get(position);
        nameView.setText(item.getTitle());
        nameView.setTag(item);
        if (item instanceof CitySuggest) {
            // Reads the saved city on every row bind, so a newly saved choice shows on the next
            // redraw.
            String savedName = CityPrefs.getInstance().getCity().name;
            nameView.setSelected(savedName != null && savedName.equals(((CitySuggest) item).name));
        }
        return view;
    }
}
