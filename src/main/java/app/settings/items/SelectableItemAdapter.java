/*
 * An ItemAdapter that marks the header action item at selectedPosition as selected before it
 * binds; other item types bind unchanged.
 */
package app.settings.items;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SelectableItemAdapter extends ItemAdapter {
    /**
     * Starts at 0, so the first row is marked selected until this field is changed.
     */
    public int selectedPosition = 0;

    public SelectableItemAdapter(List<ListItem> list, SettingsCallbacks settingsCallbacks) {
        super(list, settingsCallbacks);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        ListItem listItem = this.items.get(position);
        if (listItem instanceof HeaderActionItem) {
            ((HeaderActionItem) listItem).selected = this.selectedPosition == position;
        }
        listItem.bind(holder, position);
    }
}
