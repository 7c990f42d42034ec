/*
 * Keeps one selected row index, -1 meaning none, and on each change asks the RecyclerView to
 * rebind the row that lost the selection and the row that gained it.
 */
package common;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter holding one selected row; changing it redraws the old and the new row.
 */
public abstract class SingleChoiceAdapter extends RecyclerView.Adapter {
    public int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        int previous = this.selectedPosition;
        this.selectedPosition = position;
        // With no earlier selection there is no old row to redraw, and passing -1 clears the
        // selection without touching any row.
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
