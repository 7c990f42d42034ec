/*
 * Gives the font size bar its bubble label as a percentage; the string form is used and the
 * numeric transform is left as the identity.
 */
package app.settings.items;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ProgressLabelFormatter extends DiscreteSeekBar.NumericTransformer {
    public ProgressLabelFormatter(FontSizeAdapter fontSizeAdapter) {
    }

    // Each seek bar step is 5%, starting at 20%
    public String transformToString(int value) {
        return String.valueOf((value * 5) + 20) + "%";
    }

    public boolean useStringTransform() {
        return true;
    }

    public int transform(int value) {
        return value;
    }
}
