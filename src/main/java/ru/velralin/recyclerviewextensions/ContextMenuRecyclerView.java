/*
 * A RecyclerView that, when a child asks for a context menu, builds a RecyclerContextMenuInfo from
 * that child's adapter position and item id. getContextMenuInfo then returns it to the menu code.
 */
package ru.velralin.recyclerviewextensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContextMenuRecyclerView extends RecyclerView {
    public ContextMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaced on each accepted long press. It stays null until the first one.
     */
    public RecyclerContextMenuInfo menuInfo;

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return menuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        final int longPressPosition = getChildAdapterPosition(originalView);
        // -1 means the view has no adapter position, so no menu is shown and false is returned.
        if (longPressPosition != -1) {
            final long longPressId = getAdapter().getItemId(longPressPosition);
            menuInfo = new RecyclerContextMenuInfo(longPressPosition, longPressId);
            return super.showContextMenuForChild(originalView);
        }
        return false;
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {

        public RecyclerContextMenuInfo(final int position, final long id) {}
    }
}
