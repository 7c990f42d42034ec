/*
 * A content-free list row for the no-connection notice. It only chooses its layout and reports
 * itself as full width and unchanged. On binding, it indents the holder's text by the main page's
 * start padding.
 */
package app.mainpage.homescreen.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.list.DelegateItem;
import app.main.style.MainPageStyle;

import ru.velralin.browser.R;

public class NoConnectionDelegate extends DelegateItem {

    public NoConnectionDelegate() {
    }

    @Override
    public boolean isSameContent(DelegateItem item) {
        // Always the same content, so the row is never rebound as changed.
        return true;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // отступ слева для текста
        NoConnectionHolder myHolder = (NoConnectionHolder) holder;
        // Top, right and bottom padding are reset to 0 on every bind, replacing whatever the
        // layout set.
        myHolder.textView.setPadding(MainPageStyle.getStartPadding(myHolder.itemView.getContext()), 0, 0, 0);
    }

    public boolean isFullWidth(DelegateItem that) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_no_connection;
    }

    public static class NoConnectionHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public NoConnectionHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.item_no_connection_text);
        }
    }
}
