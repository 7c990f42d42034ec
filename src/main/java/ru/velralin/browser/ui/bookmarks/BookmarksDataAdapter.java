package ru.velralin.browser.ui.bookmarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.R;
import ru.velralin.browser.savepages.SaveWebPageManager;
import ru.velralin.browser.storage.ImageStorage;
import ru.velralin.browser.util.Utils;

/**
 * Adapter that shows bookmarks or favorites.
 * Stores a collection {@link #mDataList} of {@link BookmarkData}; when no data is
 * available it is loaded asynchronously and {@link #mDataListener} then calls
 * {@link #updateAdapterData()}.
 * In bookmarks mode the first row is the favorites folder.
 */
public class BookmarksDataAdapter extends ArrayAdapter<BookmarkData> {
	public static final int LIMIT = 100;
	public static final int INDEX_PREPARED_DEFAULT_VALUE = -1;

	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_FOLDER_FAVORITE = 1;
	private static final int COUNT_CONST_FOLDER = 1;
	/**
	 * Set debug status
	 */
	private static final boolean IS_DEBUG = true;
	/**
	 * Layout inflater for list items
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * Collection of data shown in the adapter: bookmarks or favorites
	 */
	private ArrayList<BookmarkData> mDataList;
	/**
	 * Callback executed when the data load operation is completed
	 */
	IOnDataGetFinishedListener mDataListener;
	/**
	 * Determines whether favorites are displayed
	 */
	private boolean mIsShowFavorites;
	/**
	 * Position of the item prepared for deletion
	 */
	private int mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
	/**
	 * Handler of buttonDelete clicks
	 */
	private View.OnClickListener mOnDeleteClickListener;
	/**
	 * Handler of buttonCancel clicks, cancels the delete mode
	 */
	private View.OnClickListener mOnCancelClickListener;
	/**
	 * Told about each deleted bookmark; may be null
	 */
	private BookmarkSelectListener mSelectListener;

	public BookmarksDataAdapter(Context pContext, int pResource, BookmarkSelectListener pSelectListener) {
		super(pContext, pResource);
		mSelectListener = pSelectListener;
		init();
	}

	/**
	 * Initializes the inflater, data and click listeners
	 */
	private void init() {
		mLayoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mDataListener = new IOnDataGetFinishedListener() {
			@Override
			public void onOperationFinished() {
				updateAdapterData();
			}
		};
		// Trying to get local data from DataBookmarksManager
		DataBookmarksManager bookmarksManager = DataBookmarksManager
				.getInstance();
		mDataList = bookmarksManager.getArrayBookmarks();
		// If the manager has no bookmarks yet, an asynchronous load is started; until it finishes,
		// mDataList may be null or empty.
		if (mDataList == null || mDataList.isEmpty()) {
			bookmarksManager.loadDataAsync(mDataListener);
		}
		mOnDeleteClickListener = new View.OnClickListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void onClick(View v) {
				// Deletes only when a row was marked by setIndexPreparedItemForDelete; the stored
				// value is an adapter position, not a list index, so it is converted below before
				// the lookup.
				if (mIndexPreparedItemForDelete != INDEX_PREPARED_DEFAULT_VALUE) {
					DataBookmarksManager bookmarksManager = DataBookmarksManager
							.getInstance();
					BookmarkData lRemoved = mDataList.get(mIsShowFavorites ? mIndexPreparedItemForDelete
							: mIndexPreparedItemForDelete - COUNT_CONST_FOLDER);
					if (mIsShowFavorites) {
						bookmarksManager.removeFavorites(lRemoved);
					} else {
						bookmarksManager.removeBookmarks(lRemoved);
					}
					// Clearing the mark before the refresh makes every row redraw with its delete
					// buttons hidden.
					mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
					notifyDataSetChanged();
					if (mSelectListener != null) {
						mSelectListener.onBookmarkChanged(lRemoved);
					}
				}
			}
		};
		mOnCancelClickListener = new View.OnClickListener() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void onClick(View v) {
				mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * Fills the list item for a position, reusing the holder stored in the view tag
	 * @return The item view for the given list position
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		int lType = getItemViewType(pPosition);
		View lConvertView = pConvertView;
		IHolderBookmarks lHolder;
		// A recycled view is reused only if its root id matches the layout for this row type;
		// otherwise the holder cast below would fail, so a new view is inflated.
		if (lConvertView == null
				|| (lType == TYPE_NORMAL && lConvertView.getId() != R.id.bookmark_item_root_layout)
				|| (lType == TYPE_FOLDER_FAVORITE && lConvertView.getId() != R.id.bookmark_favorite_item_root_layout)) {
			if (lType == TYPE_NORMAL) {
				Log.d("Create a new holder " + "TYPE_NORMAL");
				lConvertView = mLayoutInflater.inflate(
						R.layout.item_bookmark, pParent, false);
				lHolder = setViewHolderToView(lConvertView, lType);
				if (mOnCancelClickListener != null) {
					ViewBookmarksHolder lRealHolder = (ViewBookmarksHolder) lHolder;
					lRealHolder.buttonCancel.setOnClickListener(mOnCancelClickListener);
				}
				if (mOnDeleteClickListener != null) {
					ViewBookmarksHolder lRealHolder = (ViewBookmarksHolder) lHolder;
					lRealHolder.buttonDelete.setOnClickListener(mOnDeleteClickListener);
				}
			} else if (lType == TYPE_FOLDER_FAVORITE) {
				lConvertView = mLayoutInflater.inflate(
						R.layout.item_bookmark_favorite, pParent, false);
				lHolder = setViewHolderToView(lConvertView, lType);
				if (mOnCancelClickListener != null) {
					ViewFavoriteHolder lRealHolder = (ViewFavoriteHolder) lHolder;
					lRealHolder.buttonCancel.setOnClickListener(mOnCancelClickListener);
				}
				if (mOnDeleteClickListener != null) {
					ViewFavoriteHolder lRealHolder = (ViewFavoriteHolder) lHolder;
					lRealHolder.buttonDelete.setOnClickListener(mOnDeleteClickListener);
				}
			} else {
				throw new IllegalArgumentException("Unknown type");
			}
		} else {
			// Reused views always carry the holder that setViewHolderToView put in their tag.
			lHolder = (IHolderBookmarks) lConvertView.getTag();
			Log.d("Try to use an old holder");
		}
		if (lType == TYPE_NORMAL) {
			// In bookmarks mode row 0 is the favorites folder, so list index is position minus
			// one; for example row 3 shows mDataList.get(2). In favorites mode position and index
			// match.
			BookmarkData lEntry = mDataList.get(mIsShowFavorites ? pPosition
					: pPosition - COUNT_CONST_FOLDER);
			ViewBookmarksHolder lRealHolder = (ViewBookmarksHolder) lHolder;
			lRealHolder.title.setText(lEntry.getTitle());
			// The stored URL may be the name of a saved page file, so it is mapped back to its web
			// address before display.
			String url = SaveWebPageManager.getInstance().findUrlFromFileName(
					lEntry.getUrl());
			lRealHolder.url.setText(Utils.decodePunycode(url));
			// Search result URLs get a fixed magnifier icon instead of the saved favicon; the
			// check ignores case.
			if (lEntry.getUrl().toLowerCase().contains("velralin.ru/search?q=")) 
				lRealHolder.iconImage.setImageBitmap(ImageStorage.getInstance().getImage(R.drawable.img_lupa_history));
			else
			if (lEntry.getFavicon() != null) {
				lRealHolder.iconImage.setImageBitmap(lEntry.getFavicon());
				
			} else {				
				lRealHolder.iconImage.setImageBitmap(ImageStorage.getInstance().getImage(R.drawable.img_earth_history));
			}
			if (lHolder instanceof ViewBookmarksHolder) {
				// Only the row whose position equals the marked index shows the cancel and delete
				// buttons; all other rows reset to the normal line, because recycled views may
				// still show the delete state.
				if (mIndexPreparedItemForDelete == pPosition) {
					lRealHolder.layoutButtonCancelDelete.setVisibility(View.VISIBLE);
					lRealHolder.line_main.setVisibility(View.GONE);
					lRealHolder.line_delete.setVisibility(View.VISIBLE);
				} else {
					lRealHolder.layoutButtonCancelDelete.setVisibility(View.GONE);
					lRealHolder.line_delete.setVisibility(View.GONE);
					lRealHolder.line_main.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (lHolder instanceof ViewFavoriteHolder) {				
					ViewFavoriteHolder lRealHolder = (ViewFavoriteHolder) lHolder;
					// The folder row is position 0, so it shows delete controls only when the mark
					// is 0.
					if (mIndexPreparedItemForDelete == pPosition) {
						lRealHolder.layoutButtonCancelDelete.setVisibility(View.VISIBLE);
						lRealHolder.line_main.setVisibility(View.GONE);
						lRealHolder.line_delete.setVisibility(View.VISIBLE);
					} else {
						lRealHolder.layoutButtonCancelDelete.setVisibility(View.GONE);
						lRealHolder.line_delete.setVisibility(View.GONE);
						lRealHolder.line_main.setVisibility(View.VISIBLE);						
					}				
			}
		}			
		return lConvertView;
	}

	/**
	 * get the desired item from the dataset
	 * @return can return null in the case of folders!
	 */
	@Override
	public BookmarkData getItem(int position) {
		// Returns null for row 0 in bookmarks mode, because that row is the favorites folder and
		// has no BookmarkData; callers must check for null before use.
		return isShowFavorites() ? mDataList.get(position) : position == 0 ? null : mDataList.get(position - COUNT_CONST_FOLDER);
	}

	/**
	 * Creates a holder for the item view according to its type,
	 * fills its fields from the view and stores it in the view tag
	 * @param pView the item view
	 * @param pItemViewType type of the item view
	 * @return The holder object
	 */
	private IHolderBookmarks setViewHolderToView(View pView, int pItemViewType) {
		IHolderBookmarks result;
		if (pItemViewType == TYPE_NORMAL) {
			ViewBookmarksHolder lHolder = new ViewBookmarksHolder();
			result = lHolder;
			lHolder.title = (TextView) pView.findViewById(R.id.bookmark_item_name);
			lHolder.url = (TextView) pView.findViewById(R.id.bookmark_item_url);
			lHolder.iconImage = (ImageView) pView.findViewById(R.id.bookmark_item_icon);
			lHolder.layoutButtonCancelDelete = (LinearLayout) pView.findViewById(R.id.bookmark_item_button_delete_and_cancel_layout);
			lHolder.buttonCancel = pView.findViewById(R.id.bookmark_item_button_cancel);
			lHolder.buttonDelete = pView.findViewById(R.id.bookmark_item_button_delete);
			lHolder.line_main = pView.findViewById(R.id.bookmark_item_line_main);
			lHolder.line_delete = pView.findViewById(R.id.bookmark_item_line_delete);
		} else if (pItemViewType == TYPE_FOLDER_FAVORITE) {
			ViewFavoriteHolder lHolder = new ViewFavoriteHolder();
			result = lHolder;
			lHolder.title = (TextView) pView.findViewById(R.id.bookmark_favorite_item_name);
			lHolder.iconImage = (ImageView) pView.findViewById(R.id.bookmark_favorite_item_icon);
			lHolder.layoutButtonCancelDelete = (LinearLayout) pView.findViewById(R.id.bookmark_favorite_item_button_delete_and_cancel_layout);
			lHolder.buttonCancel = pView.findViewById(R.id.bookmark_favorite_item_button_cancel);
			lHolder.buttonDelete = pView.findViewById(R.id.bookmark_favorite_item_button_delete);
			lHolder.line_main = pView.findViewById(R.id.bookmark_favorite_item_line_main);
			lHolder.line_delete = pView.findViewById(R.id.bookmark_favorite_item_line_delete);
		} else {
			throw new IllegalArgumentException("Unknown type");
		}
		// The holder is stored in the tag so getView can reuse it without another view lookup.
		pView.setTag(result);
		return result;
	}

	/**
	 * Returns the number of elements
	 */
	@Override
	public int getCount() {
		// Bookmarks mode adds one row for the favorites folder, so 5 bookmarks give a count of 6;
		// favorites mode shows the list size as is.
		return !mIsShowFavorites ? mDataList.size() + COUNT_CONST_FOLDER : mDataList.size();
	}

	public int getIndexPreparedItemForDelete() {
		return mIndexPreparedItemForDelete;
	}

	/**
	 * Sets the index of the item prepared for deletion
	 *
	 * @param pIndexPreparedItemForDelete
	 */
	public void setIndexPreparedItemForDelete(int pIndexPreparedItemForDelete) {
		this.mIndexPreparedItemForDelete = pIndexPreparedItemForDelete;
		notifyDataSetChanged();
	}

	/**
	 * Two view types are returned; the layout ids checked in getView must stay in step with them.
	 */
	@Override
	public int getItemViewType(int pPosition) {
		// In bookmarks mode the first row is the favorites folder
		return pPosition == 0 && !mIsShowFavorites ? TYPE_FOLDER_FAVORITE : TYPE_NORMAL;
	}

	/**
	 * Switches between favorites and bookmarks mode and updates the data
	 *
	 * @param showFavorites Determines whether favorites are listed
	 */
	public void showFavorites(boolean showFavorites) {
		// The mark is cleared before the mode changes, because the same position points to a
		// different entry in the other list.
		mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
		this.mIsShowFavorites = showFavorites;
		getDataAsync();
	}

	/**
	 * Takes the available data or starts an asynchronous load that
	 * finishes by calling mDataListener
	 */
	private void getDataAsync() {
		if (mIsShowFavorites) {
			mDataList = DataBookmarksManager.getInstance().getFavorites();
			// An empty list starts a load, and the listener calls updateAdapterData to fetch the
			// list again and refresh; a non-empty list is shown right away.
			if (mDataList == null || mDataList.isEmpty()) {
				DataBookmarksManager.getInstance().loadDataAsync(mDataListener);
			} else {
				notifyDataSetChanged();
			}
		} else {
			mDataList = DataBookmarksManager.getInstance().getArrayBookmarks();
			if (mDataList == null || mDataList.isEmpty()) {
				DataBookmarksManager.getInstance().loadDataAsync(mDataListener);
			} else {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Updates the data in the presentation layer
	 */
	public void updateData() {
		mIndexPreparedItemForDelete = INDEX_PREPARED_DEFAULT_VALUE;
		getDataAsync();
	}

	/**
	 * Called from the load callback to take the loaded data
	 */
	private void updateAdapterData() {
		// The list is read again from the manager rather than kept, because getDataAsync may have
		// stored a null or empty list before the load finished.
		if (mIsShowFavorites) {
			mDataList = DataBookmarksManager.getInstance().getFavorites();
		} else {
			mDataList = DataBookmarksManager.getInstance().getArrayBookmarks();
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the display mode
	 *
	 * @return <code>true</code> if favorites are shown, <code>false</code>
	 * if bookmarks are shown
	 */
	public boolean isShowFavorites() {
		return mIsShowFavorites;
	}
}
