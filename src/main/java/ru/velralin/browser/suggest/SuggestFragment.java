/*
 * Shows a list of search suggestions for the text held in the fragment's "query" argument, merging
 * server results with matching history URLs. refreshSuggestions cancels any earlier request and
 * starts a new one through RequestTaskManager. loadCallback parses the XML response with a SAX
 * handler, and in doMoreOnBackground it prepends history matches read from the history content
 * provider. resultListener then hands the data to showResult unless the fragment has been paused.
 * showResult refills the suggestItems list that the adapter reads, then shows or hides the panel,
 * and a click either copies a suggestion into the head bar's query or opens it as a URL.
 */
package ru.velralin.browser.suggest;

import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarevel.lib.loader.BaseRequestResult;
import com.quarevel.lib.loader.BaseRequestTaskSingleResult;
import com.quarevel.lib.loader.ConnectionChecker;
import com.quarevel.lib.manager.RequestTaskManager;
import com.quarevel.lib.view.ViewUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import app.log2.Logger;
import app.di.DeviceType;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import ru.velralin.browser.URLConst;
import app.database.HistoryColumn;
import ru.velralin.browser.data.ItemSuggestData;
import ru.velralin.browser.data.SuggestsData;
import ru.velralin.browser.db.history.DataHistoryProvider;
import ru.velralin.browser.ui.BaseSearchFragment;
import app.browser.ui.BrowserScreen;
import app.ui.head.HeadPresenter;

public class SuggestFragment extends BaseSearchFragment {

	SuggestAdapter adapter;
	private ListView suggestList;
	private BaseRequestTaskSingleResult currentRequest;
	/**
	 * Handed to the adapter in onCreate; showResult clears and refills this same list instead of
	 * replacing it.
	 */
	private List<ItemSuggestData> suggestItems;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private BaseRequestTaskSingleResult.OnFinishExecutionListener resultListener;
	private BaseRequestTaskSingleResult.OnBackgroundWorkListener loadCallback;
	private View.OnClickListener itemClickListener;
	/**
	 * Query of the latest request started; showResult uses its length, not the current argument.
	 */
	private String query;
	/**
	 * Reused buffer for the SQL selection and sort strings in queryHistory; each build starts with
	 * setLength(0).
	 */
	private StringBuilder queryBuilder = new StringBuilder(128);
	private boolean cancelled;

	public static SuggestFragment find(FragmentManager fm) {
		return (SuggestFragment) fm.findFragmentByTag("suggest_fragment");
	}

	/**
	 * Returns the fragment found by tag, or adds a new one hidden in the suggest container with an
	 * empty "query" argument, so refreshSuggestions does nothing until a real query is set.
	 */
	public static SuggestFragment findOrCreate(FragmentManager fm) {
		SuggestFragment res = find(fm);

		if (res == null) {
			res = new SuggestFragment();

			final Bundle arguments = new Bundle();
			arguments.putString("query", "");
			res.setArguments(arguments);

			fm.beginTransaction()
					.replace(R.id.ui_main_suggest_container, res,
							"suggest_fragment").hide(res).commit();
		}

		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs when the request finishes; a result arriving after onPause is dropped, so a paused
		// fragment's list is left unchanged.
		resultListener = new BaseRequestTaskSingleResult.OnFinishExecutionListener() {
			@Override
			public final void onFinish(final BaseRequestResult result, final int errorCode) {
				if (!cancelled) {
					showResult((SuggestsData) result);
				}
			}
		};

		// Hooks the request task calls: onParseData turns the response stream into SuggestsData
		// (or null on failure), and doMoreOnBackground prepends history matches to that parsed
		// result.
		loadCallback = new BaseRequestTaskSingleResult.OnBackgroundWorkListener() {
			@Override
			public final BaseRequestResult onParseData(final InputStream inputStream, final int type,
					final int resultsToShow) {
				return parseResult(new InputSource(inputStream));
			}

			@Override
			public final boolean isConnectionAvailable() {
				return ConnectionChecker.isOnline(getActivity());
			}

			@Override
			public final void doMoreOnBackground(final BaseRequestResult result) {
				onDataLoaded(result);
			}
		};

		// Each row view carries its target string as a tag. A click on an ImageView puts that text
		// into the head bar's search field, and a click on any other view opens it as a URL. The
		// list is hidden first in both cases.
		itemClickListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				final String url = (String) v.getTag();
				hide2();
				if (v instanceof ImageView) {
					getHeadController().setQuery(url, false, true);
				} else {
					pageController.openUrl(url, true);
				}

			}
		};

		suggestItems = new ArrayList<>();
		adapter = new SuggestAdapter(getActivity(), R.layout.item_suggest, suggestItems);

		// Registered on tablets by onConfigurationChanged so row width and offset follow the head
		// bar after a rotation.
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public final void onGlobalLayout() {
				updateAdapterSize();
				adapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.ui_suggest_fragment,
				container, false);

		adapter.setOnClickListener(itemClickListener);

		suggestList = (ListView) view.findViewById(R.id.ui_suggest_list);

		// Non-selectable divider image added after the last suggestion row.
		final ImageView tailView = new ImageView(getActivity());
		tailView.setImageResource(R.drawable.img_suggest_divider);
		suggestList.addFooterView(tailView, null, false);
		suggestList.setAdapter(adapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared before refreshing, because refreshSuggestions returns early while cancelled is
		// set.
		cancelled = false;
		refreshSuggestions();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Marks the suggest state cancelled until the next resume; refreshSuggestions and late
		// results both check it.
		cancelled = true;
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);

		// Becoming visible re-requests suggestions for the current argument.
		if (!hidden) {
			refreshSuggestions();
		}
	}

	/**
	 * Triggers update of suggested items list.
	 */
	public final void refreshSuggestions() {
		// Three guards come first: not attached, an empty query (the state findOrCreate leaves),
		// or paused. Any of them returns before the previous request is cancelled, so that request
		// keeps running.
		if (!isAdded()) {
			return;
		}

		Bundle args = getArguments();
		String query = args.getString("query");
		if (TextUtils.isEmpty(query)) {
			return;
		}

		if (cancelled) {
			return;
		}

		// At most one request is kept; the previous one is cancelled before the new one replaces
		// it in currentRequest.
		if (currentRequest != null) {
			currentRequest.cancel(true);
		}

		// Remembered for showResult, which passes its length to the adapter.
		this.query = query;
		String url = URLConst.getSuggestUrl(query);
		currentRequest = RequestTaskManager.getInstance().executeRequestTask(url, 0, 0,
				resultListener, loadCallback);
	}

	/**
	 * Synchronized on the fragment like onDataLoaded. A null result (parse failure) or a missing
	 * list empties the rows and hides the panel.
	 */
	private synchronized void showResult(final SuggestsData result) {
		suggestItems.clear();
		if (result != null && result.getSuggestData() != null) {
			List<ItemSuggestData> items = result.getSuggestData();
			if (items.size() > 0) {
				suggestItems.addAll(items);
			}
			// Passes the length of the query this request was sent for, e.g. 3 for "goo", even if
			// the argument has changed since.
			adapter.setIndex(query.length());
			updateAdapterSize();
			suggestList.smoothScrollToPosition(0);
			adapter.notifyDataSetChanged();
			// Visibility follows the adapter's count: no rows hides the panel, and any row shows
			// it.
			if (adapter.getCount() == 0) {
				hide2();
			} else {
				show2();
			}
		} else {
			hide2();
			adapter.notifyDataSetChanged();
		}
	}

	// The head bar of the current screen, whose search field the list lines up with.
	private HeadPresenter getHeadController() {
		return (HeadPresenter) ((BrowserScreen) pageController.getScreen()).head;
	}

	/**
	 * Copies width and offset from the head presenter into the adapter fields, then redraws the
	 * rows.
	 */
	public final void updateAdapterSize() {
		final HeadPresenter headController = getHeadController();
		adapter.suggestWidth = headController.getSuggestWidth();
		adapter.suggestOffset = headController.getSuggestOffset();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs from doMoreOnBackground and edits the parsed list in place, looking up history with the
	 * current "query" argument. Each history match is inserted at index 0, so their order flips:
	 * history rows A, B, C (newest first) end up as C, B, A ahead of the server suggestions.
	 */
	private synchronized void onDataLoaded(BaseRequestResult result) {
		if (result != null) {
			SuggestsData data = (SuggestsData) result;
			ArrayList<ItemSuggestData> historyResult = queryHistory(getArguments().getString("query"));
			ArrayList<ItemSuggestData> suggestItems = data.getSuggestData();
			for (ItemSuggestData item : historyResult) {
				suggestItems.add(0, item);
			}
		}
	}

	/**
	 * Loads up to three matching URLs from history storage.
	 * @param query user-defined query text.
	 */
	private ArrayList<ItemSuggestData> queryHistory(final String query) {
		ArrayList<ItemSuggestData> items = new ArrayList<>();
		final ContentResolver cr = getActivity().getContentResolver();
		final String[] projection = {
				HistoryColumn.URL_READABLE.toString()
		};
		// The shared builder is emptied before each use; otherwise the selection and sort strings
		// would run together.
		queryBuilder.setLength(0);
		// Matches rows whose item type is not "3" and whose readable URL starts with the query,
		// either bare or after one of four scheme or www prefixes. The six ? placeholders bind to
		// whereArgs in order.
		final String where = queryBuilder.append(HistoryColumn.ITEM_TYPE.toString())
				.append(" != ? AND (").append(HistoryColumn.URL_READABLE.toString())
				.append(" LIKE ? OR ").append(HistoryColumn.URL_READABLE.toString())
				.append(" LIKE ? OR ").append(HistoryColumn.URL_READABLE.toString())
				.append(" LIKE ? OR ").append(HistoryColumn.URL_READABLE.toString())
				.append(" LIKE ? OR ").append(HistoryColumn.URL_READABLE.toString())
				.append(" LIKE ?)")
				.toString();
		final String[] whereArgs = {
				"3",
				query + "%",
				"http://" + query + "%",
				"https://" + query + "%",
				"http://www." + query + "%",
				"https://www." + query + "%"
		};
		queryBuilder.setLength(0);
		// LIMIT 3 rides on the sort order string, capping the results at the three newest rows by
		// date.
		final String sortOrder = queryBuilder.append(HistoryColumn.DATE.toString()).append(" DESC LIMIT 3").toString();

		Cursor cursor = null;

		try {
			cursor = cr.query(DataHistoryProvider.CONTENT_URI, projection,
					where, whereArgs, sortOrder);
			while (cursor.moveToNext()) {
				ItemSuggestData item = new ItemSuggestData();
				item.setTitle(cursor.getString(cursor.getColumnIndex(HistoryColumn.URL_READABLE.toString())));
				items.add(item);
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * Any failure in parser setup or parsing is logged and yields null, which showResult treats as
	 * no suggestions.
	 */
	private static SuggestsData parseResult(final InputSource data) {
		SuggestsData suggestResult = null;
		try {
			/**
			 * Create a new instance of the SAX parser
			 **/
			final SAXParserFactory saxPF = SAXParserFactory.newInstance();
			saxPF.setNamespaceAware(true);

			final SAXParser saxP = saxPF.newSAXParser();

			final XMLReader xmlR = saxP.getXMLReader();

			// external entities are never resolved
			try {
				xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (final SAXException ignored) {
				// the parser does not support these features
			}

			final SuggestsXMLHandler suggestXmlHandler = new SuggestsXMLHandler();
			suggestXmlHandler.reset();

			xmlR.setContentHandler(suggestXmlHandler);

			xmlR.parse(data);

			suggestResult = suggestXmlHandler.getResult();

		} catch (final Exception error) {
			Logger.logException(error);
		}

		return suggestResult;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only tablet screen types re-fit the list after a configuration change, through
		// layoutListener registered with a repeat count of 2.
		if (KMApplication.instance.screenType == DeviceType.TABLET_10_INCH
				|| KMApplication.instance.screenType == DeviceType.TABLET_7_INCH) {
			ViewUtils.addRepeatedLayoutListener(suggestList,
					layoutListener, 2);
		}
	}

}
