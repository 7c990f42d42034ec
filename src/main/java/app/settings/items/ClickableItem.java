/*
 * Base for list items whose tap is forwarded to a ClickListener; onClick ignores the tapped view
 * and only calls onAction.
 */
package app.settings.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableItem<T extends RecyclerView.ViewHolder> implements ListItem<T> {
    public ClickListener listener;

    public interface ClickListener {
        void onAction();
    }

    public ClickableItem(ClickListener clickListener) {
        this.listener = clickListener;
    }

    public void onClick(View view) {
        this.listener.onAction();
    }
}
