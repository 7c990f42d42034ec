/*
 * Drives a settings list from a list of ListItem objects. Each item's layout id doubles as its
 * view type, the matching view holder is made for that layout, and binding is handed back to the
 * item at that position.
 */
package app.settings.items;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ViewUtils;

import java.util.List;

import ru.velralin.browser.R;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SettingsCallbacks callbacks;
    /**
     * Kept by reference, not copied, so changes to it show only after the usual RecyclerView
     * notify call.
     */
    public List<ListItem> items;

    public ItemAdapter(List<ListItem> list, SettingsCallbacks settingsCallbacks) {
        this.items = list;
        this.callbacks = settingsCallbacks;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        return this.items.get(position).getLayoutId();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.items.get(position).bind(holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is the item's layout id
        View inflateView = ViewUtils.inflateView(viewGroup, viewType, viewGroup, false);
        // A new item layout needs a case here; without one it gets an ActionViewHolder, and its
        // own bind would fail when casting the holder.
        switch (viewType) {
            case R.layout.item_settings_action:
                return new ActionItem.ActionViewHolder(inflateView);
            case R.layout.item_settings_ad_block_info:
                return new AdBlockInfoItem.AdBlockViewHolder(inflateView);
            case R.layout.item_settings_divider:
                return new DividerItem.DividerViewHolder(inflateView);
            case R.layout.item_settings_header:
                return new HeaderItem.HeaderViewHolder(inflateView);
            case R.layout.item_settings_header_action:
                return new HeaderActionItem.HeaderActionViewHolder(inflateView);
            case R.layout.item_settings_toggle:
                return new ToggleItem.ToggleViewHolder(inflateView);
            default:
                return new ActionItem.ActionViewHolder(inflateView);
        }
    }
}
