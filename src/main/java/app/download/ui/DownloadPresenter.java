/*
 * Drives the downloads screen: it creates the fragment, handles its clicks and selection, and
 * rebuilds the list from stored records, the system DownloadManager and saved pages.
 * reloadDownloads merges these sources. filterItems hides pending deletions, other categories and
 * stale selections. showItems inserts day headers and applies a DiffUtil diff to the adapter.
 * selectedItems drives the action bar, and deletedItems hides items whose removal is still in
 * flight. Every Rx subscription is added to one CompositeSubscription.
 */
package app.download.ui;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.browser.HistoryEntryBase;
import app.browser.SavedPageManager;
import app.browser.core.ActivityHost;
import app.browser.ui.BrowserController;
import app.browser.ui.BrowserScreen;
import app.browser.ui.DialogMarker;
import app.browser.ui.SavedPageDialogState;
import app.browser.ui.ShellDialog;
import app.download.db.DatabaseDownloadRepository;
import app.download.db.DownloadListMerger;
import app.download.db.DownloadRepository;
import app.download.db.DownloadRequest;
import app.download.db.DownloadState;
import app.download.db.MimeType;
import app.download.list.DownloadDiffCallback;
import app.download.list.DownloadFragment;
import app.download.list.DownloadItem;
import app.download.list.DownloadListAdapter;
import app.download.list.DownloadListener2;
import app.download.list.ItemType;
import app.util.BrowserUtils;
import app.util2.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.downloader.model.Download;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.util.ScalarSynchronousObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A presenter for the downloads screen components.
 */
public class DownloadPresenter implements DownloadView {

	/**
	 * The fragment made by the constructor; methods cast it back to DownloadFragment to reach its
	 * views.
	 */
	@NonNull
	public DownloadListener2 view;
	/**
	 * Created in the constructor as a DatabaseDownloadRepository, and each use casts it back to
	 * that class.
	 */
	@NonNull
	public DownloadRepository repository;
	@NonNull
	public DialogMarker host;
	@NonNull
	public ActivityHost tabController;

	@NonNull
	public DownloadCategory categoryFilter = DownloadCategory.ALL;

	// Made by the fragment's onStart: a Timer starts its thread at once, and one made here would
	// never be cancelled.
	public Timer timer;
	@NonNull
	public CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * Items the user removed that the sources may still list; filterItems hides them, and forgets
	 * each one once the sources no longer list it.
	 */
	@NonNull
	public DownloadSelection deletedItems = new DownloadSelection();
	@NonNull
	public DownloadSelection selectedItems = new DownloadSelection();

	/**
	 * The fragment takes its popup stack from the browser screen and gets this presenter as its
	 * actions target.
	 */
	public DownloadPresenter(DialogMarker host, ActivityHost tabController, FragmentManager fragmentHost) {
		this.host = host;
		this.tabController = tabController;

		DownloadFragment fragment = new DownloadFragment();
		fragment.dialogManager = fragmentHost;
		fragment.popupStack = ((BrowserScreen) this.tabController
				.getScreen()).popupStack;
		this.view = fragment;
		this.repository = new DatabaseDownloadRepository();
		fragment.actions = this;
	}

	/**
	 * Flips the item's flag and its set membership together so they stay in agreement, then
	 * redraws that row and the action bar.
	 */
	public final void toggleSelection(@NonNull DownloadItem item) {
		item.selected = !item.selected;
		if (item.selected) {
			selectedItems.items.add(item);
		} else {
			selectedItems.items.remove(item);;
		}

		DownloadFragment fragment = (DownloadFragment) this.view;
		int i = fragment.adapter.items.indexOf(item);
		if (i != -1) fragment.adapter.notifyItemChanged(i);
		this.updateActionBar();
	}

	/**
	 * Marks the whole selection as deleted so the next reload hides it at once, then runs both
	 * removals. The selection itself is not cleared here; after the reload, filterItems drops the
	 * removed items from it.
	 */
	public void deleteSelected() {
		this.deletedItems.items.addAll(this.selectedItems.items);

		List<DownloadItem> items = this.selectedItems.filterByType(ItemType.DOWNLOAD);
		long [] downloadIds = new long[items.size()];
		for (int i = 0, l = items.size(); i < l; i++) {
			downloadIds[i] = items.get(i).downloadId;
		}

		items = this.selectedItems.filterByType(ItemType.SAVED_PAGE);
		int[] savedPageIds = new int[items.size()];

		for (int j = 0, l = items.size(); j < l; j++) {
			// Saved-page items carry the page rowId in downloadId, narrowed back to int for
			// deleteSavedPages.
			savedPageIds[j] = (int) items.get(j).downloadId;
		}

		Observable<Void> downloadObs =
				((DatabaseDownloadRepository) this.repository).removeDownloadsAsync(downloadIds);

		Observable<Void> deleteSavedPagesObs = Observable.create(
				subscriber -> DatabaseDownloadRepository.deleteSavedPages(savedPageIds, subscriber));

		// zip fires only after both removals have emitted their single null, so the reload runs
		// once both are done.
		this.subscriptions.add(Observable.zip(
				downloadObs,
				deleteSavedPagesObs,
				VoidCombiner.instance
		).subscribe(ignored -> reloadDownloads()));
	}

    /**
     * Shows a retry-failure message; the parameter only fits the subscriber signature.
     */
    public void onDownloadFailed(Void result) {
		ToastUtils.showText(((DownloadFragment)this.view).getContext(),
				BrowserUtils.getStringById(R.string.media_downloader_failed_retry_download));
	}

    /**
     * Requests the same URL again with platform "Android" and no title, path or description.
     */
    public void retryDownload(Download download, Void result) {
		this.tabController.startDownload(new DownloadRequest(download.url,
				"Android",
				null,
				null,
				null));
	}

	public void restartDownload(DownloadItem downloadItem,
							   Download download) {
		// In case of an invalid download record, just inform the user about
		// the problem and delete the corrupted download entry.
		if (download == null || download.url.isEmpty() || !download.url.contains("http")) {
			// Notify user.
			this.subscriptions.add(((DatabaseDownloadRepository) this.repository).removeDownloadsAsync(downloadItem.downloadId)
					.subscribe(this::onDownloadFailed));
		} else {
			// If we have a valid download entry, delete the existing entry
			// and request the download again.
			this.subscriptions.add(((DatabaseDownloadRepository) this.repository).removeDownloadsAsync(downloadItem.downloadId)
					.subscribe(result -> this.retryDownload(download, result)));
		}
	}

	public void openDownloadedFile(DownloadItem downloadItem,
							   Download download) {
		Uri path = Uri.parse(download.path);
		File file = new File(path.getPath());

		// Coming from onItemClick, PROBLEM, ABSENT and UNDEFINED items also take this branch,
		// since only LOADING and PENDING are filtered there; all of them are marked ABSENT.
		if (!(downloadItem.state == DownloadState.READY && file.exists())) {
			// In case the file was physically removed from the device
			// but the system's downloads manager has not updated the state yet
			// mark the file as non-existing
			download.status = DownloadState.ABSENT.code;
			DatabaseDownloadRepository repo = (DatabaseDownloadRepository) this.repository;
			// Persists the ABSENT status, then reloads; the row is also redrawn directly below so
			// it changes before the reload finishes.
			this.subscriptions.add(Observable.create(subscriber -> repo.updateDownload(download, subscriber))
					.subscribe(ignored -> reloadDownloads()));

			downloadItem.state = DownloadState.ABSENT;
			DownloadFragment fragment = ((DownloadFragment) this.view);
			int i = fragment.adapter.items.indexOf(downloadItem);
			if (i != -1) fragment.adapter.notifyItemChanged(i);
			ShellDialog.Builder builder = new ShellDialog.Builder();
			builder.message = BrowserUtils.getStringById(R.string.settings_message_reload_file);
			builder.positiveText = BrowserUtils.getStringById(R.string.ok);
			// Confirming hands the item to the fragment's delete handler; cancel has no listener.
			builder.positiveListener =
					(dialog, which) -> fragment.onDeleteConfirmed(downloadItem, dialog, which);
			builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
			builder.negativeListener = null;
			fragment.popupStack.addDialog(builder.create(fragment.popupStack.context));

			return;
		}

		// A FileProvider content URI is shared instead of the raw path, and the read-grant flag
		// below lets the viewer open it.
		Uri uri = FileProvider.getUriForFile(KMApplication.getAppContext(),
				"ru.velralin.browser.provider", file);
		try {
			Context context = KMApplication.getAppContext();
			MimeType fileType = BrowserUtils.getFileType(uri);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, fileType.mimeType);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			PackageManager packageManager = context.getPackageManager();
			@SuppressLint("WrongConstant") List<ResolveInfo> resolveInfos =
					packageManager.queryIntentActivities(intent, 0);

			// The intent is started only when some activity can handle it; otherwise nothing
			// opens, though the event is still logged.
			if (resolveInfos != null && resolveInfos.size() > 0) {
				context.startActivity(intent);
			}
			Analytics.logEvent(AnalyticsEvent.OPEN_DOWNLOAD_FILE);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Expects a mutable list and edits it in place. Order matters: deletedItems first forgets
	 * entries the sources no longer list, because their removal is done, and only then are the
	 * still-listed ones hidden. The selection is trimmed last, after the category filter, so
	 * hidden items are deselected too.
	 */
	@NonNull
	public List<DownloadItem> filterItems(@NonNull List<DownloadItem> items) {
		// Forget deleted items that are no longer listed
		this.deletedItems.retainAll(items);

		// Remove deleted items from the current listing
		for (int i = items.size() - 1; i >= 0; i--) {
			if (this.deletedItems.items.contains(items.get(i))) {
				items.remove(i);
			}
		}

		if (this.categoryFilter != DownloadCategory.ALL) {
			Iterator<DownloadItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().categoryItem != this.categoryFilter) {
					iterator.remove();
				}
			}
		}

		// Retain selections of items that still exist
		this.selectedItems.retainAll(items);
		for (DownloadItem item : items) {
			item.selected = this.selectedItems.items.contains(item);
		}

		return items;
	}

	/**
	 * Sorts the items, inserts a date header above the first item of each day, then swaps the list
	 * into the adapter and dispatches the DiffUtil changes.
	 */
	public void showItems(@NonNull List<DownloadItem> newItems) {
		DownloadFragment fragment = (DownloadFragment) this.view;
		boolean isEmpty = true;
		List<DownloadItem> oldItems = fragment.adapter.items;

		Collections.sort(newItems);

		// Runs from the end so that inserting at i leaves the lower, unvisited indexes in place.
		// Days are whole UTC days since the epoch: 86,399,999 ms and 86,400,000 ms fall on days 0
		// and 1, so a header separates them.
		for (int i = newItems.size() - 1; i >= 0; i--) {
			boolean addItem = i == 0;
			if (!addItem) {
				// Check if the dates are different.
				// If they are, add the header.
				long orig = newItems.get(i).timestamp;
				long comparee = newItems.get(i - 1).timestamp;
				addItem = TimeUnit.MILLISECONDS.toDays(orig) != TimeUnit.MILLISECONDS.toDays(comparee);
			}

			if (addItem) {
				long timestamp = newItems.get(i).timestamp;
				DownloadItem header = new DownloadItem();

				header.category = ItemType.DATE_HEADER;
				header.timestamp = timestamp;
				// The header's id is its day number, so it is the same for a given day on every
				// reload.
				header.downloadId = TimeUnit.MILLISECONDS.toDays(timestamp);
				newItems.add(i, header);
			}
		}

		DiffUtil.DiffResult result = DiffUtil
				.calculateDiff(new DownloadDiffCallback(oldItems, newItems));
		DownloadListAdapter adapter = fragment.adapter;
		// The new list is set before dispatching, so the adapter already reports the new item
		// count when the change notifications arrive.
		adapter.items = newItems;
		result.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));

		if (adapter.getItemCount() > 0) isEmpty = false;
		fragment.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

		this.updateActionBar();
	}

	///////////////////////
	//Listener interface
	///////////////////////

	public void confirmDelete() {
		DownloadFragment fragment = (DownloadFragment) this.view;
		ShellDialog.Builder builder = new ShellDialog.Builder();
		builder.message = BrowserUtils.getStringById(R.string.download_delete_prompt);
		builder.positiveText = BrowserUtils.getStringById(R.string.ok);
		builder.positiveListener = (dialog, which) -> fragment.onClearConfirmed(dialog, which);
		builder.negativeText = BrowserUtils.getStringById(R.string.cancel);
		builder.negativeListener = null;
		fragment.popupStack.addDialog(builder.create(fragment.popupStack.context));
	}

	/**
	 * While anything is selected, a click toggles selection instead of opening the item.
	 */
	public void onItemClick(@NonNull DownloadItem downloadItem) {
		if (!this.selectedItems.isEmpty()) {
			this.toggleSelection(downloadItem);
		} else if (downloadItem.category == ItemType.DOWNLOAD) {
			// Items still downloading or queued are not opened.
			if (downloadItem.state == DownloadState.LOADING || downloadItem.state == DownloadState.PENDING) {
				return;
			}

			// findDownload runs its query synchronously, so the file opens within this click.
			this.subscriptions.add(((DatabaseDownloadRepository) this.repository).findDownload(downloadItem.downloadId)
					.subscribe(result -> this.openDownloadedFile(downloadItem, result),
							Throwable::printStackTrace));
		} else if (downloadItem.category == ItemType.SAVED_PAGE) {
			// Try to find corresponding SavedPage and open it
			BrowserController controller = ((BrowserController) this.host);
			SavedPageManager savedPageManager = SavedPageManager.getInstance();
			int rowId = (int) downloadItem.downloadId;

			HistoryEntryBase savedPage = null;
			// Finds the page with the item's rowId; if none matches, savedPage stays null and is
			// still passed to the dialog.
			for (HistoryEntryBase page : savedPageManager.pages) {
				if (page.rowId == rowId) {
					savedPage = page;
					break;
				}
			}

			// Avoids pushing a second saved-page dialog on top of one already showing.
			if (!controller.isTopFragment("saved_page_dialog")) {
				SavedPageDialogState dialog = new SavedPageDialogState(controller, "saved_page_dialog", savedPage);
				controller.backStack.push(dialog, true);
			}
			Analytics.logEvent(AnalyticsEvent.SAVED_PAGE_OPEN);
		}
	}

    public void onItemSelect(@NonNull DownloadItem downloadItem) {
		this.toggleSelection(downloadItem);
	}

    public void onItemDeselect(@NonNull DownloadItem downloadItem) {
		this.toggleSelection(downloadItem);
	}

	public void onBackPressed() {
		((BrowserController) this.host).onBackPressed();
	}

	/**
	 * Hides the item at once by marking it deleted and removing its row, then removes its record
	 * and, when the record is valid, requests the download again through restartDownload.
	 */
	public void deleteItem(DownloadItem downloadItem) {
		this.deletedItems.items.add(downloadItem);
		DownloadListAdapter adapter = ((DownloadFragment) this.view).adapter;
		int i = adapter.items.indexOf(downloadItem);
		if (i >= 0) {
			adapter.items.remove(i);
			adapter.notifyItemRemoved(i);
		}

		this.subscriptions.add(((DatabaseDownloadRepository) this.repository).findDownload(downloadItem.downloadId)
				.subscribe(result -> this.restartDownload(downloadItem, result)));
	}

	/**
	 * Rebuilds the list from three sources. The stored records are loaded and DownloadManager is
	 * queried on the calling thread before anything is subscribed. Only the merge, which writes to
	 * the database, and the list building run on the io scheduler; filtering and display run on
	 * the main thread.
	 */
	public final void reloadDownloads() {
		DatabaseDownloadRepository repository = (DatabaseDownloadRepository) this.repository;

		Observable<List<Download>> userDownloadsObs =
				ScalarSynchronousObservable.create(repository.loadUserDownloads());

		List<Download> managerDownloads = new ArrayList<>();
		DownloadManager downloadManager = (DownloadManager) KMApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();

		// Order the query by id, descending, through its private fields.
		try {
			Field[] reflectionFields = query.getClass().getDeclaredFields();
			// If neither field is found, nothing is set and the query keeps its default order.
			for (Field reflectionField : reflectionFields) {
				if (reflectionField.getName().equalsIgnoreCase("mOrderDirection")) {
					reflectionField.setAccessible(true);
					reflectionField.setInt(query,
							2);
				}

				if (reflectionField.getName().equalsIgnoreCase("mOrderByColumn")) {
					reflectionField.setAccessible(true);
					reflectionField.set(query, DownloadManager.COLUMN_ID);
				}
			}
		} catch (IllegalAccessException |
				IllegalArgumentException |
				NullPointerException ex) {
			ex.printStackTrace();
		}

		Cursor cursor = downloadManager.query(query);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					Download download = BrowserUtils.buildDownloadFromCursor(cursor);
					managerDownloads.add(download);
				}
			} finally {
				// Closed in finally so that a failure while reading rows cannot leave the cursor
				// open.
				cursor.close();
			}

		}
		Observable<List<Download>> managerDownloadsObs = ScalarSynchronousObservable.create(managerDownloads);

		Observable<List<Download>> observable =
				Observable.zip(
						userDownloadsObs,
						managerDownloadsObs,
						new DownloadListMerger(repository)
				);

		ArrayList<HistoryEntryBase> savedPages = SavedPageManager.getInstance().pages;
		this.subscriptions.add(Observable.zip(
				observable,
				ScalarSynchronousObservable.create(savedPages),
				BrowserUtils::buildListItems)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(this::filterItems)
				.subscribe(this::showItems));
	}

	/**
	 * With no selection, the fragment restores its normal header; otherwise the header switches to
	 * action-mode colours, shows the delete button and uses the selection count as its title.
	 */
	public final void updateActionBar() {
		if (this.selectedItems.isEmpty()) {
			((DownloadFragment) this.view).applyHeaderStyle();
		} else {
			DownloadFragment fragment = (DownloadFragment) this.view;
			fragment.titleView.setTextColor(BrowserUtils.getColorCompat(R.color.white));
			fragment.backButton.setImageResource(R.drawable.ic_btn_head_back_white);
			fragment.headerView
					.setBackgroundColor(BrowserUtils.getColorCompat(R.color.main_head_action_mode_bg));
			((DownloadFragment) this.view).deleteButton.setVisibility(View.VISIBLE);

			int itemsCount = this.selectedItems.items.size();
			((DownloadFragment) this.view).titleView.setText(String.valueOf
					(itemsCount));
		}
	}
}
