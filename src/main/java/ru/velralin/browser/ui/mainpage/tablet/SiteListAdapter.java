/*
 * Holds a list of items that only reload replaces. Subclasses decide where the items come from in
 * load and what a row shows in bind.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.R;

/**
 * A list under the tablet page's tabs; reload() reads the items again from their store. Each row
 * carries its item's click tag for the click listener.
 */
abstract class SiteListAdapter<T> extends RecyclerView.Adapter<SiteViewHolder> {

    /**
     * The adapter owns this list: the caller's list is never kept, only its contents copied.
     */
    private final List<T> items = new ArrayList<>();
    private final View.OnClickListener clickListener;

    SiteListAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    abstract List<T> load();

    abstract void bind(SiteViewHolder holder, T item);

    final void reload() {
        // The list is cleared and then refilled. If load returns an empty list, the rows
        // disappear. load runs on the thread that calls reload.
        items.clear();
        items.addAll(load());
        notifyDataSetChanged();
    }

    /**
     * Returns the same value as getItemCount.
     */
    final int getCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SiteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_page_tablet_site, parent, false);
        // The listener is attached once per row view. Because bind sets the tag again each time, a
        // recycled row reports its current item.
        view.setOnClickListener(clickListener);
        return new SiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SiteViewHolder holder, int position) {
        bind(holder, items.get(position));
    }
}
