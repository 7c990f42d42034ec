/*
 * List adapter that shows the search engines held by SearchEngineManager, one row per engine, with
 * a check image on the current engine's row. The list and the current position are read from the
 * manager when the adapter is built. updateDataList re-reads the list and setCurrent moves the
 * mark. Neither one redraws the list, so the caller has to. When a click listener is set, each
 * row's layout gets it, tagged with the row position.
 */
package ru.velralin.browser.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velralin.browser.R;

/**
 * Класс, для реализации адаптера отображения списка строк поиска.
 */
class SearchEngineAdapter extends ArrayAdapter<SearchEngine> {

    private LayoutInflater mLayoutInflater;
    /**
     * getCount and getItem read this list rather than ArrayAdapter's own storage, so items passed
     * to ArrayAdapter.add are not shown.
     */
    private ArrayList<SearchEngine> mDataList;
    private int mCurrent;
    private View.OnClickListener mClickListener;

    SearchEngineAdapter(Context pContext,
                        int pResource) {
        super(pContext, pResource);
        init();
    }

    private void init() {
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mDataList = SearchEngineManager.getInstance().getListEngine();
        mCurrent = SearchEngineManager.getInstance().getPositionCurrentItem();
    }

    @Override
    public View getView(int pPosition,
                        View pConvertView,
                        ViewGroup pParent) {
        View lView = pConvertView;
        if (lView == null) {
            lView = mLayoutInflater.inflate(R.layout.item_search_engine,
                    pParent,
                    false);
        }
        ((TextView) lView.findViewById(R.id.search_engine_item_name))
                .setText(mDataList.get(pPosition).getNameEngine());
        // Both branches set visibility, because a recycled row may still show the mark from an
        // earlier position.
        if (mCurrent == pPosition) {
            ((ImageView) lView.findViewById(R.id.search_engine_item_selected_imageview))
                    .setVisibility(View.VISIBLE);
        } else {
            ((ImageView) lView.findViewById(R.id.search_engine_item_selected_imageview))
                    .setVisibility(View.INVISIBLE);
        }
        // The position tag lets one shared listener find the clicked row through getTag. Rows
        // bound before the listener is set get it only when they are bound again.
        if (mClickListener != null) {
            View lClickView = lView.findViewById(R.id.search_engine_item_layout);
            lClickView.setOnClickListener(mClickListener);
            lClickView.setTag(pPosition);
        }
        return lView;
    }

    @Override
    public SearchEngine getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Only the mark's position changes; rows already on screen stay as they are until they are
     * bound again.
     */
    public void setCurrent(int pPosition) {
        mCurrent = pPosition;
    }

    public void updateDataList() {
        mDataList = SearchEngineManager.getInstance().getListEngine();
    }

    public void setClickListener(View.OnClickListener pClickListener) {
        mClickListener = pClickListener;
    }
}
