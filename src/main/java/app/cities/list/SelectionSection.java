/*
 * Holds the city rows and remembers which one is selected, so a new selection unchecks only the
 * previous row.
 */
package app.cities.list;

import app.media.list.ItemAdapter2;

public class SelectionSection extends ItemAdapter2 {
    public CityItem selected;

    public void clearSelection() {
        // Does nothing when no row is selected.
        if (selected != null) {
            selected.selected = false;
            // The index is read before the reference is cleared, and the row is notified with the
            // "selection" payload so only its check icon is rebound.
            int pos = indexOf(selected);
            notifyItemChanged(pos, "selection");
            selected = null;
        }
    }
}
