/*
 * Binds menu items to one kind of cell, an icon with a label, for the grid in
 * ActionBarMenuFragment. When the media count is above zero, the media item's label gets that
 * count appended; every other item shows its plain title.
 */
package app.browser.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util.BrowserUtils;
import app.ui.util.ViewUtils;

import ru.velralin.browser.R;

public class ListMenuAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount works before setItems; it must never be set to null, since its
     * size is read without a check.
     */
    public List<app.browser.menu.MenuItem2> items = new ArrayList<>();
    public int mediaCount;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int indexValue) {
        ItemViewHolder holder = (ItemViewHolder) rawHolder;
        app.browser.menu.MenuItem2 item = items.get(indexValue);
        holder.icon.setImageResource(item.iconRes);
        // With mediaCount 2 the MEDIA label reads its title plus " (2)", and with 0 it shows the
        // plain title; comparing by identity works because enum constants are single instances.
        if (mediaCount > 0 && item == app.browser.menu.MenuItem2.MEDIA) {
            StringBuilder builder = new StringBuilder(BrowserUtils.getStringById(item.titleRes));
            builder.append(" (").append(mediaCount).append(")");
            holder.label.setText(builder.toString());
        } else {
            holder.label.setText(BrowserUtils.getStringById(item.titleRes));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        // Every holder uses the same vertical layout; the type passed in is ignored, since
        // getItemViewType is not overridden and every item has the same type.
        View view = ViewUtils.inflateView(parent, R.layout.item_actionbar_menu_vertical, parent, false);
        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recycler_actionbar_menu_item_image);
            label = (TextView) itemView.findViewById(R.id.recycler_actionbar_menu_item_text);
        }
    }
}
