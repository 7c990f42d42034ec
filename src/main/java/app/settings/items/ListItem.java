/*
 * Contract for one settings row: which layout it uses and how it fills its holder.
 */
package app.settings.items;

import androidx.recyclerview.widget.RecyclerView;

public interface ListItem<T extends RecyclerView.ViewHolder> {

    void bind(T holder, int position);

    int getLayoutId();
}
