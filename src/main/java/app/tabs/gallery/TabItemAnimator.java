/*
 * Passes the card's view to an optional listener after each finished add animation; with no
 * listener set, the callback does nothing.
 */
package app.tabs.gallery;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the tabs gallery that tells its listener when a card has finished its add
 * animation.
 */
public class TabItemAnimator extends DefaultItemAnimator {

    public Listener listener;

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        if (listener != null) {
            listener.onAddFinished(item.itemView);
        }
    }

    public interface Listener {
        void onAddFinished(View view);
    }
}
