/*
 * A tappable header row whose title can be shown as selected; a tap first reports the row's
 * position to the HeaderActionCallback and then runs the ClickListener's action.
 */
package app.settings.items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.velralin.browser.R;

public class HeaderActionItem implements ListItem {
    public HeaderActionCallback callback;
    public ClickableItem.ClickListener listener;
    /**
     * Set by SelectableItemAdapter just before binding; bind applies it as the title's selected
     * state.
     */
    public boolean selected;
    public final int titleRes;

    public interface HeaderActionCallback {
        void onSelect(int position);
    }

    public static class HeaderActionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderActionViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_settings_header);
        }
    }

    public HeaderActionItem(int titleRes, HeaderActionCallback headerActionCallback, ClickableItem.ClickListener clickListener) {
        this.titleRes = titleRes;
        this.listener = clickListener;
        this.callback = headerActionCallback;
    }

    public int getLayoutId() {
        return R.layout.item_settings_header_action;
    }

    public void bind(final RecyclerView.ViewHolder holder, int position) {
        HeaderActionViewHolder headerActionViewHolder = (HeaderActionViewHolder) holder;
        headerActionViewHolder.title.setText(this.titleRes);
        headerActionViewHolder.title.setSelected(this.selected);
        headerActionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read at tap time, and the callback runs before the action, so
                // any selection change it makes is done before the action starts.
                HeaderActionItem.this.callback.onSelect(holder.getAdapterPosition());
                HeaderActionItem.this.listener.onAction();
            }
        });
    }
}
