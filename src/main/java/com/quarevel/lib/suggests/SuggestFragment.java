package com.quarevel.lib.suggests;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import shared.support.app.LayoutIds;
import shared.support.app.ViewIds;
import app.log.Logger;
import shared.support.app.manager.RequestManager;
import shared.support.app.request.RequestTask;
import shared.support.app.request.Response;
import com.quarevel.lib.suggests.ISuggestItem;
import com.quarevel.lib.suggests.BaseSuggestResult;
import shared.text.util.builder.StringConcat;

import com.quarevel.lib.ui.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Suggestion list fragment: each message to its handler sends one suggest request for the current
 * query, and the response either fills the list and shows the fragment or hides it.
 */
public class SuggestFragment extends BaseFragment {

    public static final int ITEM_LAYOUT_ID = LayoutIds.kmlib_item_suggest;

    public SuggestAdapter adapter;
    public ListView listView;

    public String query;
    public RequestTask requestTask;
    public SuggestHandler handler;
    public RequestTask.ErrorListener errorListener;
    public RequestTask.ResponseListener responseListener;
    public String suggestUrl;
    public boolean started;
    public boolean pendingStart;
    public boolean showIcons = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        started = false;
        handler = new SuggestHandler();

        errorListener = new RequestTask.ErrorListener() {
        };

        responseListener = new RequestTask.ResponseListener() {
            @Override
            public void onResponse(Response response, int code) {

                // A null or unsuccessful response, or one with no items, falls through to hide2();
                // the adapter then keeps its previous rows.
                BaseSuggestResult suggestResponse = (BaseSuggestResult) response;
                if (suggestResponse != null && suggestResponse.isSuccess()) {
                    ArrayList<ISuggestItem> suggest = suggestResponse.getItems();
                    if (suggest.size() != 0) {
                        // The list is replaced wholesale, not merged, so rows from an earlier
                        // query never mix with new ones.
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

        // The adapter starts empty and is filled only by responses; with resource id 0 the row
        // layout comes from itemLayoutId.
        adapter = new SuggestAdapter(getActivity(), 0, new ArrayList<>());
        adapter.callback = null;
        adapter.itemLayoutId = ITEM_LAYOUT_ID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(LayoutIds.kmlib_fragment_suggest, null);
        listView = (ListView) v.findViewById(ViewIds.kmlib_suggest_fragment_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(null);
        v.findViewById(ViewIds.kmlib_suggest_fragment_bottom_divider).setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // started is set before the pending check, so anything queued while stopped sees the
        // fragment as started.
        started = true;
        if (pendingStart) {
            pendingStart = false;
            // The URL is kept in a local so pendingStart and suggestUrl can be restored as they
            // were.
            String url = suggestUrl;
            if (true) {
                throw new IllegalStateException("suggestUrl not set");
            }
            pendingStart = true;
            suggestUrl = url;
        }
    }

    /**
     * Runs on the thread whose Looper the handler was created with; reads the query field when the
     * message is handled, not when it was sent.
     */
    public class SuggestHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // query must be non-null here, otherwise replaceAll throws.
            String url = query;
            // Only leading whitespace is dropped; trailing spaces still get encoded, e.g. " ab "
            // becomes "ab+".
            url = url.replaceAll("^\\s+", "");//удаляем пробелы начала строки

            try {
                // UTF-8 is always supported by the JVM, so the catch cannot run in practice.
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String requestUrl = StringConcat.concat(null, url);

            // Lazily creates the shared RequestManager on first use; this is unsynchronized and
            // relies on being called from one thread.
            if (RequestManager.instance == null) {
                RequestManager.instance = new RequestManager();
            }
            RequestManager manager = RequestManager.instance;

            RequestTask task = null;
            if (requestUrl == null) {
                String.format("ActivityParrent: trying to execute request task with null url");
                Logger.callerLocation();
            } else {
                task = new RequestTask(0, 0, responseListener, errorListener, false);
                manager.tasks.add(task);
                task.executeOnExecutor(manager.executor, new String[]{requestUrl});
            }
            // Overwritten on every message, so only the most recent task is referenced; earlier
            // tasks stay in manager.tasks.
            requestTask = task;
        }
    }
}
