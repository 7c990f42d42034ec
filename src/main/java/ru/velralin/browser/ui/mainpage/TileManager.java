/*
 * Keeps the ordered list of main-page tiles in memory and mirrors it to the history content
 * provider. loadTilesFromDisk clears the list, reads the stored tiles version, may add default
 * bookmarks, stamps the current version and then fills the list on a background task; once that
 * finishes, older data is pruned and the listener is called. Moves renumber the list and save it
 * in the background, and each save deletes item type 3 rows before writing the tiles back. The
 * lock guards the list during loading, saving, moving and renumbering, and callers such as the
 * adapter read the same list object returned by getTiles.
 */
package ru.velralin.browser.ui.mainpage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.quarevel.lib.manager.StringDataManager;

import java.util.ArrayList;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.R;
import app.database.HistoryColumn;
import ru.velralin.browser.db.history.DataHistoryProvider;
import ru.velralin.browser.db.history.TileHelper;
import ru.velralin.browser.ui.bookmarks.DataBookmarksManager;

public class TileManager
{
	/**
	 * Called on the main thread from AsyncTask.onPostExecute once a load or save has finished.
	 */
	public interface OnTilesOperationFinishedListener
	{
		void onOperationFinished();
	}
	
	/**
	 * Stored under the version key on every load; saved values below it trigger the upgrade steps.
	 */
	private static final int CURRENT_TILES_VERSION = 5;
	
	private static final String SHARED_PREFS_TILES_VERSION = "tiles_version";
	private static final String SHARED_PREFS_TILES_VERSION_CHILD = "tiles_versionc";
	
	private static volatile TileManager instance;
	
	private ArrayList<TileData> mTiles;
	
	/**
	 * Kept so that a newer request can cancel one still running; a cancelled AsyncTask skips
	 * onPostExecute, so its listener is not called.
	 */
	private AsyncTask<Void, Void, Void> mTileLoadTask;
	private AsyncTask<Void, Void, Void> mTileSaveTask;
	
	private Object mSyncLock = new Object();
	
	//----------------------------------------------------------------------------------------------
	
	public static TileManager getInstance()
	{
		// init gives the newly made instance an empty list.
		if (instance == null)
		{
			instance = new TileManager();
			instance.init();
		}
		return instance;
	}
	
	//----------------------------------------------------------------------------------------------
	
	public void init()
	{
		mTiles = new ArrayList<TileData>();
	}
	
	//----------------------------------------------------------------------------------------------
	
	public void loadTilesFromDisk(final OnTilesOperationFinishedListener listener)
	{
		synchronized (mSyncLock)
		{
			if (mTiles != null)
			{
				// Emptied first because loadTilesFromDb only appends rows.
				mTiles.clear();
			}
		}
		// The saved version is read before saveTilesVersion overwrites it, and that earlier value
		// drives both upgrade steps.
		final int prevTilesVersion = getSavedTilesVersion();
		upgradeTilesBeforeLoading(prevTilesVersion);
		saveTilesVersion();
		
		loadTilesAsync(new OnTilesOperationFinishedListener() {
			@Override
			public void onOperationFinished()
			{
				// Runs on the main thread after the background read, before the caller's listener
				// sees the list.
				upgradeTilesAfterLoading(prevTilesVersion);
				if (listener != null)
				{
					listener.onOperationFinished();
				}
			}
		});
	}
	
	//----------------------------------------------------------------------------------------------
	
	public void saveTilesToDisk(final OnTilesOperationFinishedListener listener)
	{
		saveTilesAsync(listener);
	}
	
	//----------------------------------------------------------------------------------------------
	
	public void moveTile(int fromPosition, int toPosition)
	{
		synchronized (mSyncLock)
		{
			// Example: tiles [A, B, C] moved from 0 to 2: removing A gives [B, C], and inserting
			// at 2 gives [B, C, A]; indices outside the list throw IndexOutOfBoundsException.
			final TileData tile = mTiles.remove(fromPosition);
			mTiles.add(toPosition, tile);
		}
		// Order numbers are rewritten to match list indices, since loading sorts by them.
		setOrderNumbers();
		saveTilesToDisk(null);
	}
	
	//----------------------------------------------------------------------------------------------
	
	public ArrayList<TileData> getTiles()
	{
		// Returns the live list, not a copy, which later loads and moves change in place.
		return mTiles;
	}
	
	//----------------------------------------------------------------------------------------------
	
	public void setOrderNumbers()
	{
		int counter = 0;
		synchronized (mSyncLock)
		{
			for (TileData tile : mTiles)
			{
				// Numbers run 0, 1, 2 and so on in list order.
				tile.setOrderNumber(counter);
				counter++;
			}
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private String getTileVersionPrefName()
	{
		String result;
		// A stored value under this key selects a separate version key, so each setting tracks its
		// own upgrade state.
		if (KMApplication.instance.getConfigManager().getPreferences().getString("CHILD_PASS", null) != null)
		{
			result = SHARED_PREFS_TILES_VERSION_CHILD;
		}
		else
		{
			result = SHARED_PREFS_TILES_VERSION;
		}
		return result;
	}
	
	//----------------------------------------------------------------------------------------------
	
	private int getSavedTilesVersion()
	{
		// Defaults to 1 when nothing is stored, so a first run takes both upgrade paths.
		return KMApplication.instance.getConfigManager().getPreferences().
			getInt(getTileVersionPrefName(), /*defValue*/1);
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void saveTilesVersion()
	{
		// commit writes synchronously, before the background load starts.
		KMApplication.instance.getConfigManager().getEditor().
			putInt(getTileVersionPrefName(), CURRENT_TILES_VERSION).commit();
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void upgradeTilesBeforeLoading(int previousVersion)
	{
		// Versions 1 and 2 get the default bookmarks added before the tiles are read.
		if (previousVersion <= 2)
		{
			generateDefaultBookmarks();
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void upgradeTilesAfterLoading(int previousVersion)
	{
		// Below 5, every tile that is not a BOOKMARK is dropped, then the list is renumbered and
		// saved; e.g. saved version 3 skips the defaults but is still pruned, while 5 does
		// neither.
		if (previousVersion < 5)
		{
			int size = mTiles.size();
			for (int i = 0; i < size; i++)
			{
				TileData tile =  mTiles.get(i);
				if (tile.getType() != TileType.BOOKMARK)
				{
					mTiles.remove(i);
					// Stepping back re-checks the element that shifted into index i after the
					// removal.
					i--;
					size--;
				}
			}
			setOrderNumbers();
			saveTilesToDisk(null);
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void generateDefaultBookmarks()
	{
		StringDataManager stringManager = StringDataManager.getInstance();
		Resources resources = KMApplication.getAppContext().getResources();
		DataBookmarksManager bookmarksManager = DataBookmarksManager.getInstance();
		
		String url = "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
		String title = stringManager.getString(R.string.default_favorite_gosuslugi);
		Bitmap favicon = BitmapFactory.decodeResource(resources, R.drawable.img_favicon_gosuslugi);
		// Each call passes a URL, a localized title and a decoded favicon; update runs once after
		// all five.
		bookmarksManager.addInitialBookmark(url, title, favicon, true);
		
		url = "http://tv.portal.example/?mode=1";
		title = stringManager.getString(R.string.default_favorite_tv);
		favicon = BitmapFactory.decodeResource(resources, R.drawable.img_favicon_tv);
		bookmarksManager.addInitialBookmark(url, title, favicon, true);
		
		url = "http://ad.apps.fm/YOUR_LINK_ID_1";
		title = stringManager.getString(R.string.default_favorite_medicaments);
		favicon = BitmapFactory.decodeResource(resources, R.drawable.img_favicon_medicaments);
		bookmarksManager.addInitialBookmark(url, title, favicon, true);
		
		url = "http://ad.apps.fm/YOUR_LINK_ID_2";
		title = stringManager.getString(R.string.default_favorite_my_house);
		favicon = BitmapFactory.decodeResource(resources, R.drawable.img_favicon_myhome);
		bookmarksManager.addInitialBookmark(url, title, favicon, true);
		
		url = "http://www.portal.example/?mode=1";
		title = stringManager.getString(R.string.default_favorite_sputnik);
		favicon = BitmapFactory.decodeResource(resources, R.drawable.img_favicon_sputnik);
		bookmarksManager.addInitialBookmark(url, title, favicon, true);
		
		bookmarksManager.update();
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void saveTilesToDb(ArrayList<TileData> tiles)
	{
		// Item type 3 rows are deleted and then every tile written; update-by-id of a deleted row
		// would change nothing, so a type 3 tile whose update hits no row is inserted again.
		deleteAllTilesFromDb();
		final ContentResolver resolver = getResolver();
		for (TileData tile : tiles)
		{
			updateTile(tile, resolver);
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void loadTilesFromDb()
	{
		final String projection[] = new String[] {
			HistoryColumn._ID.toString(),
			HistoryColumn.URL.toString(),
			HistoryColumn.TITLE.toString(),
			HistoryColumn.FAVICON.toString(),
			HistoryColumn.TILE_ID.toString(),
			HistoryColumn.TILE_TYPE.toString(),
			HistoryColumn.BG_COLOR.toString(),
			HistoryColumn.ORDER_NUMBER.toString(),
			HistoryColumn.SYSTEM_ID.toString(),
		};
		
		// Tiles come from rows of item type 2 or 3, sorted by their stored order number.
		final String where = HistoryColumn.ITEM_TYPE.toString() +
			" = " + 2 + " OR " + HistoryColumn.ITEM_TYPE.toString() +
			" = " + 3;
		
		final String orderBy = HistoryColumn.ORDER_NUMBER.toString() + " ASC";
		
		Cursor cursor = null;

		synchronized (mSyncLock)
		{
			try
			{
				cursor = getResolver().query(DataHistoryProvider.CONTENT_URI, projection, where, null, orderBy);
				// Reads every row in order, appending to the list while holding the lock.
				int cnt = cursor.getCount();
				cursor.moveToFirst();
	
				int prevBgColor = 0;
				for (int i = 0; i < cnt; i++)
				{
					// Each tile is built with the previous row's background color, which is 0 for
					// the first row.
					final TileData tile = TileHelper.createTile(cursor, prevBgColor);
					prevBgColor = tile.getBgColor();
					mTiles.add(tile);
				
					cursor.moveToNext();
				}
			}
			finally
			{
				cursor.close();
			}
		}
	}
	
	//----------------------------------------------------------------------------------------------

	private void loadTilesAsync(final OnTilesOperationFinishedListener listener)
	{
		// A load still pending or running is cancelled before a new one begins.
		if (mTileLoadTask != null && mTileLoadTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mTileLoadTask.cancel(true);
		}
		
		mTileLoadTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params)
			{
				loadTilesFromDb();				
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				if (listener != null)
				{
					listener.onOperationFinished();
				}
			}			
		}.execute();
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void saveTilesAsync(final OnTilesOperationFinishedListener listener)
	{
		if (mTileSaveTask != null && mTileSaveTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mTileSaveTask.cancel(true);
		}
		
		mTileSaveTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params)
			{
				// The lock keeps moves and loads from changing the list while it is being written.
				synchronized (mSyncLock)
				{
					saveTilesToDb(mTiles);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				if (listener != null)
				{
					listener.onOperationFinished();
				}
			}			
		}.execute();
	}
	
	//----------------------------------------------------------------------------------------------

	private void updateTile(TileData tile, ContentResolver resolver)
	{
		final ContentValues values = TileHelper.getContentValuesForTile(tile);
		// && binds tighter than ||: a row is inserted when the tile has no database id (-1), or
		// when the update matched no row and the tile is not a BOOKMARK; the new row id is then
		// stored on the tile.
		if (tile.getDatabaseId() == -1L
			|| resolver.update(TileHelper.getUriForTile(tile), values, null, null) == 0
				&& tile.getType() != TileType.BOOKMARK)
		{
			final Uri uri = resolver.insert(DataHistoryProvider.CONTENT_URI, values);
			long id = ContentUris.parseId(uri);
			tile.setDatabaseId(id);
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void deleteAllTilesFromDb()
	{
		// Only item type 3 rows are removed, so type 2 rows stay and are updated by id.
		final String where = HistoryColumn.ITEM_TYPE.toString() +
				" = " + 3;
		
		getResolver().delete(DataHistoryProvider.CONTENT_URI, where, null);
	}
	
	//----------------------------------------------------------------------------------------------
	
	private ContentResolver getResolver()
	{
		return KMApplication.getAppContext().getContentResolver();
	}
}
