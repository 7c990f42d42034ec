package ru.velralin.browser.savepages;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ru.velralin.browser.engine.Tab;
import ru.velralin.browser.util.Utils;

/**
 * Process-wide registry of saved pages: keeps the in-memory list and mirrors it to a separate
 * index file for normal and children mode.
 */
public class SaveWebPageManager{

    private static final String INFO_FILE_NAME = "spinf";
    private static final String INFO_FILE_NAME_CHILD = "sp_child";

    private Context mContext;
    private ArrayList<SavedPageInfo> mPages = new ArrayList<SavedPageInfo>();
    public static volatile SaveWebPageManager instance;

    /**
     * Lazy and unsynchronized: two threads arriving while instance is null can each build one, so
     * call first from a single thread. init must run before any disk method, since they read
     * mContext.
     */
    public static SaveWebPageManager getInstance(){
        if(instance == null)
            instance = new SaveWebPageManager();
        return instance;
    }

    private SaveWebPageManager(){}

    public void init(Context c){
        mContext = c;
        loadInfosFromDisk();
    }

    /**
     * метод сохранения страницы
     * @param tab вкладка, с которой сохраняется страница
     * @param title заголовок страницы, если null - берется заголовок вкладки
     * @param callback коллбек метода сохранения, необходим чтобы после завершения сохранения
     * 		  выполнить какие-то дополнительные действия
     */
    public void savePageFromTab(Tab tab, String title, final ValueCallback<String> callback){
        // Url and file name are fixed now, before the asynchronous save starts, so the record
        // matches what was requested even if the tab navigates meanwhile.
        final String url = tab.getUrl();
        if(title == null){
            title = tab.getTitle();
        }
        final String fileName = getFileName(url);

        final String savedTitle = title;
        ValueCallback<String> valueCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // saveWebArchive reports null on failure; only a non-null result adds an index
                // entry, and the caller's callback is told either way.
                if(value != null){
                    savePageInfo(savedTitle, url, fileName);
                }
                if(callback != null)
                    callback.onReceiveValue(value);
            }
        };
        Log.v("Browser", "before save, filename = "+fileName);
        tab.getWebView().saveWebArchive(fileName, false, valueCallback);
    }

    /**
     * метод загрузки сохраненной страницы, 
     * 		 с указанием url вместе с запросом данных из сохраненной в файле страницы
     * @param tab вкладка, инициирующая загрузку
     * @param i информация о сохраненной странице, содержит путь к файлу
     */
    public void startLoadingSavedPage(Tab tab, SavedPageInfo i){
        // Does nothing when the archive file is gone, so a stale entry opens nothing instead of an
        // error page.
        if(fileExists(i.mFileName)){
            String url = SavedPagesUrlUtil.savedPageInfoToUrl(i, false);
            tab.loadUrl(url, null);
        }
    }

    /**
     * метод загрузки сохраненной страницы, 
     * 		 с указанием url файла без дополнительных операций
     * @param tab вкладка, инициирующая загрузку
     * @param i информация о сохраненной странице, содержит путь к файлу
     * @return true если файл сохраненной страницы существует
     * 		   false в противном случае
     */
    public boolean loadPageContent(Tab tab, SavedPageInfo i){
        if(fileExists(i.mFileName)){
            // Below API 19 the archive is parsed by WebArchiveReader and served through the tab's
            // client, otherwise the WebView opens the .mht directly.
            if(useWebArchiveReader()){
                try {
                    InputStream is = new FileInputStream(i.mFileName);
                    WebArchiveReader archiveReader = new WebArchiveReader(){
                        @Override
                        void onFinished(WebView webView) {
                        }
                    };
                    if(archiveReader.readWebArchive(is)){
                        tab.setWebArchiveReaderClient(archiveReader.getArchiveReaderClient());
                        archiveReader.loadToWebView(tab.getWebView());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                String url = "file:///"+i.mFileName;
                tab.getWebView().loadUrl(url);
            }
            // True whenever the file exists, even if reading the archive threw or failed to parse.
            return true;
        }
        return false;
    }

    /**
     * метод сохранения информации о странице (url, путь к файлу, заголовок страницы)
     * @param title заголовок сохраненной страницы
     * @param url Url страницы, соответствует url загрузки страницы
     * @param fileName путь к файлу сохраненной страницы
     */
    private void savePageInfo(String title, String url, String fileName){
        SavedPageInfo i = new SavedPageInfo(url, title, fileName);
        // Newest first: the adapter shows this list in this order, and removeInfos positions refer
        // to it.
        mPages.add(0, i);
        saveInfosToDisk();
    }


    /**
     * метод сохранения списка с информацией о сохраненных страницах на диск
     */
    public void saveInfosToDisk() {
        if (mPages != null) {
            try {
                FileOutputStream o;
                // Children mode keeps its own index file, so the two modes never see each other's
                // list.
                if(Utils.isChildrenMode(mContext)){
                    o = new FileOutputStream(getSavedPagesDir() + File.separator + INFO_FILE_NAME_CHILD, false);
                }
                else {
                    o = new FileOutputStream(getSavedPagesDir() + File.separator + INFO_FILE_NAME, false);
                }
                DataOutputStream d = new DataOutputStream(o);
                int size = mPages.size();
                // Record layout: an int count, then per page fileName, title, url as writeUTF
                // strings; loadInfosFromDisk reads the same order. A null field makes writeUTF
                // throw, leaving a truncated file.
                d.writeInt(size);
                for (int i = 0; i < size; i++) {
                    SavedPageInfo pi = mPages.get(i);
                    d.writeUTF(pi.mFileName);
                    d.writeUTF(pi.mTtitle);
                    d.writeUTF(pi.mUrl);
                }
                d.flush();
                d.close();
                o.flush();
                o.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.e("Browser", "failed saving saved pages info to disk: " + e);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Browser", "failed saving saved pages info to disk: " + e);
            }
        }
    }

    /**
     * метод загрузки списка с информацией о сохраненных страницах с диска
     */
    public void loadInfosFromDisk() {
        File f;
        // Must pick the same file name as saveInfosToDisk for the current mode.
        if(Utils.isChildrenMode(mContext)){
            f= new File(getSavedPagesDir() + File.separator + INFO_FILE_NAME_CHILD);
        }
        else {
            f= new File(getSavedPagesDir() + File.separator + INFO_FILE_NAME);
        }
        if (f != null && f.exists()) {
            try {
                FileInputStream i = new FileInputStream(f);
                DataInputStream d = new DataInputStream(i);
                mPages.size();
                int size = d.readInt();
                // Cleared only after the count is read, so an unreadable header keeps the old
                // list; a failure mid-loop leaves the entries read so far.
                mPages.clear();
                for (int j = 0; j < size; j++) {
                    String fileName = d.readUTF();
                    String title = d.readUTF();
                    String url = d.readUTF();
                    SavedPageInfo pi = new SavedPageInfo(url, title, fileName);
                    mPages.add(pi);
                }
                d.close();
                i.close();
            } catch (FileNotFoundException e) {
                Log.e("Browser", "failed loading saved pages info from disk: " + e);
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("Browser", "failed loading saved pages info from disk: " + e);
                e.printStackTrace();
            }
        }
    }


    /**
     * возвращает полный список сохраненных страниц
     * @return полный список сохраненных страниц
     */
    public ArrayList<SavedPageInfo> getSavedPages(){
        // Returns the live list, which the adapter uses directly, so removals through removeInfos
        // show up in the adapter.
        return mPages;
    }

    /**
     * генерирует имя файла для указанного непосредственно url
     * @param url url, для которого нужно сгенерировать имя файла
     * @return сгенерированный путь к файлу
     */
    private String getFileName(String url) {

        final String suffix;
        if(useWebArchiveReader()){
            suffix = ".xml";
        }else{
            suffix = ".mht";
        }

        String dir = getSavedPagesDir();
        // Example: hashCode -5 gives "5", then "5.mht", "51.mht", "52.mht" as earlier files exist.
        // Integer.MIN_VALUE stays negative and yields "-2147483648".
        String name = String.valueOf(Math.abs(url.hashCode()));
        String path = dir + File.separatorChar + name;
        int i = 0;
        while (fileExists(path + suffix)) {
            i++;
            path = dir + File.separatorChar + name + i;
        }
        return path + suffix;
    }


    /**
     * метод проверки существования файла с указанным названием
     * @param u - путь к файлу
     */
    private boolean fileExists(String u){
        File f = new File(u);
        return f.exists();
    }

    /**
     * удаляет информацию о сохраненной странице из списка сохраненных страниц
     * @param pPosition позиция, на которой стоит удаляемая страница
     * @return удаленная информация о сохраненной странице
     * 		   null если не удалось получить список сохраненных страниц
     */
    public SavedPageInfo removeInfos(int pPosition) {
        // Throws IndexOutOfBoundsException for a bad position; the change is in memory only until
        // saveInfosToDisk.
        return mPages == null ? null : mPages.remove(pPosition);
    }

    /**
     * получение пути к дирректории, куда сохраняются сохраненные страницы
     * @return путь к дирректории или null если не удалось создать папку
     */
    public String getSavedPagesDir(){
        File dir = mContext.getFilesDir();
        dir = new File(dir, "sp");
        // If the folder cannot be made this returns null, and callers then build paths starting
        // with "null".
        dir.mkdirs();
        if (!dir.isDirectory()) return null;
        return dir.getAbsolutePath();
    }

    /**
     * метод, устанавливающий, нужно ли использовать собсвтенный просмотрщик сохраненных страниц
     * @return true - нужно (Build.VERSION.SDK_INT < 19)
     * 		   false - не нужно (Build.VERSION.SDK_INT >= 19)
     */
    private boolean useWebArchiveReader(){
        return Build.VERSION.SDK_INT < 19;
    }

	public void reinit() {
		if (mContext != null) {
	        // Replaces rather than clears the list, so an adapter built on the old list keeps
	        // showing old entries.
	        mPages = new ArrayList<SavedPageInfo>();
			loadInfosFromDisk();
		}
	}

	public SavedPageInfo findSavedPageInfo(String localFileName) {
		ArrayList<SavedPageInfo> data = mPages;
		SavedPageInfo result = null;
		for (int i = 0, n = data.size(); i < n; i++) {
			if (TextUtils.equals(data.get(i).mFileName, localFileName)) {
				result = data.get(i);
				break;
			}
		}
		return result;
	}

    public String findUrlFromFileName(String url) {
        if (url.indexOf("file://") == 0) {
            String file = url.substring("file://".length());
            SavedPageInfo info = findSavedPageInfo(file);
            if (info != null) {
                url = info.mUrl;
            }
        }
        return url;
    }
}
