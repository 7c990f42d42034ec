/*
 * Shows the browsing history list and opens a chosen entry as a page. findOrAddFragment reuses the
 * instance tagged "HistoryListFragment" or puts a new one in the fragment container. onCreateView
 * inflates the phone or tablet layout and wires up a HistoryDataAdapter whose data-updated
 * callback toggles the empty-state text. It also installs click and touch-scroll handlers on the
 * list. A click closes the panel and loads the row's URL, first opening a blank tab unless the
 * current tab is already blank. A touch selection marks the row in the adapter as prepared for
 * deletion.
 */
package ru.velralin.browser.ui.history;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ru.velralin.browser.BrowserActivity;
import app.di.DeviceType;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import ru.velralin.browser.statistics.SputnikStatsConst.StatsOpenLinkType;
import ru.velralin.browser.ui.BaseSearchFragment;
import ru.velralin.browser.ui.ItemSelectionListener;
import ru.velralin.browser.ui.OnDataUpdatedListener;
import ru.velralin.browser.ui.ListScrollTouchHandler;

public class HistoryListFragment extends BaseSearchFragment {

	public static HistoryListFragment findFragment(final FragmentManager fm) {
		// Returns null when no fragment with this tag is attached; the cast assumes only this
		// class uses the tag.
		return (HistoryListFragment) fm.findFragmentByTag("HistoryListFragment");
	}

	public static HistoryListFragment findOrAddFragment(final FragmentManager fm) {
		HistoryListFragment fragment = HistoryListFragment.findFragment(fm);
		if (fragment == null) {
			fragment = new HistoryListFragment();
			// replace removes whatever fragment currently sits in the container, and commit runs
			// later, so the returned fragment may not have its view yet.
			fm.beginTransaction()
					.replace(R.id.fragment_container, fragment, "HistoryListFragment")
					.commit();
		}
		return fragment;
	}

	HistoryDataAdapter	adapter;
	private ListView listView;
	private TextView emptyView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							final ViewGroup container,
							final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View root;

		// The layout depends on the device type recorded on the application instance.
		if (KMApplication.instance.screenType == DeviceType.PHONE) {
		root = inflater.inflate(R.layout.ui_history_list_fragment,
				container, false);
		} else {
		root = inflater.inflate(R.layout.ui_history_list_fragment_tablet,
				container, false);			
		}
		
		emptyView = (TextView) root.findViewById(R.id.ui_history_fragment_listview_textview_empty);
		// The callback keeps the empty text in step with the adapter whenever the adapter reports
		// new data.
		adapter = new HistoryDataAdapter(this.getActivity(), R.layout.item_history, new OnDataUpdatedListener() {

			@Override
			public void onDataUpdated() {
				updateEmptyView();
			}

		});
		listView = (ListView) root.findViewById(R.id.history_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
									final View view,
									final int position,
									final long id) {
				final HistoryData item = adapter.getItem(position);
				// Only NORMAL_ITEM rows open a page; header rows ignore clicks.
				if (item.getTypeHistoryData() == TypeHistoryData.NORMAL_ITEM) {
					((BrowserActivity) HistoryListFragment.this.getActivity())
							.getUiController().closePanel();

					// Tells openTab whether a fresh blank tab was opened for this entry; a current
					// tab that is already blank is reused instead.
					Boolean newTabCreated = false;
					if (!getHostActivity().getUiController().getCurrentTab().isBlank()) {
						newTabCreated = true;
						getHostActivity().getUiController().openBlankTab();
					}
					((BrowserActivity) HistoryListFragment.this.getActivity())
							.getUiController()
							.openTab(item.getUrl(), false, true, newTabCreated,
									StatsOpenLinkType.HISTORY);
				}
			}
		});
		// Clearing the divider and zeroing its height removes row separators entirely.
		listView.setDivider(null);
		listView.setDividerHeight(0);

		// The handler needs both touch and scroll events from the list, which is why it is
		// registered twice below.
		final ListScrollTouchHandler scrollTouchHandler = new ListScrollTouchHandler(listView,
				new ItemSelectionListener() {
					@Override
					public boolean isSelectable(final int position) {
						// Touch selection applies only to NORMAL_ITEM rows.
						return HistoryListFragment.this.adapter.getItem(
								position).getTypeHistoryData() == TypeHistoryData.NORMAL_ITEM;
					}

					@Override
					public void onItemSelected(final int position) {
						// Records the touched row in the adapter as the item prepared for
						// deletion.
						HistoryListFragment.this.adapter.setIndexPreparedItemForDelete(position);

					}
				});
		listView.setOnTouchListener(scrollTouchHandler);
		listView.setOnScrollListener(scrollTouchHandler.getScrollListener());

		// Shows the empty text; the adapter loaded its items when created, and notifying it runs
		// the data-updated callback that refreshes the empty text.
		updateEmptyView();
		adapter.notifyDataSetChanged();
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// listView is null until onCreateView has run; setSelection(0) scrolls to the first row
		// and is skipped when the list is empty.
		if (listView != null) {
			listView.requestFocus();
			if (adapter != null && adapter.getCount() > 0) {
				listView.setSelection(0);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected final BrowserActivity getHostActivity() {
		return (BrowserActivity) HistoryListFragment.this.getActivity();
	}

	/**
	 * Hides the empty text when the adapter has rows and shows it otherwise; does nothing while
	 * the adapter is still null.
	 */
	final void updateEmptyView() {
		if (adapter != null) {
            if (adapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
		}
	}

}
