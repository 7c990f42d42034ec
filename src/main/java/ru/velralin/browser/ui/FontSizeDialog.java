/*
 * Shows a font-size picker in the top container, built on a discrete seek bar whose step n stands
 * for n*5+20 percent. onStart places the bar at the current page's size, or at the global setting
 * when the page has none. Releasing the bar after a user drag writes the percentage through
 * pageController, and tapping the dialog's background goes back through the host's navigator.
 */
package ru.velralin.browser.ui;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.browser.core.page.PageState;
import app.browser.ui.BrowserController;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import ru.velralin.browser.R;

public class FontSizeDialog extends BaseSearchFragment {

    /**
     * Reuses the fragment already registered under the tag. Otherwise it adds a new one with add,
     * so whatever else is in the container stays; commit is asynchronous, so the new fragment is
     * attached later.
     */
    public static FontSizeDialog obtain(FragmentManager fm) {
        FontSizeDialog f = (FontSizeDialog) fm.findFragmentByTag("font_size_dialog");
        if (f == null) {
            f = new FontSizeDialog();
            fm.beginTransaction()
                    .add(R.id.ui_main_top_container, f, "font_size_dialog")
                    .commit();
        }
        return f;
    }

    public DiscreteSeekBar sizeSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.ui_dialog_font_size, container, false);

        RelativeLayout dialogContainer = view.findViewById(R.id.dialog_font_size_container);

        dialogContainer.setOnClickListener(v -> {
            BrowserController navigator = (BrowserController) getBrowserHost().getNavigator();
            navigator.onBackPressed();
        });

        sizeSeekBar = view.findViewById(R.id.dialog_font_size_seekbar);
        // each seek bar step is 5%, starting at 20%
        sizeSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // The raw step is returned unchanged. The label comes from transformToString
                // because useStringTransform returns true.
                return value;
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int i) {
                // For example, step 16 is labelled "100%" and step 0 is labelled "20%".
                return (i * 5 + 20) + "%";
            }
        });


        sizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            // Stays 0 until the user moves the bar, and then keeps the last user-chosen value
            // across later touches.
            public int percent;

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The setProgress calls in onStart arrive with fromUser false, so positioning the
                // bar never counts as a choice.
                if (fromUser)
                    percent = value * 5 + 20;
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Any user-set step gives at least 20, so 0 means nothing was chosen and the
                // page's size is left alone.
                if (percent != 0) {
                    pageController.setFontSize(percent);
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        PageState currentPageState = pageController.getCurrentPage();
        int globalLevel = getUiSettings().fontSize;
        // A page fontSize of 0 means the page has no size of its own, so the global level is used.
        // For example, a global 100 gives (100-20)/5 = 16; integer division turns 102 into 16 as
        // well.
        int currentLevel = currentPageState.fontSize;
        if (currentLevel == 0) {
            sizeSeekBar.setProgress((globalLevel - 20) / 5);
        } else {
            sizeSeekBar.setProgress((currentLevel - 20) / 5);
        }
    }
}
