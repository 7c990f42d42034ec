/*
 * RecyclerView adapter that lists night mode themes, each row with an icon, a title and a check
 * mark on the selected row. A tap asks the presenter to apply the theme, moves the selection and
 * logs the theme title to analytics. Moving the selection posts partial updates with the
 * "selection" payload, and the payload-aware bind then toggles only the check mark instead of
 * rebinding the whole row.
 */
package app.ui.nightmode;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.ui.nightmode.model.NightModeTheme;
import app.ui.nightmode.presenter.NightModePresenter;
import app.util.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.R;

public class NightModeAdapter extends RecyclerView.Adapter {

    public List<NightModeTheme> items = new ArrayList<>();
    public NightModePresenter listener;
    /**
     * Row index that shows the check mark. It starts at 0, so the first row appears checked until
     * setSelected runs.
     */
    public int selectedPosition;

    public NightModeAdapter(NightModePresenter listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((ModeViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads){
        ModeViewHolder itemHolder = (NightModeAdapter.ModeViewHolder) holder;
        // Updates from setSelected carry "selection", so a selection change does not reload the
        // icon and text.
        if (payloads.isEmpty()) {
            bindView(itemHolder, position);
        } else if (payloads.contains("selection")) {
            itemHolder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_night_mode_selector, parent, false);
        return new ModeViewHolder(itemView);
    }

    public void bindView(NightModeAdapter.ModeViewHolder holder, final int position) {
        final NightModeTheme item = items.get(position);
        holder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(BrowserUtils.getStringById(item.titleRes));
        // Each full bind replaces the click listener, so a recycled holder acts for the row it was
        // last bound to.
        holder.itemView.setOnClickListener(v -> {
            listener.applyTheme(items.get(holder.getAdapterPosition()));
            setSelected(items.get(position));
            Analytics.logNightModeChanged(holder.name.getText().toString());
        });
    }

    public void setSelected(NightModeTheme item) {
        int prev = selectedPosition;
        selectedPosition = items.indexOf(item);
        // Both the old and the new index are notified. For example, moving from 0 to 2 clears the
        // mark on row 0 and draws it on row 2; if the two are equal, that row is refreshed twice.
        notifyItemChanged(prev, "selection");
        notifyItemChanged(selectedPosition, "selection");
    }

    public static class ModeViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView check;

        public ModeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_night_mode_icon);
            name = itemView.findViewById(R.id.item_night_mode_name);
            check = itemView.findViewById(R.id.item_night_mode_check);
        }
    }
}
