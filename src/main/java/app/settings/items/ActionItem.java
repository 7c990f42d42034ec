/*
 * A settings row with a title from a string resource and an optional description; tapping the row
 * runs the ClickListener passed in through ClickableItem.
 */
package app.settings.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.velralin.browser.R;

public class ActionItem extends ClickableItem {
    public final String description;
    public final int titleRes;

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView title;

        public ActionViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_settings_action_name);
            this.description = (TextView) view.findViewById(R.id.item_settings_action_description);
        }
    }

    public ActionItem(int titleRes, String description, ClickableItem.ClickListener clickListener) {
        super(clickListener);
        this.titleRes = titleRes;
        this.description = description;
    }

    public int getLayoutId() {
        return R.layout.item_settings_action;
    }

    /**
     * A fresh click listener is set on every bind, so a recycled holder always forwards to the
     * item it shows now.
     */
    public void bind(RecyclerView.ViewHolder holder, int position) {
        ActionViewHolder actionViewHolder = (ActionViewHolder) holder;
        actionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ActionItem.this.onClick(view);
            }
        });
        actionViewHolder.title.setText(this.titleRes);
        // A null or empty description hides its text view (GONE), so the row shrinks to the title;
        // the early return skips setting text.
        if (TextUtils.isEmpty(this.description)) {
            actionViewHolder.description.setVisibility(View.GONE);
            return;
        }
        // Visibility is reset here because a recycled holder may have been hidden by an earlier
        // item.
        actionViewHolder.description.setVisibility(View.VISIBLE);
        actionViewHolder.description.setText(this.description);
    }
}
