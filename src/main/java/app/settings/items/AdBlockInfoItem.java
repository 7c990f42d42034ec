/*
 * Shows ad-blocking statistics as one settings row: time saved, number of blocked ads and a
 * compact counter, all read from the ad blocker's engine each time the row is bound. The share and
 * clear buttons call the settings presenter. After clearing, the AdBlockCallback is given the
 * row's position so the list can redraw it with the reset count.
 */
package app.settings.items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adblock.AdBlocker;
import app.settings.presenter.SettingsPresenter;
import app.settings.presenter.SettingsView;
import app.util.BrowserUtils;

import ru.velralin.browser.R;

public class AdBlockInfoItem implements ListItem {
    /**
     * Called after the presenter clears the count, with the row's adapter position.
     */
    public AdBlockCallback listener;
    /**
     * Cast to SettingsPresenter when a button is tapped, so it must be of that type.
     */
    public SettingsView presenter;

    public interface AdBlockCallback {
        void onClear(int position);
    }

    public static class AdBlockViewHolder extends RecyclerView.ViewHolder {
        public View clearButton;
        public TextView count;
        public TextView description;
        public View shareButton;
        public TextView title;

        public AdBlockViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.item_settings_title);
            this.description = (TextView) view.findViewById(R.id.item_settings_description);
            this.count = (TextView) view.findViewById(R.id.ad_blocked_all);
            this.clearButton = view.findViewById(R.id.item_settings_btn_clear);
            this.shareButton = view.findViewById(R.id.item_settings_btn_share);
        }
    }

    public AdBlockInfoItem(SettingsView settingsView, AdBlockCallback adBlockCallback) {
        this.listener = adBlockCallback;
        this.presenter = settingsView;
    }

    public int getLayoutId() {
        return R.layout.item_settings_ad_block_info;
    }

    public void bind(final RecyclerView.ViewHolder holder, int position) {
        final AdBlockViewHolder adBlockViewHolder = (AdBlockViewHolder) holder;
        int adBlockedCount = AdBlocker.INSTANCE.engine.blockedCount;
        // Ten seconds are counted as saved for every blocked ad
        int seconds = adBlockedCount * 10;
        int minutes = seconds / 60;
        // Under a minute of saved time, which means fewer than six blocked ads, is shown in
        // seconds: 5 ads give 50 seconds, while 7 ads give 70 seconds, which integer division
        // turns into 1 minute.
        if (minutes < 1) {
            adBlockViewHolder.title.setText(String.format(BrowserUtils.getStringById(R.string.ad_block_info_title), new Object[]{BrowserUtils.getPluralString(R.plurals.seconds_plural, seconds, Integer.valueOf(seconds))}));
        } else {
            adBlockViewHolder.title.setText(String.format(BrowserUtils.getStringById(R.string.ad_block_info_title), new Object[]{BrowserUtils.getPluralString(R.plurals.minutes_plural, minutes, Integer.valueOf(minutes))}));
        }
        // The plural resource picks the word form that fits the count and puts the number in.
        adBlockViewHolder.description.setText(BrowserUtils.getPluralString(R.plurals.ads_plural, adBlockedCount, Integer.valueOf(adBlockedCount)));
        adBlockViewHolder.count.setText(getPrintableCount(adBlockedCount));
        adBlockViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((SettingsPresenter) AdBlockInfoItem.this.presenter).shareAdBlockStats(adBlockViewHolder.itemView.getContext());
            }
        });
        adBlockViewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((SettingsPresenter) AdBlockInfoItem.this.presenter).resetAdBlockedCount();
                // getAdapterPosition is read at tap time rather than using the bound position, so
                // moves since binding are accounted for.
                AdBlockInfoItem.this.listener.onClear(adBlockViewHolder.getAdapterPosition());
            }
        });
    }

    /**
     * Shortens the count by truncating, not rounding, keeping its leading digits: 999 stays 999,
     * 1050 gives 1k, 1234 gives 1.2k, 45678 gives 45k, 123456 gives 123k, 2500000 gives 2.5M.
     * Values of a billion or more come back unchanged.
     */
    private String getPrintableCount(int count) {
        String text = String.valueOf(count);
        if (count < 1000) {
            return text;
        }
        // From 1000 to 1099 the second digit is 0, so only the first digit is shown, giving 1k
        // instead of 1.0k.
        if (count < 1100) {
            return text.charAt(0) + "k";
        } else if (count < 10000) {
            return text.charAt(0) + "." + text.charAt(1) + "k";
        } else if (count < 100000) {
            return "" + text.charAt(0) + text.charAt(1) + "k";
        } else if (count < 1000000) {
            return "" + text.charAt(0) + text.charAt(1) + text.charAt(2) + "k";
        } else if (count < 1100000) {
            return text.charAt(0) + "M";
        } else if (count < 10000000) {
            return text.charAt(0) + "." + text.charAt(1) + "M";
        } else if (count < 100000000) {
            return "" + text.charAt(0) + text.charAt(1) + "M";
        } else if (count >= 1000000000) {
            return text;
        } else {
            return "" + text.charAt(0) + text.charAt(1) + text.charAt(2) + "M";
        }
    }
}
