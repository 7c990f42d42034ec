/*
 * Builds the app rating dialog: a RatingBar whose filled stars are tinted yellow, with its maximum
 * and starting value both taken from the shared RatePrefs config, so the bar opens fully filled.
 * OK passes the rating, as an int, to rateApp, and Cancel has no listener.
 */
package app.dialogs;

import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.RatingBar;

import app.browser.core.ActivityHost;
import app.di.AppDependencies;
import app.browser.ui.DialogProvider;
import app.browser.ui.ShellDialog;
import app.browser.ui.ShellDialog.Builder;
import app.browser.ui.ShellDialog.ButtonType;
import app.browser.ui.ShellDialog.OnButtonClickListener;

import androidx.fragment.app.FragmentActivity;

import app.util.BrowserUtils;
import app.rate.RatePrefs;

import ru.velralin.browser.R;

public class RateAppDialog extends DialogProvider {
    public RateAppDialog(ActivityHost host) {
        super((AppDependencies) host.getDependencies());
    }

    @Override
    public Builder createBuilder() {
        View v = View.inflate(host.getActivity(), R.layout.ui_dialog_rate_app, null);
        final RatingBar ratingBar = v.findViewById(R.id.ui_dialog_rate_app_rating_bar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // In a standard RatingBar, layer 2 of the progress drawable draws the filled stars;
        // SRC_ATOP tints only the pixels that layer already draws.
        stars.getDrawable(2).setColorFilter(0xFFFFFF00, PorterDuff.Mode.SRC_ATOP);
        FragmentActivity activity = host.getActivity();
        // Lazily creates the shared rate settings instance.
        if (RatePrefs.instance == null) {
            synchronized (RatePrefs.class) {
                // Checked again inside the lock so two threads cannot both create an instance.
                if (RatePrefs.instance == null) {
                    RatePrefs.instance = new RatePrefs(activity);
                }
            }
        }
        // With a maxRating of 5, for example, the bar's maximum is 5 and it starts at 5.
        int maxValue = RatePrefs.instance.config.maxRating;
        ratingBar.setMax(maxValue);
        ratingBar.setRating(maxValue);
        Builder builder = new Builder();
        builder.title = BrowserUtils.getStringById(R.string.kmlib_rate_app_title);
        builder.customView = v;
        builder.tag = "rate_app_dialog";
        builder.positiveText = BrowserUtils.getStringById(R.string.kmlib_rate_app_ok);
        builder.positiveListener = new OnButtonClickListener() {
            @Override
            public void onClick(ShellDialog dialog, ButtonType which) {
                // The float rating is truncated, so 3.5 stars is sent as 3.
                host.getPreferencesHolder().rateApp((int) ratingBar.getRating());
            }
        };
        builder.negativeText = BrowserUtils.getStringById(R.string.kmlib_rate_app_cancel);
        builder.negativeListener = null;
        return builder;
    }
}
