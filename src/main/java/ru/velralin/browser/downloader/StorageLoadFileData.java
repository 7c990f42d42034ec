/*
 * Keeps one process-wide list of download records, combining a list saved with Java serialization
 * in the app cache directory and the current list from DownloaderDataFilesHelper.getListLoads().
 * The first getInstance call builds the list: it loads the saved copy or, if none is read, builds
 * one from the helper. update() then merges fresh helper data by id, drops records older than
 * MILLISEC_PER_MONTH, writes the list back and notifies observers. Most access to the list is
 * guarded by mLockObj. Normal and children mode use different save files, so each mode keeps its
 * own list on disk.
 */
package ru.velralin.browser.downloader;

import android.app.DownloadManager;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.util.Files;
import ru.velralin.browser.util.Utils;

public class StorageLoadFileData extends Observable {
	
	/**
	 * Специальный класс, который используется для инициализации Singleton таким
	 * образом, чтобы он не создавался при первом обращении к классу, но
	 * создавался при первом обращении к методу getInstance.
	 */
	private static class InstanceHolder {
		private static final StorageLoadFileData INSTANCE = new StorageLoadFileData();
	}
	
	/**
	 * Stays null until tryInit runs. After loading or merging it is sorted by descending id, while
	 * addLoadFile puts each new record at index 0.
	 */
	private ArrayList<LoadFileData> mStorage;
	/**
	 * getSavePath picks one of these two cache file names, depending on children mode.
	 */
	private final String NAME_FILE = "ghjdfcjvhkfmdhhs";
	private final String NAME_FILE_CHILD = "ghjdfcjvhkfmdhhschild";
	private static final boolean IS_DEBUG_MODE = false;
	/**
	 * Guards mStorage and the save file. loadData and setArrayLoadFile also hold the instance
	 * monitor.
	 */
	private Object mLockObj = new Object();
	

	/**
	 * The constructor runs tryInit, so the first getInstance call reads the disk and queries the
	 * helper on the calling thread.
	 */
	private StorageLoadFileData() {
		super();
		tryInit();
	}
	

	public static StorageLoadFileData getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The position follows the current list order, and an index out of range throws. Nothing is
	 * saved or sent to observers until saveData or update runs.
	 */
	public void remove(int pPosition) {
		synchronized (mLockObj) {
			mStorage.remove(pPosition);
		}

	}
	
	
	/**
	 * Returns null when the list is not built yet or the position is at or past the end.
	 */
	public LoadFileData getLoadFileDataByPosition(int pPosition) {
		synchronized (mLockObj) {
			if (mStorage == null || mStorage.size() <= pPosition) {
				return null;
			}
			return mStorage.get(pPosition);
		}		
	}
	
	/**
	 * Null input throws. tryInit makes sure the list exists before the new record goes in at index
	 * 0.
	 */
	public void addLoadFile(LoadFileData pLoadFileData) {
		synchronized (mLockObj) {
			if (pLoadFileData == null) {
				throw new NullPointerException();
			}
			tryInit();

			mStorage.add(0, pLoadFileData);
		}
	}
	
	/**
	 * Acts only while mStorage is null. If the file is missing or cannot be read, loadData leaves
	 * the list null and it is built from the helper instead. Otherwise the helper data is merged
	 * into the loaded list.
	 */
	private void tryInit() {
		synchronized (mLockObj) {
			if (mStorage == null) {
				loadData();
				if (mStorage == null) {
					initStorage();
				} else {
					updateStorageByLoadingFiles();
				}
			}
		}
	}

	/**
	 * The list is merged, then written, then observers are told, so observers see a list that is
	 * already saved.
	 */
	public void update() {
		synchronized (mLockObj) {
			updateStorageByLoadingFiles();
			saveData();
			triggerObservers();
		}
	}
	
	/**
	 * Each helper record is matched by id and its fields are copied onto the stored record.
	 * Records with no match are gathered and added after the loop, so mStorage is never changed
	 * while it is being iterated. If the helper returns null, old records are still removed, but
	 * nothing is merged or sorted.
	 */
	private void updateStorageByLoadingFiles() {
		
		removeOldJunk();
		
		ArrayList<LoadFileData> lTempDataLoadFiles = DownloaderDataFilesHelper.getListLoads();
		
		if (lTempDataLoadFiles != null) {
			ArrayList<LoadFileData> lAddTempArray = null;
			for (LoadFileData lTempItem : lTempDataLoadFiles) {

				boolean lFind = false;
				for (LoadFileData lItemStorage : mStorage) {
					if (lItemStorage.getId() == lTempItem.getId()) {
						lItemStorage.setDescription(lTempItem.getDescription());
						// A null or empty name, and below a null or empty title, falls back to the
						// file name taken from the link.
						if (lTempItem.getNameFile() != null && !lTempItem.getNameFile().isEmpty()) {
							lItemStorage.setNameFile(lTempItem.getNameFile());
						} else {
							lItemStorage.setNameFile(Files.getFileNameFromUrl(lTempItem.getLink()));
						}
						if (lTempItem.getTitle() != null && !lTempItem.getTitle().isEmpty()) {
							lItemStorage.setTitle(lTempItem.getTitle());
						} else {
							lItemStorage.setTitle(Files.getFileNameFromUrl(lTempItem.getLink()));
						}
						lItemStorage.setMediaProviderUri(lTempItem.getMediaProviderUri());
						lItemStorage.setPlaceStorage(lTempItem.getPlaceStorage());
						lItemStorage.setReason(lTempItem.getReason());
						lItemStorage.setTotalSizeBytes(lTempItem.getTotalSizeBytes());
						
						// If the helper gives no file type, the type comes from the storage-place
						// URI, or is OTHER when that string is empty.
						if (lTempItem.getTypeFile() == null) {
							if (lTempItem.getPlaceStorage() != null && lTempItem.getPlaceStorage().length() != 0) {
								Uri lUri = Uri.parse(lTempItem.getPlaceStorage());
								lItemStorage.setTypeFile( Files.getTypeFile(lUri));
							} else {
								lItemStorage.setTypeFile(TypesFiles.OTHER);
							}
						} else {
							lItemStorage.setTypeFile(lTempItem.getTypeFile());
						}
						
						lItemStorage.setType(getTypeByStatus(lTempItem.getStatus()));
						lFind = true;
						break;
					}				
				}	
				if (!lFind) {
					if (lAddTempArray == null) {
						lAddTempArray = new ArrayList<LoadFileData>(lTempDataLoadFiles.size());
					}
					lTempItem.setType(getTypeByStatus(lTempItem.getStatus()));
					lAddTempArray.add(lTempItem);
				}
			}
			if (lAddTempArray != null) {
				mStorage.addAll(lAddTempArray);
			}
			// Returns 1 when the first id is smaller, so larger ids come first: ids 3, 7, 5 sort
			// to 7, 5, 3.
			Collections.sort(mStorage, new Comparator<LoadFileData>() {

				@Override
				public int compare(LoadFileData pLoadFileData1, LoadFileData	pLoadFileData2) {
					return pLoadFileData1.getId() < pLoadFileData2.getId() ? 1 : -1;
				}
			});
			

		}
	}
	
	/**
	 * SUCCESSFUL maps to READY, FAILED to PROBLEM, and RUNNING, PAUSED or PENDING to LOADING. Any
	 * other status gives UNDEFINED. ABSENT is never produced here.
	 */
	private TypesLoadedFile getTypeByStatus(int pStatus) {
		return pStatus == DownloadManager.STATUS_SUCCESSFUL ? TypesLoadedFile.READY
				: pStatus == DownloadManager.STATUS_FAILED ? TypesLoadedFile.PROBLEM 
				: (pStatus == DownloadManager.STATUS_RUNNING || pStatus == DownloadManager.STATUS_PAUSED || pStatus == DownloadManager.STATUS_PENDING ) ?	TypesLoadedFile.LOADING 
				: TypesLoadedFile.UNDEFINED;
	}

	/**
	 * Expired records are gathered first and removed afterwards with removeAll, so mStorage is not
	 * changed during the for-each loop.
	 */
	private void removeOldJunk() {
		if (mStorage != null)
		{
			ArrayList<LoadFileData> lOldJunk = null;
			for (LoadFileData lItem : mStorage) {
				// Записи старше 30 дней удаляются
				if (lItem.getTimeStamp() + DownloaderDataFilesHelper.MILLISEC_PER_MONTH < System.currentTimeMillis()) {
					if (lOldJunk == null) {
						lOldJunk = new ArrayList<LoadFileData>(mStorage.size());
					}
					lOldJunk.add(lItem);
				}
			}
			if (lOldJunk != null) {
				mStorage.removeAll(lOldJunk);
			}
		}
	}
	
	
	/**
	 * For 10 helper records the capacity is (int)(10 × 1.7) + 1 = 18. A null helper result gives
	 * an empty list with capacity 7. Each record gets its state from its DownloadManager status.
	 */
	private void initStorage() {
		ArrayList<LoadFileData> lTempDataLoadFiles = DownloaderDataFilesHelper	.getListLoads();
		if(lTempDataLoadFiles == null) {
			mStorage = new ArrayList<LoadFileData>(7);
		}else {
			// Кол-во создаваемых элементов в массиве будет больше в 1.7 раза.
			mStorage = new ArrayList<LoadFileData>((int) (lTempDataLoadFiles.size() * 1.7) + 1);
			for (LoadFileData lItemData : lTempDataLoadFiles) {
				lItemData.setType(getTypeByStatus(lItemData.getStatus()));
				mStorage.add(lItemData);
			}
		}		 

	}

	/**
	 * Overwrites the file with the whole list. Errors are printed, and in-memory data stays as it
	 * was.
	 */
	public void saveData() {
		synchronized (mLockObj) {
			FileOutputStream fout;
			try {
				final String p = this.getSavePath();
				fout = new FileOutputStream(p);

				ObjectOutputStream oos;
				try {
					oos = new ObjectOutputStream(fout);
					oos.writeObject(mStorage);
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Both paths sit in getCacheDir(). Children mode is checked again on every call.
	 */
	private String getSavePath() {
		String p;
 
        if(Utils.isChildrenMode(KMApplication.getAppContext())) {
        	p = KMApplication.getAppContext().getCacheDir()
					+ File.separator + NAME_FILE_CHILD;
		} else {
			p = KMApplication.getAppContext().getCacheDir()
					+ File.separator + NAME_FILE;
		} 
       
        return p;
    }
	
	/**
	 * Returns without touching mStorage if the file is absent. After any read error mStorage keeps
	 * its previous value. tryInit relies on this to fall back to initStorage.
	 */
	public synchronized void loadData() {
		synchronized (mLockObj) {
		
			ArrayList<LoadFileData> tmp = null;
	
			FileInputStream fileIn;
			try {
				File lTempFile = new File(getSavePath());
				if (!lTempFile.exists()) {
					return;
				}
				fileIn = new FileInputStream(lTempFile);
				ObjectInputStream in = new ObjectInputStream(fileIn);
				tmp = (ArrayList<LoadFileData>) in.readObject();
				in.close();
				fileIn.close();
				
				// Сортируем данные по убыванию id
				Collections.sort(tmp, new Comparator<LoadFileData>() {
	
					@Override
					public int compare(LoadFileData pLoadFileData1, LoadFileData	pLoadFileData2) {
						return pLoadFileData1.getId() < pLoadFileData2.getId() ? 1 : -1;
					}
				});
				
				mStorage = tmp; 
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the internal list object itself, so the caller's changes affect the stored list.
	 */
	public ArrayList<LoadFileData> getArrayLoadFile() {
		synchronized (mLockObj) {
			return mStorage;
		}
	}

	/**
	 * Replaces the whole list without saving it or notifying observers.
	 */
	public synchronized void setArrayLoadFile(ArrayList<LoadFileData> pStorage) {
		synchronized (mLockObj) {
			mStorage = pStorage;
		}
	}



	/**
	 * setChanged is needed because notifyObservers sends nothing unless the changed flag is set.
	 */
	private void triggerObservers() {
		setChanged();
		notifyObservers();
	}


	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
	}


	@Override
	public void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
	}


	/**
	 * Removes the first element equal to the argument. Null does nothing.
	 */
	public void remove(LoadFileData pLoadFileData) {
		if (pLoadFileData != null) {		
			synchronized (mLockObj) {				
				mStorage.remove(pLoadFileData);
			}
		}		
	}


	/**
	 * Drops the in-memory list and rebuilds it from disk and the helper. Since getSavePath is
	 * checked again, the file read is the one for the current children mode.
	 */
	public void reinit() {
		synchronized (mLockObj) {
			if (mStorage != null) {
				mStorage.clear();
				mStorage = null;
			}
			tryInit();		
			triggerObservers();
		}
	}
	
	/**
	 * Deletes the children-mode file whatever the current mode is. The in-memory list is left as
	 * it is.
	 */
	public void deleteChildStorageFile() {
		final File lTempFile = new File(KMApplication.getAppContext().getCacheDir() + File.separator	+ NAME_FILE_CHILD);
		if (lTempFile.exists()) {
			lTempFile.delete();
		}
	}
}
