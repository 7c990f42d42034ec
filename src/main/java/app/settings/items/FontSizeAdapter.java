/*
 * Shows one font size editor: a web view preview, a discrete seek bar, a default button and a save
 * button. Binding reads the saved zoom, renders sample text at that zoom and maps the zoom onto
 * the bar. FontSizeSeekListener then turns bar moves into a pending zoom and updates the preview.
 * Only the save button writes the pending zoom to user settings, after which it tells the
 * callback.
 */
package app.settings.items;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.di.UserSettings;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import ru.velralin.browser.R;

public class FontSizeAdapter extends RecyclerView.Adapter {
    public FontSizeCallback callback;
    /**
     * Zoom picked on the bar but not yet saved; 0 means nothing was picked since the adapter was
     * made, and save then leaves the setting alone.
     */
    public int pendingZoom;
    public UserSettings settings;
    /**
     * Saved zoom, read again on each bind, in percent as WebSettings text zoom expects.
     */
    public int zoom;

    public static class FontSizeViewHolder extends RecyclerView.ViewHolder {
        public View defaultButton;
        public DiscreteSeekBar seekBar;
        public View saveButton;
        public WebView webView;

        public FontSizeViewHolder(View view) {
            super(view);
            this.webView = (WebView) view.findViewById(R.id.item_settings_font_size_webview);
            this.seekBar = (DiscreteSeekBar) view.findViewById(R.id.item_settings_font_size_seekbar);
            this.defaultButton = view.findViewById(R.id.item_settings_font_size_btn_default);
            this.saveButton = view.findViewById(R.id.item_settings_font_size_btn_save);
        }
    }

    public interface FontSizeCallback {
        void onSave();
    }

    public FontSizeAdapter(UserSettings userSettings, FontSizeCallback fontSizeCallback) {
        this.settings = userSettings;
        this.callback = fontSizeCallback;
    }

    public int getItemCount() {
        return 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontSizeViewHolder fontSizeViewHolder = (FontSizeViewHolder) holder;
        this.zoom = this.settings.webviewFontZoom;
        // Sample text built from two string resources and loaded with no base URL.
        fontSizeViewHolder.webView.loadDataWithBaseURL(null, String.format("<HTML><h2>%s</h2><p><strong>%s</strong></p></HTML>", new Object[]{BrowserUtils.getStringById(R.string.settings_font_size_webview_title), BrowserUtils.getStringById(R.string.settings_font_size_webview_text)}), "text/html", "UTF-8", null);
        fontSizeViewHolder.webView.getSettings().setTextZoom(this.zoom);
        int currentZoom = this.zoom;
        // Each bar step is 5 percent above 20, so zoom 100 gives step 16 and zoom 20 gives step 0;
        // integer division drops any remainder, so 103 also lands on 16.
        fontSizeViewHolder.seekBar.setProgress((currentZoom - 20) / 5);
        fontSizeViewHolder.seekBar.setNumericTransformer(new ProgressLabelFormatter(this));
        fontSizeViewHolder.seekBar.setOnProgressChangeListener(new FontSizeSeekListener(this, fontSizeViewHolder));
        fontSizeViewHolder.defaultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The zoom of step 16, kept when the bar is already there and no change event fires.
                FontSizeAdapter.this.pendingZoom = 100;
                fontSizeViewHolder.seekBar.setProgress(16);
            }
        });
        fontSizeViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // pendingZoom stays 0 until the bar reports a change or default is pressed, so
                // saving an untouched bar keeps the stored zoom.
                if (FontSizeAdapter.this.pendingZoom != 0) {
                    FontSizeAdapter.this.settings.setWebviewFontZoom(FontSizeAdapter.this.pendingZoom);
                }
                // The callback runs whether or not anything was written.
                FontSizeAdapter.this.callback.onSave();
            }
        });
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FontSizeViewHolder(ViewUtils.inflateView(viewGroup, R.layout.item_settings_font_size, viewGroup, false));
    }
}
