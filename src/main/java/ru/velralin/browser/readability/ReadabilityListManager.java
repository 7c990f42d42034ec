/*
 * Keeps a list of readability items in memory, turns page HTML into readable HTML in background
 * tasks, and stores both the converted pages and the list in app-private storage.
 * convert(BrowserWebView) adds a pending item and runs JavaScript that returns the page HTML with
 * the item's hash. The listener then starts a task for that hash, and convertEnd marks the
 * matching item completed, writes its HTML file and rewrites the list file. init must run first,
 * because getSavedDir reads the Context it stores. On load, items not yet completed are converted
 * again from their URL.
 */
package ru.velralin.browser.readability;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import ru.welvivel.api.util.Log;
import ru.velralin.browser.R;
import ru.velralin.browser.engine.BrowserWebView;
import ru.velralin.browser.engine.MyJavaScriptHandler;
import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.engine.UI;
import ru.velralin.browser.savepages.SaveWebPageManager;
import ru.velralin.browser.util.ToasterManager;

public class ReadabilityListManager {
	private ArrayList<ReadabilityDataItem> mItems;

	// File name to store the list of readability items
	private static final String INFO_FILE_NAME = "readability_list";

	// Folder to save all info files
	private static final String INFO_FOLDER = "readability";
	public static volatile ReadabilityListManager instance;
	/**
	 * Returned by getOnGetHtmlListener; each callback starts a background conversion for the item
	 * that has the given hash.
	 */
	private MyJavaScriptHandler.OnGetHtml mOnGetHtml = new MyJavaScriptHandler.OnGetHtml() {
		@Override
		public void getHtml(String hash, String html) {
			convert(hash, html);
		}
	};

	/**
	 * Creates the single instance on first call; init must still be called before any method that
	 * touches the disk.
	 */
	public static ReadabilityListManager getInstance() {
		if (instance == null) {
			instance = new ReadabilityListManager();
		}
		return instance;
	}

	public MyJavaScriptHandler.OnGetHtml getOnGetHtmlListener() {
		return mOnGetHtml;
	}

	private ReadabilityListAdapter mAdapter;
	private Context mContext;

	private ReadabilityListManager() {
		mItems = new ArrayList<ReadabilityDataItem>();
	}

	public void init(Context context) {
		mContext = context;
		loadInfosFromDisk();
	}

	/**
	 * Loads info for saved pages from Disk
	 */
	public void loadInfosFromDisk() {
		String lPath = getSavedDir() + File.separator + INFO_FILE_NAME;
		File lFile = new File(lPath);
		// With no list file, as on first run, the in-memory list is left as it is.
		if (!lFile.exists()) {
			return;
		}
		try {
			FileInputStream lFis = new FileInputStream(lPath);
			DataInputStream lDis = new DataInputStream(lFis);
			int size = 0;
			size = mItems.size();
			// The record count stored in the file replaces the value read from mItems.
			size = lDis.readInt();
			// Completed items already in memory are dropped first so that a reload does not
			// duplicate them; pending items stay because their tasks may still finish.
			for (int j = mItems.size() - 1; j >= 0; j--) {
				if (mItems.get(j).getCompleted()) {
					mItems.remove(j);
				}
			}
			// The read order must match the write order in saveInfosToDisk: title, html, fileName,
			// url, completed.
			for (int i = 0; i < size; i++) {
				String title = lDis.readUTF();
				String html = lDis.readUTF();
				String fileName = lDis.readUTF();
				String url = lDis.readUTF();
				boolean completed = lDis.readBoolean();
				ReadabilityDataItem info = new ReadabilityDataItem();
				info.setHtml(html);
				info.setTitle(title);
				info.setFileName(fileName);
				info.setUrl(url);
				info.setCompleted(completed);
				if (completed) {
					mItems.add(info);
				} else {
					// reConvert adds the pending item back to the list and restarts its
					// conversion.
					reConvert(info);
				}
			}
			lDis.close();
			lFis.close();
		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
			Log.e("Browser", "failed loading saved pages info from disk: "
					+ exception);
		} catch (IOException exception) {
			exception.printStackTrace();
			Log.e("Browser", "failed loading saved pages info from disk: "
					+ exception);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * Saves info for saved pages to Disk
	 */
	public void saveInfosToDisk() {
		if (mItems == null) {
			return;
		}
		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(getSavedDir() + File.separator
					+ INFO_FILE_NAME);
			DataOutputStream lDataStream = new DataOutputStream(outStream);
			int lSize = mItems.size();
			// The count goes first so that loadInfosFromDisk knows how many records to read.
			lDataStream.writeInt(lSize);
			for (int i = 0; i < lSize; i++) {
				ReadabilityDataItem info = mItems.get(i);
				lDataStream.writeUTF(info.getTitle());
				// writeUTF throws for strings over 65535 encoded bytes; that IOException is only
				// logged by the catch below.
				lDataStream.writeUTF(info.getHtml());
				lDataStream.writeUTF(info.getFileName());
				lDataStream.writeUTF(info.getUrl());
				lDataStream.writeBoolean(info.getCompleted());
			}
			lDataStream.flush();
			lDataStream.close();
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException exception) {
			Log.e("Browser", "failed saving saved pages info to disk: "
					+ exception);
		} catch (IOException exception) {
			Log.e("Browser", "failed saving saved pages info to disk: "
					+ exception);
		}
	}

	// ------------------------------------------------------------------------
	/**
	 * @return The full file path to the directory where readability pages are saved
	 */
	public String getSavedDir() {
		File lDir = mContext.getFilesDir();
		File lSavedDir = new File(lDir, INFO_FOLDER);
		// mkdir returns false when the folder already exists, so the isDirectory check is what
		// decides success.
		lSavedDir.mkdir();
		if (!lSavedDir.isDirectory()) {
			return null;
		}
		return lSavedDir.getAbsolutePath();
	}

	public ArrayList<ReadabilityDataItem> getData() {
		return mItems;
	}

	// ------------------------------------------------------------------------
	public void convert(String hashCode, String html) {
		
		// The hash ties the result to the item that convert(BrowserWebView) added, so convertEnd
		// can find it.
		ReadabilityTask task = new ReadabilityTask(hashCode, false);
		task.execute(html);
	}
	
	public void reConvert(ReadabilityDataItem pItem) {
		pItem.setCompleted(false);
		mItems.add(pItem);
		// isUrl set to true makes doInBackground pass the URL to Readability instead of page HTML.
		ReadabilityTask task = new ReadabilityTask(pItem.getHash(), true);
		task.execute(pItem.getUrl());
	}

	class ReadabilityTask extends AsyncTask<String, Void, String> {
		private String mHash;
		private boolean isUrlTask;

		public ReadabilityTask(String pHash, boolean isUrl) {
			mHash = pHash;
			isUrlTask = isUrl;
		}

		@Override
		protected String doInBackground(String... params) {
			String lResult;
			// This runs on a worker thread, while onPostExecute runs on the main thread, so list,
			// adapter and toast updates happen there.
			if (isUrlTask) {
				Readability lR = new Readability(params[0]);
				lR.init();
				lResult = lR.outerHtml();
			} else {
				lResult = convertStart(params[0]);
			}
			return lResult;
		}

		@Override
		protected void onPostExecute(String result) {
			convertEnd(mHash, result);
			super.onPostExecute(result);
		}
	}

	private String convertStart(String pHtml) {
		Readability lR = new Readability(pHtml);
		lR.init();
		return lR.outerHtml();
	}

	private void convertEnd(String pHash, String pResult) {
		ReadabilityDataItem lItem = null;
		// The scan does not stop at the first match; if hashes repeat, the last matching item
		// wins.
		for (int i = 0; i < mItems.size(); i++) {
			ReadabilityDataItem lTmp = mItems.get(i);
			if (lTmp.getHash().equals(pHash)) {
				lItem = mItems.get(i);
			}
		}
		if (lItem == null) {
			// If no item matches, for example because it was removed while the task ran, only an
			// error toast is shown and nothing is saved.
			ToasterManager.makeToast(mContext, R.string.readability_error);
		} else {
			lItem.setCompleted(true);
			lItem.setHtml(pResult);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			// The HTML file is written before the list so that the list file stores the new file
			// name set on the item.
			saveHtmlFileToDisk(lItem, pResult);
			saveInfosToDisk();
			ToasterManager.makeToast(mContext, R.string.readability_complete);
		}
	}

	private void saveHtmlFileToDisk(ReadabilityDataItem pItem, String pData) {
		String lFileName = getFileName(pItem.getUrl());
		pItem.setFileName(lFileName);
		pItem.setFileName(lFileName);
		File lFile = new File(lFileName);
		// getFileName already picks a path that does not exist, so normally the write goes ahead.
		if (!lFile.exists()) {
			try {
				BufferedWriter lBW = new BufferedWriter(new FileWriter(lFile));
				lBW.write(pData);
				lBW.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void loadPage(Tab pCurrentTab, ReadabilityDataItem pItem,
			UI pUI) {
		pCurrentTab.loadUrl("file://" + pItem.getFileName(), null);
	}

	public void setAdapter(ReadabilityListAdapter pAdapter) {
		mAdapter = pAdapter;
	}

	public void convert(BrowserWebView pWebView) {
		ReadabilityDataItem lItem = new ReadabilityDataItem();
		lItem.setCompleted(false);
		// The item's title comes from a SaveWebPageManager lookup keyed by the web view's title.
		String lUrl = SaveWebPageManager.getInstance()
				.findUrlFromFileName(pWebView.getTitle());
		lItem.setTitle(lUrl);
		lItem.setUrl(pWebView.getUrl());
		// The new item goes to the front of the list and stays pending until the JavaScript
		// callback leads to convertEnd.
		mItems.add(0, lItem);
		// The page's HTML is sent back through the JavaScript handler along with the item hash
		pWebView
				.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>', '"
						+ lItem.getHash() + "');");
	}

	private String getFileName(String pOrigUrl) {
		String lExtension = ".html";
		// Add an appropriate extension so the viewer can
		// handle it.

		String lDir = getSavedDir();

		// Example: a URL hash of -12345 gives "12345"; if 12345.html exists, the loop tries
		// 123451.html, then 123452.html, since the counter is appended directly. Math.abs keeps
		// Integer.MIN_VALUE negative.
		String lOrigFileName = Integer.toString(Math.abs(pOrigUrl.hashCode()));
		String lNewFileName = lDir + File.separatorChar + lOrigFileName;

		int lCount = 0;
		while (fileExists(lNewFileName + lExtension)) {
			lNewFileName = lDir + File.separatorChar + lOrigFileName
					+ ++lCount;
		}
		lNewFileName += lExtension;
		return lNewFileName;
	}

	private boolean fileExists(String lNewFileName) {
		File lFile = new File(lNewFileName);
		return lFile.exists();
	}

	/**
	 * Changes memory only; the list file and the HTML file stay as they are until the next save. A
	 * position out of range throws IndexOutOfBoundsException.
	 */
	public ReadabilityDataItem removeReadability(int pPosition) {
		return mItems == null ? null : mItems.remove(pPosition);
	}
}
