/*
 * Describes one night mode option: an id, icon and title resources, a filter colour resource, and
 * an optional tag. Equality and hashing depend on the id.
 */
package app.ui.nightmode.model;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class NightModeTheme {

    public int id;
    /**
     * The constructor never sets this, so it stays null unless assigned later, and equals depends
     * on it.
     */
    public String tag;
    @DrawableRes
    public int iconRes;
    @StringRes
    public int titleRes;
    @ColorRes
    public int filterColor;

    public NightModeTheme(int id, int iconRes, int titleRes, int filterColor) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.filterColor = filterColor;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a subclass instance never equals a NightModeTheme.
        if (o == null || NightModeTheme.class != o.getClass()) {
            return false;
        }

        NightModeTheme that = (NightModeTheme) o;
        // same id, and only an untagged theme counts as equal
        return this.id == that.id && (that.tag == null);
    }

    @Override
    public int hashCode() {
        // Uses only the id, in line with equals. For example, id 101 hashes to 3131.
        return 31 * id;
    }
}
