/*
 * Shows a list of suggestions for a typed query. A message to the handler builds a request URL
 * from suggestUrl plus the URL-encoded query and passes it to the RequestTaskManager. The finish
 * listener then fills the adapter and shows or hides the fragment. The background listener parses
 * the response stream and checks connectivity, and its parser here returns null until the host
 * replaces it. query, suggestUrl and both listeners are shared fields that the handler reads only
 * when a message arrives, so they must hold their values by then.
 */
package com.quarevel.lib.suggests;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarevel.lib.R;
import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.BaseRequestTaskSingleResult;
import com.quarevel.lib.loader.ConnectionChecker;
import com.quarevel.lib.manager.RequestTaskManager;
import com.quarevel.lib.suggests.ISuggestItem;
import com.quarevel.lib.suggests.BaseSuggestResult;

import com.quarevel.lib.ui.BaseFragment;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SuggestFragment extends BaseFragment {

    /**
     * Row layout handed to the adapter for every suggestion row.
     */
    public static final int ITEM_LAYOUT_ID = R.layout.kmlib_item_suggest;

    public SuggestAdapter adapter;
    public ListView listView;

    public String query;
    public BaseRequestTaskSingleResult requestTask;
    /**
     * Created in onCreate; each message sent to it starts a request for the current query.
     */
    public SuggestHandler handler;
    /** Reads the response stream into a BaseSuggestResult; set it to a reader of the suggest format. */
    public BaseRequestTaskSingleResult.OnBackgroundWorkListener backgroundWorkListener;
    public BaseRequestTaskSingleResult.OnFinishExecutionListener responseListener;
    public String suggestUrl;
    public boolean started;
    public boolean pendingStart;
    public boolean showIcons = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        started = false;
        handler = new SuggestHandler();

        // Without a reader set by the host no result is parsed, so each response hides the list.
        backgroundWorkListener = new BaseRequestTaskSingleResult.OnBackgroundWorkListener() {
            @Override
            public BaseRequestResult onParseData(InputStream stream, int type, int resultsToShow) {
                return null;
            }

            @Override
            public void doMoreOnBackground(BaseRequestResult results) {
            }

            @Override
            public boolean isConnectionAvailable() {
                return ConnectionChecker.isOnline(getActivity());
            }
        };

        responseListener = new BaseRequestTaskSingleResult.OnFinishExecutionListener() {
            @Override
            public void onFinish(BaseRequestResult response, int code) {

                // The cast assumes the parser returned a BaseSuggestResult; a null result passes
                // the cast and leads to hide2.
                BaseSuggestResult suggestResponse = (BaseSuggestResult) response;
                if (suggestResponse != null && suggestResponse.isValid()) {
                    ArrayList<? extends ISuggestItem> suggest = suggestResponse.getItems();
                    // An empty item list is handled like a failed response: the old rows stay in
                    // the adapter, but the fragment is hidden.
                    if (suggest.size() != 0) {
                        // Clearing first replaces the rows instead of appending, so 3 items
                        // arriving after a result of 5 leave exactly 3 rows.
                        adapter.clear();
                        for (ISuggestItem item : suggest) {
                            adapter.add(item);
                        }
                        adapter.notifyDataSetChanged();

                        show2();
                        return;
                    }
                }

                hide2();
            }
        };

        // Starts empty; rows come only from responseListener.
        adapter = new SuggestAdapter(getActivity(), 0, new ArrayList<>());
        adapter.setOnClickListener(null);
        adapter.setItemLayoutId(ITEM_LAYOUT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.kmlib_fragment_suggest, null);
        listView = (ListView) v.findViewById(R.id.kmlib_suggest_fragment_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(null);
        v.findViewById(R.id.kmlib_suggest_fragment_bottom_divider).setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        started = true;
        // A pending start needs suggestUrl: if it is null an IllegalStateException is thrown,
        // otherwise pendingStart and suggestUrl end with the values they had before.
        if (pendingStart) {
            pendingStart = false;
            String url = suggestUrl;
            if (url == null) {
                throw new IllegalStateException("suggestUrl not set");
            }
            pendingStart = true;
            suggestUrl = url;
        }
    }

    public class SuggestHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // query must be non-null when a message arrives, or replaceAll throws.
            String url = query;
            // Only leading whitespace is removed, so "  new york " encodes to "new+york+".
            url = url.replaceAll("^\\s+", "");//удаляем пробелы начала строки

            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Without a suggest URL there is no request; the manager logs the null url.
            String requestUrl = suggestUrl == null ? null : suggestUrl + url;

            RequestTaskManager manager = RequestTaskManager.getInstance();

            // Overwritten on every message, so only the most recent task is referenced; earlier
            // tasks stay in the manager's task list.
            requestTask = manager.executeRequestTask(requestUrl, 0, 0, responseListener, backgroundWorkListener, false);
        }
    }
}
