/*
 * Horizontal list adapter for the category strip. It starts with a single header entry and hands
 * binding, with payloads, to whichever item sits at each position. Category clicks go to the home
 * presenter.
 */
package app.mainpage.homescreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.media.list.ItemAdapter;
import app.media.list.ItemAdapter2;
import app.home.presenter.HomeContract;
import app.home.presenter.HomePresenter;

import java.util.List;

import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;

public class CategoryAdapter extends ItemAdapter {

    public HomeContract presenter;
    public ItemAdapter2 headerDelegate;

    public CategoryAdapter(HomeContract presenter) {
        this.presenter = presenter;

        headerDelegate = new DefaultCategoryHeaderDelegate();
        addItem(headerDelegate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        getItem(position).updateViewHolder(holder, position, payloads);
    }

    /**
     * viewType is used directly as a layout resource, and whatever it inflates is wrapped in a
     * CategoryViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new CategoryItem.CategoryViewHolder(view);
    }

    /**
     * Casts the presenter to HomePresenter, so any other HomeContract implementation throws
     * ClassCastException here.
     */
    public void onCategoryClick(CategoryData category, View view) {
        ((HomePresenter) presenter).onCategorySelected(category);
    }
}
