/*
 * Keeps bookmarks and favorites as two in-memory lists of BookmarkData in one process-wide
 * instance, and stores them as rows of the history content provider that are told apart by
 * ITEM_TYPE 1 or 2. An id of -1 marks an entry that has no database row yet: saveData inserts only
 * those entries and writes the returned row id back, and the remove methods delete a row only when
 * the id is not -1. loadData, run directly or through loadDataAsync, rebuilds both lists from the
 * provider. Most access goes through mLockObj, and tryInit recreates either list if it is null.
 */
package ru.velralin.browser.ui.bookmarks;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.db.CfgSql;
import app.database.HistoryColumn;
import ru.velralin.browser.db.history.DataHistoryProvider;
import ru.velralin.browser.statistics.FlurryEventManager;
import ru.velralin.browser.ui.history.DataHistoryManager;
import ru.velralin.browser.ui.history.HistoryData;
import ru.velralin.browser.util.Utils;

/**
 * Класс управления данными по закладкам и избранному
 */
public class DataBookmarksManager
{
	/** Поле хранения закладок */
	private ArrayList<BookmarkData> mStorageBookmarks;
	/** Поле хранения избранного */
	private ArrayList<BookmarkData> mStorageFavorites;
	
	/** Поле для синхронизации доступа к ресурсам */
	private Object mLockObj = new Object();
	
	/** Поле слушателя событий по закончании загрузки данных */
	private IOnDataGetFinishedListener mListener;
	
	/**
	 * 
	 * Класс-холдер для создания синглтона DataBookmarksManager
	 */
	private static class InstanceHolder
	{
		/** Член класса */
		private static final DataBookmarksManager INSTANCE = new DataBookmarksManager();
	}
	
	/**
	 * Конструктор
	 */
	private DataBookmarksManager()
	{
		// Both lists exist, empty, from construction on, so the remove and save methods can use
		// them before any load has run.
		tryInit();
	}
	
	/**
	 * 
	 * @return текущий экземпляр класса-синглтона DataBookmarksManager
	 */
	public static DataBookmarksManager getInstance()
	{
		// The holder class is initialised only on the first call here, and JVM class
		// initialisation guarantees that exactly one instance is built.
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Удалить закладку по позиции в массиве
	 * 
	 * @param pPosition позиция удаляемого объекта в массиве
	 */
	public void removeBookmarks(final int pPosition)
	{
		// An id of -1 means the entry was never inserted, so only stored rows are deleted; the
		// list entry is removed in either case. A position outside the list throws from get.
		if(mStorageBookmarks.get(pPosition).getId()!= -1) {
			ContentResolver lCr = KMApplication.getAppContext().getContentResolver();

			// Builds the row URI by appending the id to CONTENT_URI, for example id 42 gives
			// CONTENT_URI/42.
			Uri ldelete= ContentUris.withAppendedId(DataHistoryProvider.CONTENT_URI, mStorageBookmarks.get(pPosition).getId());
			lCr.delete(ldelete,null,null);
		}
		mStorageBookmarks.remove(pPosition);
		// The flag follows the same convention as the add event: false for a bookmark, true for a
		// favorite.
		FlurryEventManager.sendDeleteBookmarksEvent(false);
	}
	
	/**
	 * Удалить из избранного по позиции в массиве
	 */
	public void removeFavorites(final int pPosition)
	{
		// Same steps as removeBookmarks(int), applied to the favorites list.
		if(mStorageFavorites.get(pPosition).getId()!= -1) {
			ContentResolver lCr = KMApplication.getAppContext().getContentResolver();
			Uri ldelete= ContentUris.withAppendedId(DataHistoryProvider.CONTENT_URI, mStorageFavorites.get(pPosition).getId());
			lCr.delete(ldelete,null,null);
		}
		mStorageFavorites.remove(pPosition);		
		FlurryEventManager.sendDeleteBookmarksEvent(true);
	}

	/**
	 * Добавление закладки в массив закладок
	 * 
	 * @param pUrl url закладки
	 * @param pTitle заголовок
	 * @param pFavicon иконка (картинка фавикона)
	 * @return true - если закладка добавлена, иначе false
	 */
	public boolean addNewBookmark(final String pUrl, final String pTitle, final Bitmap pFavicon)
	{
		// Passing false always files the entry under bookmarks, never favorites.
		return addNewBookmark(pUrl, pTitle, pFavicon, false);
	}
	
	/**
	 * Добавление закладки в массив закладок
	 * 
	 * @param pUrl url закладки
	 * @param pTitle заголовок
	 * @param pFavicon иконка (картинка фавикона)
	 * @return true - если закладка добавлена, иначе false
	 */
	public boolean addNewBookmark(final String pUrl, final String pTitle, final Bitmap pFavicon, final boolean pFavorite)
	{
		// A null url or title returns false without touching either list.
		boolean lResult = false;
		if(pUrl!= null && pTitle!= null)
		{
			synchronized (mLockObj)
			{
				// Restores an empty list if a setter stored null, so the loops below have
				// something to iterate.
				tryInit();
				if(pFavorite)
				{
					lResult = true;
					for (BookmarkData item: mStorageFavorites)
					{
						if(item.getUrl().equalsIgnoreCase(pUrl))
						{
							lResult = false;
							break;
						}
					}
				}
				else
				{
					lResult = true;
					for (BookmarkData item: mStorageBookmarks)
					{
						if(item.getUrl().equalsIgnoreCase(pUrl))
						{
							lResult = false;
							break;
						}
					}
				}
				
				if(lResult)
				{
					Bitmap lFavicon = pFavicon;
					
					// With no favicon given, the domain from Utils.getDomainName is used as the
					// history query key. If parsing throws or the domain is empty, the full URL is
					// used instead. The favicon of the first history entry returned is taken, if
					// any entry comes back.
					if(lFavicon == null)
					{
						String lDomen = null;
						try
						{
							lDomen = Utils.getDomainName(pUrl);
						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
						}

						ArrayList<HistoryData> lList = DataHistoryManager.getInstance().getHistoryDataList((lDomen!= null && lDomen.length() != 0 ? lDomen : pUrl) , 1);
						if(lList!= null && lList.size()>0)
						{
							lFavicon = lList.get(0).getFavicon();
						}
					}
					
					if(pFavorite)
					{
						mStorageFavorites.add(new BookmarkData(pUrl, pTitle, lFavicon, pFavorite));
					}
					else
					{
						mStorageBookmarks.add(new BookmarkData(pUrl, pTitle, lFavicon, pFavorite));
					}
					FlurryEventManager.sendAddBookmarksEvent(pUrl, pFavorite);					
					// update() runs saveData, which inserts every entry in both lists whose id is
					// still -1, not only the new one. Java monitors are reentrant, so taking
					// mLockObj again inside this block is allowed.
					update();
				}
			}
		}
		return lResult;
	}
	
	/***
	 * Возвращает объект типа BookmarksData по позиции в массиве закладок
	 * 
	 * @param pPosition позиция закладки в массиве закладок
	 * @return искомый объект типа BookmarksData, если не найден то null
	 */
	public BookmarkData getBookmarkByPosition(final int pPosition)
	{
		synchronized (mLockObj)
		{
			BookmarkData lResult = null;
			// Positions at or past the end return null instead of throwing; a negative position
			// still reaches get and throws.
			if(mStorageBookmarks!= null && pPosition < mStorageBookmarks.size())
			{
				lResult = mStorageBookmarks.get(pPosition);
			}
			return lResult;
		}
	}
	
	/**
	 * Попытка инициализации класса
	 */
	private void tryInit()
	{
		synchronized (mLockObj)
		{
			// Creates a list only where it is null and leaves existing contents alone.
			if(mStorageBookmarks == null) {
				mStorageBookmarks = new ArrayList<BookmarkData>();
			}
			if(mStorageFavorites == null) {
				mStorageFavorites = new ArrayList<BookmarkData>();
			}
		}
	}

	/**
	 * Обновление
	 */
	public void update()
	{
		synchronized (mLockObj) {
			saveData();
		}
	}
	
	/**
	 * Возвращает ContentValues на основе записи BookmarksData
	 * 
	 * @param pBookmarkData закладка или дата-объект для долбавления
	 * 			в базу
	 * @return объект (ContentValues)
	 * 				для записи в базу
	 */
	private ContentValues getContentValuesByBookmark(final BookmarkData pBookmarkData)
	{
		// Null input gives null, and saveData skips such entries.
		ContentValues lResult = null;
		if(pBookmarkData == null){
			return lResult;
		}
		lResult = new ContentValues();
		
		lResult.put(
				HistoryColumn.URL.toString(), 
				pBookmarkData.getUrl());
		lResult.put(
				HistoryColumn.VISITS.toString(), 
				pBookmarkData.getVisits());
		lResult.put(
				HistoryColumn.DATE.toString(),
				pBookmarkData.getDate());
		// 2 - избранное, 1 - закладка
		lResult.put(
				HistoryColumn.ITEM_TYPE.toString(),
				pBookmarkData.isFavorite() ? 2 : 1);
		lResult.put(
				HistoryColumn.TITLE.toString(),
				pBookmarkData.getTitle());
		lResult.put(
				HistoryColumn.CREATED.toString(),
				pBookmarkData.getCreated());
		
		// The tile, colour, order and system columns get the same constants for every bookmark
		// row; none of them come from the BookmarkData.
		lResult.put(
				HistoryColumn.TILE_ID.toString(),
				0);
		lResult.put(
				HistoryColumn.BG_COLOR.toString(),
				0xff000000);
		lResult.put(
				HistoryColumn.TILE_TYPE.toString(),
				CfgSql.Tables.HISTORY.TILE_TYPE_DEFAULT_VALUE);
		lResult.put(
				HistoryColumn.ORDER_NUMBER.toString(),
				100000);
		lResult.put(
				HistoryColumn.SYSTEM_ID.toString(),
				-1L);
		
		final Bitmap lTempBitmap = pBookmarkData.getFavicon();
		// Without a bitmap, the FAVICON column is left out of the values. PNG is lossless, so
		// Android ignores the quality argument of 100.
		if(lTempBitmap!= null)
		{
			ByteArrayOutputStream lBAOS = new ByteArrayOutputStream();
			lTempBitmap.compress(Bitmap.CompressFormat.PNG, 100, lBAOS);

			lResult.put(
					HistoryColumn.FAVICON.toString(),
					lBAOS.toByteArray());
			
			try
			{
				lBAOS.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return lResult;
	}
	
	/**
	 * Сохраняет данные (добавляет)
	 */
    public void saveData()
    {
		synchronized (mLockObj)
		{
			final ContentResolver lCr = KMApplication.getAppContext().getContentResolver();
			// Only entries with id -1 are written; entries that already have a row are never
			// updated here, so edits to them in memory are not saved.
			for (BookmarkData item: mStorageBookmarks)
			{
				if(item.getId() == -1)
				{
					final ContentValues lConVal = getContentValuesByBookmark(item);
					if(lConVal!= null)
					{
						// The provider returns a URI ending in the new row id, and parseId reads
						// it, for example .../17 gives 17. If parsing throws, the id stays -1 and
						// the entry is inserted again on the next save.
						final Uri lUri = lCr.insert(DataHistoryProvider.CONTENT_URI , lConVal);
						long lId = -1;
						try
						{
							lId = ContentUris.parseId(lUri);
						}
						catch (UnsupportedOperationException e1)
						{
							e1.printStackTrace();
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
						
						item.setId(lId);
					}
				}
			}
			
			// Same insert-and-record-id pass for favorites; both kinds go into the same provider
			// table.
			for (BookmarkData item: mStorageFavorites)
			{
				if(item.getId() == -1)
				{
					final ContentValues lConVal = getContentValuesByBookmark(item);
					if(lConVal!= null)
					{
						final Uri lUri = lCr.insert(DataHistoryProvider.CONTENT_URI , lConVal);
						long lId = -1;
						try
						{
							lId = ContentUris.parseId(lUri);
						}
						catch (UnsupportedOperationException e1)
						{
							e1.printStackTrace();
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
						
						item.setId(lId);
					}
				}
			}	
		}
    }
    
    /**
     * Загружает данные из базы
     */
    public void loadData()
    {
		synchronized (mLockObj)
		{
			final ContentResolver lCr = KMApplication.getAppContext().getContentResolver();
			
			// Loads only rows whose ITEM_TYPE is 1 or 2, the codes written by
			// getContentValuesByBookmark, so rows of other types are left out.
			final String lSelection = HistoryColumn.ITEM_TYPE.toString() + " = ? OR "
					+ HistoryColumn.ITEM_TYPE.toString() + " = ?";
			final String[] lSelectionArgs = new String[]{ String.valueOf(1),
						String.valueOf(2)};
			
			Cursor lCursor = null;
			try 
			{
				lCursor = lCr.query(DataHistoryProvider.CONTENT_URI, null, lSelection, lSelectionArgs, null);
				ArrayList<BookmarkData> lStorageBookmarks = null;
				ArrayList<BookmarkData> lStorageFavorites = null;
				
				// With zero rows both locals stay null, the loop does not run and the current
				// lists are kept.
				int lRowCount = lCursor.getCount();
				if(lRowCount != 0)
				{
					// Both lists get the same initial capacity of rows times 1.7 plus 2, for
					// example 10 rows gives (int)17.0 + 2 = 19.
					final int lInitialCapacity = (int)(lRowCount * 1.7) + 2;
					lStorageBookmarks = new ArrayList<BookmarkData>(lInitialCapacity);
					lStorageFavorites = new ArrayList<BookmarkData>(lInitialCapacity);
				}
				
				while (lCursor.moveToNext()) 
				{
					final BookmarkData lTempData = new BookmarkData();
					
					// Columns are found by name, so their order in the provider does not matter; a
					// null projection returns all of them.
					lTempData.setId(lCursor.getLong(lCursor.getColumnIndex(HistoryColumn._ID.toString())));
					lTempData.setUrl(lCursor.getString(lCursor.getColumnIndex(HistoryColumn.URL.toString())));
					lTempData.setVisits(lCursor.getInt(lCursor.getColumnIndex(HistoryColumn.VISITS.toString())));
					lTempData.setDate(lCursor.getLong(lCursor.getColumnIndex(HistoryColumn.DATE.toString())));
					lTempData.setTitle(lCursor.getString(lCursor.getColumnIndex(HistoryColumn.TITLE.toString())));
					lTempData.setCreated(lCursor.getLong(lCursor.getColumnIndex(HistoryColumn.CREATED.toString())));
					// Only type 2 sets the favorite flag, and that flag decides which list the
					// entry joins below.
					if(lCursor.getInt(lCursor.getColumnIndex(HistoryColumn.ITEM_TYPE.toString())) == 2)
					{
						lTempData.setFavorite(true);
					}
					// For URLs containing that search substring, ignoring case, the stored favicon
					// is not decoded. decodeByteArray returns null for bytes it cannot decode.
					if(!lTempData.getUrl().toLowerCase().contains("velralin.ru/search?q="))
					{
						final byte[] lImage = lCursor.getBlob(lCursor.getColumnIndex(HistoryColumn.FAVICON.toString()));
						BitmapFactory.Options options = new BitmapFactory.Options();

						if(lImage != null)
						{
							lTempData.setIcon(BitmapFactory.decodeByteArray(lImage, 0, lImage.length, options));
						}
					}
					
					if(lTempData.isFavorite())
					{
						lStorageFavorites.add(lTempData);
					}
					else
					{
						lStorageBookmarks.add(lTempData);
					}
				}
				
				// A list is replaced only when the load found entries of that kind. A replaced
				// list drops any in-memory entries that were never saved, and an empty result
				// keeps the old list.
				if(lStorageBookmarks!= null && lStorageBookmarks.size() > 0) {
					mStorageBookmarks = lStorageBookmarks;
				}
				if(lStorageFavorites!= null && lStorageFavorites.size() > 0) {
					mStorageFavorites = lStorageFavorites;
				}
			} 
			finally 
			{
				// The cursor is closed even when reading a row throws.
				if (lCursor != null) {
					lCursor.close();
				}
			}
		}
    }
    
	/**
	 * Возвращает массив закладок
	 * 
	 * @return массив закладок
	 */
	public ArrayList<BookmarkData> getArrayBookmarks()
	{
		synchronized (mLockObj)
		{
			// Returns the live list, so callers that change it change the manager's state.
			return mStorageBookmarks;
		}
	}

	/**
	 * Устанавливает массив закладок
	 * 
	 * @param pStorage значение для установки в поле закладок
	 */
	public synchronized void setArrayBookmarks(final ArrayList<BookmarkData> pStorage)
	{
		synchronized (mLockObj)
		{
			// Null is accepted here; addNewBookmark recreates the list through tryInit, but the
			// remove methods and saveData use the field as it is.
			mStorageBookmarks = pStorage;
		}
	}
	
	/**
	 * Удалить закладку по ссылке на объект
	 * 
	 * @param pBookmarkData ссылка на удаляемый объект
	 */
	public void removeBookmarks(final BookmarkData pBookmarkData)
	{
		// Null is ignored. As with removal by position, a row is deleted only for a saved id, and
		// List.remove(Object) then drops the first equal element.
		if(pBookmarkData!= null)
		{
			if(pBookmarkData.getId()!= -1)
			{
				final ContentResolver lCr = KMApplication.getAppContext().getContentResolver();
				final Uri ldelete= ContentUris.withAppendedId(DataHistoryProvider.CONTENT_URI, pBookmarkData.getId());
				lCr.delete(ldelete,null,null);
			}
			mStorageBookmarks.remove(pBookmarkData);
			FlurryEventManager.sendDeleteBookmarksEvent(false);
		}
	}
	
	/**
	 * Удалить из избранного по ссылке на объект
	 * 
	 * @param pBookmarkData ссылка на удаляемый объект
	 */
	public void removeFavorites(final BookmarkData pBookmarkData)
	{
		if(pBookmarkData!= null)
		{
			if(pBookmarkData.getId()!= -1)
			{
				final ContentResolver lCr = KMApplication.getAppContext().getContentResolver();
				final Uri ldelete= ContentUris.withAppendedId(DataHistoryProvider.CONTENT_URI, pBookmarkData.getId());
				lCr.delete(ldelete,null,null);
			}
			mStorageFavorites.remove(pBookmarkData);
			FlurryEventManager.sendDeleteBookmarksEvent(true);
		}
	}

	/**
	 * Returns the live favorites list, the same object later cleared by reInit or replaced by
	 * loadData.
	 */
	public ArrayList<BookmarkData> getFavorites()
	{
		synchronized (mLockObj)
		{
			return mStorageFavorites;
		}
	}

	/**
	 * Replaces the favorites list outright; a null value is replaced by a fresh list on the next
	 * addNewBookmark call.
	 */
	public void setFavorites(final ArrayList<BookmarkData> pStorageFavorites) {
		this.mStorageFavorites = pStorageFavorites;
	}
	
	/**
	 * Асинхронно загружает данные из базы
	 * 
	 * @param listener - слушатель событий по окончании загрузки
	 */
	public void loadDataAsync(final IOnDataGetFinishedListener listener)
	{
		// A load that is still pending or running is cancelled, with interruption allowed, before
		// a new one starts. Under AsyncTask rules a cancelled task skips onPostExecute, so only
		// the newest listener is told.
		if(mDataLoadTask != null && mDataLoadTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mDataLoadTask.cancel(true);
		}
		
		mDataLoadTask = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				// loadData runs on a worker thread and onPostExecute runs on the main thread, so
				// the listener can touch UI. The listener used is this argument, not mListener.
				loadData();
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				if(listener != null){
					listener.onOperationFinished();
				}
			}
		}.execute();
	}
	
	/**
	 * 
	 * @return - значение мемебра mListener
	 */
	public IOnDataGetFinishedListener getListener()
	{
		// mListener is only stored and returned here; loadDataAsync uses the listener passed to
		// it.
		return mListener;
	}

	/**
	 * 
	 * @param pListener - здачение для устанавки для
	 * 		мемебра mListener
	 */
	public void setListener(IOnDataGetFinishedListener pListener)
	{
		this.mListener = pListener;
	}
	
	
	
	/**
	 * Поле ссылка на задачу на подгрузку данных
	 */
	private AsyncTask<Void, Void, Void> mDataLoadTask;
	
	/**
	 * Очищает все данные.
	 */
	public void reInit() {
		synchronized (mLockObj)
		{
			// Clears the lists in place and leaves database rows as they are; anyone holding the
			// list from getArrayBookmarks or getFavorites sees it empty.
			if(mStorageBookmarks != null) {
				mStorageBookmarks.clear();
			}
			if(mStorageFavorites != null) {
				mStorageFavorites.clear();
			}
		}
	}

	/**
	 * Puts the entry at the front of the favorites list whatever the favorite flag is, with no
	 * duplicate check and no lock. It is stored only when a later saveData finds its id still -1.
	 */
	public void addInitialBookmark(String url, String title, Bitmap favicon, boolean favorite) {
		mStorageFavorites.add(0, new BookmarkData(url, title, favicon, favorite));
	}
}
