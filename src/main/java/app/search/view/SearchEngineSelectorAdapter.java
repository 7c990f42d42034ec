/*
 * Lists search engines in a RecyclerView, each row showing an icon, a name and a check mark that
 * is visible only on the row at selectedPosition. A row click first reports the engine to the
 * listener, then calls selectEngine, which moves the selection and rebinds the old and new rows
 * with a "selection" payload so only their check marks change. The engines list is public and is
 * replaced from outside before a full refresh.
 */
package app.search.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.search.model.SearchEngineItem;
import app.ui.util.ViewUtils;
import ru.velralin.browser.R;

public class SearchEngineSelectorAdapter extends RecyclerView.Adapter<SearchEngineSelectorAdapter.EngineViewHolder> {

    public List<SearchEngineItem> engines = new ArrayList<>();
    public OnEngineSelectedListener listener;
    /**
     * Index of the checked row; it starts at 0, so the first engine is checked until selectEngine
     * runs, and it becomes -1 after selecting an engine not in the list, which matches no row.
     */
    public int selectedPosition;

    public SearchEngineSelectorAdapter(OnEngineSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EngineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewUtils.inflateView(parent, R.layout.item_search_engine_selector, parent, false);
        return new EngineViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return engines.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EngineViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without a payload the row is fully rebound; a "selection" payload only toggles the check
        // mark, and any other payload leaves the row as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (payloads.contains("selection")) {
            int visibility = selectedPosition == position ? View.VISIBLE : View.GONE;
            holder.checkView.setVisibility(visibility);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull EngineViewHolder holder, int position) {
        SearchEngineItem item = engines.get(position);
        int visibility = selectedPosition == position ? View.VISIBLE : View.GONE;
        holder.checkView.setVisibility(visibility);
        holder.icon.setImageResource(item.iconRes);
        holder.nameView.setText(item.name);
        holder.itemView.setOnClickListener(v -> {
            listener.onEngineSelected(engines.get(holder.getAdapterPosition()));
            selectEngine(engines.get(position));
        });
    }

    public void selectEngine(SearchEngineItem engine) {
        int lastSelectedPosition = selectedPosition;
        selectedPosition = engines.indexOf(engine);
        notifyItemChanged(lastSelectedPosition, "selection");
        notifyItemChanged(selectedPosition, "selection");
    }

    public interface OnEngineSelectedListener {
        void onEngineSelected(SearchEngineItem engine);
    }

    public static class EngineViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public ImageView checkView;

        public EngineViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_wizard_search_icon);
            nameView = view.findViewById(R.id.item_wizard_search_name);
            checkView = view.findViewById(R.id.item_wizard_search_check);
        }
    }
}
