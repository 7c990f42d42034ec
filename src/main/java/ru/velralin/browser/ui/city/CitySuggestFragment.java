/*
 * Shows city suggestions in a ListView, filled either from a bundled asset file of default cities
 * or from a remote suggest service. Both sources share readerCallback, which parses the stream as
 * JSON or XML depending on useJson. The file load reports through autoDetectCallback and the
 * remote request through resultCallback, and both end in onCitiesLoaded. search delays each query
 * by posting message 0 to a CitySuggestHandler; loadDefaultCities and search both remove that
 * message. Calls to search made before onStart are stored and replayed there. The owning fragment
 * sets suggestUrl, suggestsHandler or jsonReader, context and defaultCitiesFile before searching.
 */
package ru.velralin.browser.ui.city;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quarevel.lib.loader.AssetsRequest;
import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.BaseRequestTaskSingleResult;
import com.quarevel.lib.loader.ConnectionChecker;
import com.quarevel.lib.manager.RequestTaskManager;
import com.quarevel.lib.suggests.ISuggestItem;
import com.quarevel.lib.suggests.SuggestJsonReader;
import com.quarevel.lib.suggests.BaseSuggestResult;
import com.quarevel.lib.suggests.SuggestHandler;
import com.quarevel.lib.suggests.SuggestXMLParser;
import com.quarevel.lib.suggests.city.CitySuggest;
import com.quarevel.lib.ui.BaseFragment;
import app.rate.LocaleHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

import ru.velralin.browser.R;

public class CitySuggestFragment extends BaseFragment {

    /**
     * The last remote request; search cancels it if it has not finished.
     */
    BaseRequestTaskSingleResult searchTask;
    private AssetsRequest fileLoadTask;
    BaseRequestTaskSingleResult.OnFinishExecutionListener resultCallback;
    private BaseRequestTaskSingleResult.OnFinishExecutionListener autoDetectCallback;
    BaseRequestTaskSingleResult.OnBackgroundWorkListener readerCallback;
    private boolean started;
    /**
     * Set together with pendingText when search is called before onStart; only the most recent
     * such text is kept.
     */
    private boolean hasPendingQuery;
    Context context;
    private String pendingText;
    /**
     * The latest non-empty query, stored each time a delayed message is posted.
     */
    String pendingQuery;
    private CitySuggestHandler handler;
    boolean useJson;
    String suggestUrl;
    SuggestHandler suggestsHandler;
    SuggestJsonReader jsonReader;
    AdapterView.OnItemClickListener itemClickListener;
    ListView listView;
    int layoutResId;
    CitySuggestAdapter adapter;
    String defaultCitiesFile;
    private View.OnClickListener itemButtonListener;
    private boolean showBottomDivider;
    private int dividerRes;

    /**
     * JSON parsing and the bottom divider are off unless the owner changes them.
     */
    public CitySuggestFragment() {
        useJson = false;
        showBottomDivider = false;
    }

    /**
     * Builds the request URL as suggestUrl plus the encoded query with leading whitespace
     * stripped; for example, "New York" encodes to "New+York". If encoding throws, the raw query
     * is used. The task is stored so a later search can cancel it.
     */
    static void requestSuggests(CitySuggestFragment fragment, String query) {
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String trimmed = query.replaceAll("^\\s+", "");
        String url = fragment.suggestUrl + trimmed;
        fragment.searchTask = RequestTaskManager.getInstance().executeRequestTask(url, 0, 0, fragment.resultCallback, fragment.readerCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        started = false;
        // The handler is created here, so loadDefaultCities and search depend on onCreate having
        // run.
        handler = new CitySuggestHandler(this, (byte) 0);
        readerCallback = new BaseRequestTaskSingleResult.OnBackgroundWorkListener() {

            @Override
            public boolean isConnectionAvailable() {
                return ConnectionChecker.isOnline(getActivity());
            }

            @Override
            public void doMoreOnBackground(BaseRequestResult response) {
            }

            @Override
            public BaseRequestResult onParseData(InputStream stream, int type, int resultsToShow) {
                BaseSuggestResult result = null;
                if (useJson) {
                    result = jsonReader.processJson(stream);
                } else {
                    // init runs before every parse because one handler instance is shared by every
                    // request.
                    suggestsHandler.init();
                    SuggestXMLParser parser = new SuggestXMLParser(suggestsHandler);
                    result = parser.parseSuggestsXML(new InputSource(stream));
                }
                return result;
            }
        };
        // Remote results are shown without the auto-detect entry; errorCode is ignored, and a null
        // or invalid result just hides the list.
        resultCallback = new BaseRequestTaskSingleResult.OnFinishExecutionListener() {

            @Override
            public void onFinish(BaseRequestResult result, int errorCode) {
                onCitiesLoaded((BaseSuggestResult) result, false);
            }
        };
        // Results of the default-cities file load go through this callback with autoDetect set to
        // true.
        autoDetectCallback = new BaseRequestTaskSingleResult.OnFinishExecutionListener() {

            @Override
            public void onFinish(BaseRequestResult result, int errorCode) {
                onCitiesLoaded((BaseSuggestResult) result, true);
            }
        };

        // The adapter starts with an empty list before any view exists; its layout comes from
        // layoutResId when that is positive, and from the library default otherwise.
        adapter = new CitySuggestAdapter(getActivity(), new ArrayList<>());
        adapter.buttonListener = itemButtonListener;
        if (layoutResId > 0) {
            adapter.layoutRes = layoutResId;
        } else {
            adapter.layoutRes = R.layout.kmlib_item_suggest;
        }
        // Defaults start loading at creation, so context and defaultCitiesFile must be set by
        // then; with a null file nothing is loaded.
        loadDefaultCities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.kmlib_fragment_suggest, null);
        listView = (ListView) view.findViewById(R.id.kmlib_suggest_fragment_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // A dividerRes of 0 keeps the ListView's default divider.
        if (dividerRes > 0) {
            listView.setDivider(getActivity().getResources().getDrawable(dividerRes));
        }
        View divider = view.findViewById(R.id.kmlib_suggest_fragment_bottom_divider);
        if (showBottomDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // The stored query is replayed once and the flag is cleared first.
        if (hasPendingQuery) {
            hasPendingQuery = false;
            search(pendingText);
        }
    }
    public final void loadDefaultCities() {
        // Drops any queued message 0, the delayed search posted by search.
        handler.removeMessages(0);
        if (defaultCitiesFile != null) {
            // A new AssetsRequest is made on every call; its parsed result arrives through
            // autoDetectCallback.
            fileLoadTask = new AssetsRequest(context, autoDetectCallback, readerCallback);
            fileLoadTask.execute(defaultCitiesFile);
        }
    }

    public final void search(String text) {
        if (!started) {
            hasPendingQuery = true;
            pendingText = text;
            return;
        }
        // These checks run only once the fragment has started; missing setup throws instead of
        // failing later.
        if (suggestUrl == null) {
            throw new IllegalStateException("suggestUrl not set");
        }
        if (!useJson && suggestsHandler == null) {
            throw new IllegalStateException("suggests XML handler not set");
        }
        if (useJson && jsonReader == null) {
            throw new IllegalStateException("JSON reader not set");
        }
        // Cancelling a running AsyncTask keeps its result from being delivered, so an older query
        // cannot overwrite a newer one.
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            searchTask.cancel(true);
        }
        // Empty text clears and hides the list without any request.
        if (text == null || text.isEmpty()) {
            handler.removeMessages(0);
            showEmpty();
            if (adapter != null) {
                adapter.clear();
            }
        } else {
            pendingQuery = text;
            // Debounce typing: only the last query within the delay is requested
            Message msg = handler.obtainMessage();
            msg.what = 0;
            handler.removeMessages(0);
            int delay = 500;
            // For example, typing "Mo" and then "Mos" within 500 ms removes the first message, so
            // only one message is sent, 500 ms after "Mos".
            handler.sendMessageDelayed(msg, delay);
        }
    }

    // With no cities to show the list is hidden.
    private void showEmpty() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public final void onCitiesLoaded(BaseSuggestResult response, boolean autoDetect) {
        // Failed and empty results only hide the list; the adapter keeps its previous items.
        if (response == null || !response.isValid()) {
            showEmpty();
            return;
        }
        ArrayList<? extends ISuggestItem> list = response.getItems();
        if (list.size() == 0) {
            showEmpty();
            return;
        }
        adapter.clear();
        adapter.addAll(list);
        // The divider is shown only for the default-cities list.
        adapter.showDivider = autoDetect;
        if (autoDetect) {
            // Put the auto-detect entry first and make sure the saved city is listed
            List<ISuggestItem> cities = adapter.items;
            CitySuggest city = new CitySuggest();
            // Title and name are set to the same localized text.
            city.title = city.name = LocaleHelper.getInstance().getString(R.string.auto_determine);
            cities.add(0, city);
            // The saved city is matched by name, and every item is cast to CitySuggest, so all
            // items must be of that type.
            CitySuggest savedCity = CityPrefs.getInstance().getCity();
            boolean hasSaved = false;
            Iterator<ISuggestItem> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                ISuggestItem cityInList = iterator.next();
                if (savedCity.name.equals(((CitySuggest) cityInList).name)) {
                    hasSaved = true;
                    break;
                }
            }
            if (!hasSaved) {
                // The saved city is inserted at index 1, right after the auto-detect entry; the
                // final order is then set by adapter.sort.
                adapter.items.add(1, savedCity);
            }
            adapter.sort();
        }
        // A single notification follows all the edits, since the items list is changed directly.
        adapter.notifyDataSetChanged();
        showContent();
    }
}
