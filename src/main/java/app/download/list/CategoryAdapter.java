/*
 * Shows the download categories as a selectable list and turns a tap into a filter change.
 * onCreateViewHolder attaches a click listener that calls selectCategory. selectCategory moves the
 * single highlighted position, redraws the two affected rows, hands the chosen category to the
 * DownloadPresenter behind actions and asks it to reload. onBindViewHolder reads selectedPosition
 * to tint and activate only that row.
 */
package app.download.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.ui.DownloadCategory;
import app.download.ui.DownloadPresenter;
import app.download.ui.DownloadView;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;

import java.util.List;

import ru.velralin.browser.R;

public class CategoryAdapter extends RecyclerView.Adapter {
    public List<DownloadCategory> categories;
    /**
     * Index into categories of the highlighted row; it starts at 0, so the first category is shown
     * as selected before any tap.
     */
    public int selectedPosition;
    /**
     * Expected to be a DownloadPresenter, because selectCategory casts it to one.
     */
    public DownloadView actions;

    public CategoryAdapter(List<DownloadCategory> filters, DownloadView actions) {
        this.categories = filters;
        this.actions = actions;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryHolder catHolder = (CategoryHolder) holder;
        final boolean selected = (position == selectedPosition);
        DownloadCategory category = categories.get(position);

        catHolder.title.setText(category.titleRes);
        catHolder.icon.setImageResource(category.iconRes);
        // The selected row gets a white icon and every other row gets charcoal grey, so rebinding
        // a row after a selection change also restores its tint.
        catHolder.icon.setColorFilter(BrowserUtils.getColorCompat(selected ? R.color.white : R.color.charcoal_grey));
        catHolder.itemView.setActivated(position == selectedPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ViewUtils.inflateView(parent, R.layout.item_download_category, parent, false);
        CategoryHolder holder = new CategoryHolder(itemView);

        // The position is read when the tap happens rather than when the holder is created,
        // because a holder is reused for different rows.
        holder.itemView.setOnClickListener(v -> selectCategory(holder.getAdapterPosition()));
        return holder;
    }

    public final void selectCategory(int position) {
        int previousSelected = selectedPosition;
        selectedPosition = position;
        // Redraw the previously and the newly selected rows
        notifyItemChanged(previousSelected);
        notifyItemChanged(selectedPosition);
        DownloadPresenter presenter = (DownloadPresenter) actions;
        presenter.categoryFilter = categories.get(position);
        presenter.reloadDownloads();
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public CategoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.download_category_textView);
            icon = itemView.findViewById(R.id.download_category_imageView);
        }
    }
}
