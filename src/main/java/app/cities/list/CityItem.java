/*
 * Defines one list row for a CitySelection, showing the city name and a check icon while selected
 * is true. equals and hashCode depend only on the wrapped city, so a newly built CityItem for the
 * same city matches an existing row; CitiesFragment.selectCity finds rows this way. A "selection"
 * payload rebinds only the check icon, and anything else runs a full bind.
 */
package app.cities.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.media.list.ItemViewHolder;
import app.city.presenter.model.CitySelection;

import java.util.List;

import ru.velralin.browser.R;

public class CityItem extends AbstractItem {
    public CitySelection city;
    /**
     * Set by CitiesFragment.selectCity and cleared by SelectionSection.clearSelection.
     */
    public boolean selected;

    public CityItem(CitySelection city) {
        this.city = city;
    }

    @Override
    public boolean isSameItem(DelegateItem other) {
        // Two rows are the same item when they wrap equal CitySelection values.
        return equals(other);
    }

    @Override
    public boolean isSameContent(DelegateItem item) {
        // Always true: neither the name nor selected is compared here.
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_city;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        rawHolder.itemView.setClickable(true);
        rawHolder.itemView.setOnClickListener(clickListener);
        CityItemHolder holder = (CityItemHolder) rawHolder;
        // Full bind: sets the name, the click listener and the check state together.
        holder.nameView.setText(city.city);
        if (selected) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateViewHolder(RecyclerView.ViewHolder rawHolder, int position, List<Object> payloads) {
        if (payloads.contains("selection")) {
            CityItemHolder holder = (CityItemHolder) rawHolder;
            if (selected) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        } else {
            bindViewHolder(rawHolder, position);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a CityItem.
        if (o == null || CityItem.class != o.getClass()) {
            return false;
        }
        CityItem cityItem = (CityItem) o;
        // Assumes this item's city is non-null; a null city would throw here.
        return city.equals(cityItem.city);
    }

    @Override
    public int hashCode() {
        // Matches equals, so equal rows give equal hash codes.
        return city.hashCode();
    }

    public static class CityItemHolder extends ItemViewHolder {
        public TextView  nameView;
        public ImageView checkView;

        public CityItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_city_name);
            checkView = itemView.findViewById(R.id.item_city_check);
        }
    }
}
