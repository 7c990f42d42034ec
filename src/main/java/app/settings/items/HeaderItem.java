/*
 * A plain header row that only shows a title from a string resource and has no click handling.
 */
package app.settings.items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.velralin.browser.R;

public class HeaderItem implements ListItem {
    /**
     * Kept as a resource id and passed to setText on every bind, so the text comes from the
     * current resources.
     */
    public final int titleRes;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_settings_header);
        }
    }

    public HeaderItem(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getLayoutId() {
        return R.layout.item_settings_header;
    }

    public void bind(RecyclerView.ViewHolder holder, int position) {
        ((HeaderViewHolder) holder).title.setText(this.titleRes);
    }
}
