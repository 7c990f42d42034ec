/*
 * A settings row with a title, an optional description and a switch. The item's checked field
 * holds the state, and bind copies it to the switch. A tap anywhere on the row flips the field,
 * tells the ToggleListener and then updates the switch, so a recycled row always shows the item's
 * own value.
 */
package app.settings.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.velralin.browser.R;

public class ToggleItem implements ListItem {
    /**
     * The switch's source of truth: only row taps change it here, and each bind copies it back to
     * the switch.
     */
    public boolean checked;
    public final String description;
    public ToggleListener listener;
    public final int titleRes;

    public interface ToggleListener {
        void onToggle(boolean checked);
    }

    public static class ToggleViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView title;
        public SwitchCompat toggle;

        public ToggleViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_settings_title);
            this.description = (TextView) view.findViewById(R.id.item_settings_description);
            this.toggle = (SwitchCompat) view.findViewById(R.id.item_settings_switch_button);
        }
    }

    public ToggleItem(int titleRes, String description, boolean checked, ToggleListener toggleListener) {
        this.titleRes = titleRes;
        this.description = description;
        this.checked = checked;
        this.listener = toggleListener;
    }

    public int getLayoutId() {
        return R.layout.item_settings_toggle;
    }

    public void bind(RecyclerView.ViewHolder holder, int position) {
        final ToggleViewHolder toggleViewHolder = (ToggleViewHolder) holder;
        toggleViewHolder.title.setText(this.titleRes);
        if (TextUtils.isEmpty(this.description)) {
            // An empty or null description takes no space.
            toggleViewHolder.description.setVisibility(View.GONE);
        } else {
            // Made visible again in case this recycled holder was hidden by an item with no
            // description.
            toggleViewHolder.description.setVisibility(View.VISIBLE);
            toggleViewHolder.description.setText(this.description);
        }
        toggleViewHolder.toggle.setChecked(this.checked);
        toggleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ToggleItem toggleItem = ToggleItem.this;
                // The field is flipped before the listener runs, so the listener gets the new
                // value: false becomes true and onToggle(true) is called.
                boolean newState = !toggleItem.checked;
                toggleItem.checked = newState;
                toggleItem.listener.onToggle(newState);
                toggleViewHolder.toggle.setChecked(ToggleItem.this.checked);
            }
        });
    }
}
