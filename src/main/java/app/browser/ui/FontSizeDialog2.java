/*
 * Shows a text-size picker as a fragment over the main top container, with seek bar steps mapped
 * to zoom percentages in steps of five starting at 20. onResume sets the bar from the current
 * tab's zoom or from the stored browser default. A drag records the new percentage, and releasing
 * the thumb hands it to the tab manager. onResume reads seekBar, so it relies on onCreateView
 * having run first.
 */
package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import ru.velralin.browser.R;

public class FontSizeDialog2 extends BrowserFragment {

    public DiscreteSeekBar seekBar;


    /**
     * Returns the fragment already registered under the tag, or adds a new one to the top
     * container; a new instance has no view until the transaction runs.
     */
    public static FontSizeDialog2 show(
            FragmentManager host) {
        FontSizeDialog2 dialog = (FontSizeDialog2) host.findFragmentByTag("font_size_dialog");

        if (dialog == null) {
            dialog = new FontSizeDialog2();
            FragmentTransaction transaction = host.beginTransaction();
            transaction.add(R.id.ui_main_top_container, dialog, "font_size_dialog");
            transaction.commit();
        }
        return dialog;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.ui_dialog_font_size, container, false);

        // Tapping the outer container goes through the controller's back handling instead of
        // removing the fragment here.
        root.findViewById(R.id.dialog_font_size_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BrowserController) FontSizeDialog2.this.tabManager.getController()).onBackPressed();
                    }
                }
        );

        seekBar = (DiscreteSeekBar) root.findViewById(R.id.dialog_font_size_seekbar);
        seekBar.setNumericTransformer(convertTextZoom());
        seekBar.setOnProgressChangeListener(updatePersistentStorage());
        return root;
    }

    // progress step i is shown as i * 5 + 20 percent
    private DiscreteSeekBar.NumericTransformer convertTextZoom()
    {
        DiscreteSeekBar.NumericTransformer transformer = new DiscreteSeekBar.NumericTransformer()
        {
            @Override
            public int transform(int value)
            {
                return value;
            }

            @Override
            public boolean useStringTransform()
            {
                return true;
            }

            @Override
            public String transformToString(int value)
            {
                // Only the label changes and the raw progress stays the same, e.g. step 16 is
                // shown as 16*5+20 = 100%.
                return String.valueOf(value*5+20) + "%";
            }
        };
        return transformer;
    }


    private DiscreteSeekBar.OnProgressChangeListener updatePersistentStorage() {
        return new DiscreteSeekBar.OnProgressChangeListener() {
            public int pendingValue;

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar proposedSeekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar proposedValue, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags update the pending value, so the setProgress call in
                    // onResume is not recorded; step 6 gives 50.
                    pendingValue = progress * 5 + 20;
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                int textZoom = pendingValue;
                // pendingValue stays 0 until the user drags, and any drag gives at least 20, so a
                // touch without movement leaves the zoom unchanged.
                if (textZoom != 0)
                    tabManager.setTextZoom(textZoom);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        int storedPageLevel = getBrowserState().webviewFontZoom;
        int currentPageLevel = tabManager.getCurrentTab().textZoom;

        // A tab zoom of 0 falls back to the stored default, e.g. a default of 100 gives step
        // (100-20)/5 = 16.
        if (currentPageLevel == 0) {
            seekBar.setProgress((storedPageLevel - 20) / 5);
        } else {
            seekBar.setProgress((currentPageLevel - 20) / 5);
        }

    }

}
