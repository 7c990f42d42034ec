/*
 * Turns each seek bar step into a text zoom for the font size preview and records it as the
 * adapter's pending zoom.
 */
package app.settings.items;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class FontSizeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
    public final FontSizeAdapter.FontSizeViewHolder holder;
    public final FontSizeAdapter owner;

    public FontSizeSeekListener(FontSizeAdapter fontSizeAdapter, FontSizeAdapter.FontSizeViewHolder fontSizeViewHolder) {
        this.owner = fontSizeAdapter;
        this.holder = fontSizeViewHolder;
    }

    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }

    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
        // Step 16 gives 16 * 5 + 20 = 100 percent. fromUser is not checked, so any change the bar
        // reports updates the pending value.
        this.owner.pendingZoom = (value * 5) + 20;
        this.holder.webView.getSettings().setTextZoom(this.owner.pendingZoom);
    }

    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }
}
