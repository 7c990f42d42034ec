/*
 * Defines the single list row for automatic city detection, which shows a check icon while checked
 * is true. A "selection" payload rebinds only that icon; any other update runs a full bind that
 * also attaches clickListener. Both identity checks return true, so any two such items count as
 * the same row with the same content.
 */
package app.cities.list;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.media.list.ItemViewHolder;

import java.util.List;

import ru.velralin.browser.R;

public class AutoDetermineItem extends AbstractItem {
    public boolean checked;

    @Override
    public int getLayoutRes() {
        return R.layout.item_city_auto_determine;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        rawHolder.itemView.setClickable(true);
        // clickListener is assigned in the CitiesAdapter constructor.
        rawHolder.itemView.setOnClickListener(clickListener);
        AutoDetermineHolder holder = (AutoDetermineHolder) rawHolder;
        if (checked) {
            // INVISIBLE rather than GONE keeps the row the same height whether or not it is
            // checked.
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateViewHolder(RecyclerView.ViewHolder rawHolder, int position, List<Object> payloads) {
        if (payloads.contains("selection")) {
            AutoDetermineHolder holder = (AutoDetermineHolder) rawHolder;
            if (checked) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            bindViewHolder(rawHolder, position);
        }
    }

    @Override
    public boolean isSameContent(DelegateItem item) {
        // Always true: checked is not compared.
        return true;
    }

    @Override
    public boolean isSameItem(DelegateItem other) {
        // Always true, since the list holds only one such row.
        return true;
    }

    public static class AutoDetermineHolder extends ItemViewHolder {
        public ImageView checkIcon;

        public AutoDetermineHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.item_city_auto_determine_check);
        }
    }
}
