/*
 * Lists search engines as radio buttons with one checked at a time. The selected position lives in
 * SingleChoiceAdapter, and binding checks the button whose position matches it. A click selects
 * that engine and then reports its id to the listener.
 */
package app.settings.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.search.model.SearchEngineItem;
import app.ui.util.ViewUtils;
import common.SingleChoiceAdapter;

import java.util.List;

import ru.velralin.browser.R;

public class RadioAdapter extends SingleChoiceAdapter {
    public List<SearchEngineItem> options;
    public RadioSelectListener listener;

    public interface RadioSelectListener {
        void onSelected(int id);
    }

    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        public RadioButton button;

        public RadioViewHolder(View view) {
            super(view);
            this.button = (RadioButton) view.findViewById(R.id.item_settings_radio_btn);
        }
    }

    public RadioAdapter(List<SearchEngineItem> list, SearchEngineItem searchEngineItem, RadioSelectListener radioSelectListener) {
        this.options = list;
        this.listener = radioSelectListener;
        // indexOf matches by equals and gives -1 when the current engine is not in the list, which
        // matches no row when binding.
        super.setSelectedPosition(list.indexOf(searchEngineItem));
    }

    public int getItemCount() {
        return this.options.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
        SearchEngineItem searchEngineItem = this.options.get(position);
        radioViewHolder.button.setText(searchEngineItem.name);
        // Only the row at selectedPosition is checked; every other button, recycled or not, is
        // unchecked here.
        radioViewHolder.button.setChecked(this.selectedPosition == position);
        radioViewHolder.button.setOnClickListener(view -> onOptionClick(radioViewHolder, view));
    }

    public void onOptionClick(RadioViewHolder radioViewHolder, View view) {
        // Uses the holder's adapter position as it is at click time.
        SearchEngineItem searchEngineItem = this.options.get(radioViewHolder.getAdapterPosition());
        select(searchEngineItem);
        this.listener.onSelected(searchEngineItem.id);
    }

    public void select(SearchEngineItem searchEngineItem) {
        // Matching is by equals, so with duplicate options the first equal one is selected.
        super.setSelectedPosition(this.options.indexOf(searchEngineItem));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new RadioViewHolder(ViewUtils.inflateView(viewGroup, R.layout.item_settings_radio, viewGroup, false));
    }
}
