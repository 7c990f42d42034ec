/*
 * Header row for the category section, with show and hide buttons that ask the home presenter to
 * expand or collapse the categories. A collapse group hands it its CollapseState through setState.
 * After that, a "mode" payload only swaps which button is visible, while any other update rebinds
 * the padding and click handlers.
 */
package app.mainpage.homescreen.adapter;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.core.list.CollapseState;
import app.browser.core.list.CollapseStateListener;
import app.media.list.DelegateItem;
import app.home.presenter.HomeContract;
import app.home.presenter.HomePresenter;
import app.main.style.MainPageStyle;

import java.util.List;

import ru.velralin.browser.R;

public class CategoryHeaderDelegate extends DelegateItem implements CollapseStateListener {

    public HomeContract presenter;
    public CollapseState state;

    public CategoryHeaderDelegate(HomeContract presenter) {
        this.presenter = presenter;
    }

    /**
     * The stored state is read on each "mode" update, so it must be set before such a payload
     * arrives or state.expanded throws.
     */
    @Override
    public void setState(CollapseState state) {
        this.state = state;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

        // Side padding comes from the main page style so the header lines up with the other rows;
        // top and bottom padding are zero.
        int padding = MainPageStyle.getPadding(holder.itemView.getContext());
        holder.itemView.setPadding(padding, 0, padding, 0);

        viewHolder.showButton.setOnClickListener(view -> {
            ((HomePresenter) presenter).showCategories();
        });

        viewHolder.hideButton.setOnClickListener(view -> {
            ((HomePresenter) presenter).hideCategories();
        });
    }

    @Override
    public void updateViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.contains("mode")) {
            // Change expand/collapse button appearance on state changes
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            // Expanded shows only the hide button and collapsed shows only the show button; GONE
            // takes the hidden one out of the layout.
            if (state.expanded) {
                viewHolder.showButton.setVisibility(View.GONE);
                viewHolder.hideButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.showButton.setVisibility(View.VISIBLE);
                viewHolder.hideButton.setVisibility(View.GONE);
            }
        } else {
            bindViewHolder(holder, position);
        }
    }

    /**
     * There is a single header, so both checks return true and a list diff never replaces or
     * rebinds it on its own.
     */
    @Override
    public boolean isSameItem(DelegateItem other) {
        return true;
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_category_header;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageButton showButton;
        public ImageButton hideButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            showButton = (ImageButton) itemView.findViewById(R.id.item_category_header_show);
            hideButton = (ImageButton) itemView.findViewById(R.id.item_category_header_hide);
        }
    }

}
