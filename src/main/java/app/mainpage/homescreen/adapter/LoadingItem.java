/*
 * Placeholder row whose layout holds a progress indicator; the item carries no data, so binding
 * does nothing.
 */
package app.mainpage.homescreen.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.media.list.DelegateItem;

import ru.velralin.browser.R;

public class LoadingItem extends DelegateItem {

    /**
     * Any two loading items count as the same and unchanged, so a diff keeps the existing row
     * without rebinding it.
     */
    @Override
    public boolean isSameItem(DelegateItem other) {
        return true;
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        return true;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_loading;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ProgressBar progress = (ProgressBar) itemView.findViewById(R.id.item_loading_progress);
        }
    }
}
