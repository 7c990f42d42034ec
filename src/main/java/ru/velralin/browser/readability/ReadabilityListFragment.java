/*
 * Lists saved readability items. onCreate loads the manager's stored items from disk before
 * onCreateView builds an adapter over the manager's list. Tapping a completed item loads it into
 * the UI controller and switches to the web state. Swiping a row only marks it so the adapter
 * shows its delete/cancel buttons, and the empty-list text is toggled on the first build and again
 * on each adapter data update.
 */
package ru.velralin.browser.readability;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.OnDataUpdatedListener;
import ru.velralin.browser.ui.SwipeListViewTouchListener;

public class ReadabilityListFragment extends BaseSearchFragment {
    /**
     * The class name serves as the tag, so findInstance and getInstance can locate an already
     * added instance.
     */
    public static final String FRAGMENT_TAG = ReadabilityListFragment.class.getName();

    private TextView                mTextEmpty;
    private ListView                mListView;
    private ReadabilityListAdapter  mAdapter;


    public static ReadabilityListFragment findInstance(FragmentManager pFragmentManager) {
        return (ReadabilityListFragment) pFragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }


    /**
     * Returns the existing fragment if one is tagged. Otherwise it replaces the contents of
     * fragment_container with a new one. The commit runs asynchronously, so a new instance is not
     * yet attached when it is returned.
     */
    public static ReadabilityListFragment getInstance(FragmentManager pFragmentManager) {
        ReadabilityListFragment readabilityListFragment = findInstance(pFragmentManager);

        if (readabilityListFragment == null) {
            readabilityListFragment = new ReadabilityListFragment();

            FragmentTransaction transaction = pFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, readabilityListFragment, FRAGMENT_TAG);
            transaction.commit();
        }

        return readabilityListFragment;
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here runs before onCreateView, so getData already holds the stored items when
        // the adapter is built.
        ReadabilityListManager.getInstance().loadInfosFromDisk();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.ui_readability_fragment, container, false);

        mListView = (ListView) v.findViewById(R.id.ui_readability_fragment_listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ReadabilityDataItem itemData = mAdapter.getItem(position);

                // Taps on items still in progress are ignored.
                if(itemData.getCompleted()) {
                    getSearch().getUiController().loadReadabilityItem(itemData);
                    getSearch().getWindowsModule().openWebState();
                }
            }
        });

        mTextEmpty = (TextView) v.findViewById(R.id.ui_readability_fragment_listview_textview_empty);

        // The adapter is built over the manager's own list object rather than a separate list.
        ArrayList<ReadabilityDataItem> infos = ReadabilityListManager.getInstance().getData();
        mAdapter = new ReadabilityListAdapter(getActivity(), R.layout.item_readability, infos, new OnDataUpdatedListener() {
            @Override
            public void onDataUpdated() {
                updatedData();
            }
        });


        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

        ReadabilityListManager.getInstance().setAdapter(mAdapter);

        initSwipe();
        // The first call sets the empty text for the initial contents, because the listener fires
        // only on later changes.
        updatedData();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * initSwipe
     *
     * swipe on an item prepares it for deletion in ReadabilityListAdapter
     */
    private void initSwipe(){

        SwipeListViewTouchListener touchListener = new SwipeListViewTouchListener(mListView, new SwipeListViewTouchListener.DismissCallbacks()
        {
            @Override
            public boolean canDismiss(int position)
            {
                // Every row can be swiped.
                return true;
            }

            @Override
            public void onDismiss(ListView listView, int pPosition)
            {
                // The swipe does not delete anything; removal happens only when the row's delete
                // button is pressed.
                mAdapter.setIndexPreparedItemForDelete(pPosition);
            }
        });

        mListView.setOnTouchListener(touchListener);
        mListView.setOnScrollListener(touchListener.makeScrollListener());

    }


    /**
     * updatedData
     *
     * shows the empty text when the list has no items
     */
    private void updatedData() {
        // mAdapter is assigned only when the adapter constructor returns, so this guard covers any
        // call made before then.
        if(mAdapter != null){
            if(mAdapter.getCount() > 0){
                mTextEmpty.setVisibility(View.GONE);
            }else{
                mTextEmpty.setVisibility(View.VISIBLE);
            }
        }
    }
} // CLASS  READABILITY LIST FRAGMENT
