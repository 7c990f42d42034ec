/*
 * The header row of the popular section. Binding only sets the title's left padding from
 * MainPageStyle, keeps its bottom padding and sets top and right padding to zero.
 */
package app.ui.startpage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.list.DelegateItem;
import app.main.style.MainPageStyle;

import ru.velralin.browser.R;

public class PopularHeaderItem extends DelegateItem {

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder,
            int position) {
        Context context = viewHolder.itemView.getContext();
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        holder.titleView.setPadding(MainPageStyle.getHeaderPadding(context),
                0, 0, holder.titleView.getPaddingBottom());
    }

    /**
     * Both diff checks return true, so any two headers count as the same item with unchanged
     * content and are never rebound for a change.
     */
    @Override
    public boolean isSameContent(DelegateItem item) {
        return true;
    }

    @Override
    public boolean isSameItem(DelegateItem item) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_popular_header;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_popular_header_text);
        }
    }
}
