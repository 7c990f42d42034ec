/*
 * A colored divider row; the color resource given at construction is resolved against the row's
 * context each time it is bound.
 */
package app.settings.items;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ru.velralin.browser.R;

public class DividerItem implements ListItem {
    /**
     * A color resource id, not a color value; bind turns it into a color through
     * ContextCompat.getColor.
     */
    public int colorRes;

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public DividerViewHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.about_divider);
        }
    }

    public DividerItem(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getLayoutId() {
        return R.layout.item_settings_divider;
    }

    public void bind(RecyclerView.ViewHolder holder, int position) {
        DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;
        dividerViewHolder.view.setBackgroundColor(ContextCompat.getColor(dividerViewHolder.itemView.getContext(), this.colorRes));
    }
}
