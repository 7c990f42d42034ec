/*
 * Describes one download built from a list of urls, all fetched into a single timestamped local
 * file. It starts in the TEMP state.
 */
package app.download.item;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.download.transfer.MediaUtils;
import app.media.download.DownloadState;
import app.media.download.MediaItem;

public class DownloadItem extends MediaItem {
    public List<String> urls;
    public String fileName2;
    public int progress;

    public DownloadItem(String url, List<String> urlList) {
        urls = urlList;

        // the local file is named after the current time plus the extension of the first url
        SimpleDateFormat formatter = new SimpleDateFormat("HH-mm-ss-SS_dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        fileName2 = formatter.format(calendar.getTime()) + "." +
                    MimeTypeMap.getFileExtensionFromUrl(urls.get(0));

        // The display name is guessed from the page url, while fileName and fileName2 both get the
        // timestamped name that DownloadTask writes to.
        name = URLUtil.guessFileName(url, null, null);
        fileName = fileName2;
        this.url = url;
        // extension receives a MIME type string, not a suffix, and getMimeType may open a
        // connection when the extension is unknown; urls needs at least one entry, or get(0)
        // throws.
        extension = MediaUtils.getMimeType(urls.get(0));
        setMimeType(extension);
        stateCode = DownloadState.TEMP.code;
    }
}
