/*
 * Fills in size, metadata and a display description for a found media item, then marks it
 * PREPARED. call, the Func1 entry, picks one of three paths by the item's runtime class. A
 * DownloadItem gets metadata from its first url, and a DownloadExtra gets only a remote size. Any
 * other item gets both, plus a duration and a title-based file name. fetchContentLength and
 * extractMetadata do blocking network work, so call has to run off the Android main thread.
 */
package app.media.download;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.download.extra.DownloadExtra;
import app.download.item.DownloadItem;
import app.download.transfer.MediaUtils;
import app.util2.WebUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import rx.functions.Func1;

public class MediaInfoResolver implements Func1 {
    // fetch remote file size
    public static long fetchContentLength(String url) {
        HttpURLConnection connection = null;
        String size = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);

            // Reading a header field makes the connection send its request, bounded by the 15
            // second connect timeout.
            size = connection.getHeaderField("content-length");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return size != null ? Long.valueOf(size) : 0;
    }

    public final MediaMetadata extractMetadata(String url) {
        final MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
        HashMap<String, String> headers = new HashMap<>();
        // The empty header map adds no request headers; the retriever reads the media itself from
        // the url.
        mediaRetriever.setDataSource(url, headers);
        MediaMetadata metadata = new MediaMetadata();
        // Each value comes back as a string, or null when the source lacks that key.
        metadata.height = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        metadata.width = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        metadata.title = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        metadata.duration = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mediaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return metadata;
    }

    @Override
    public Object call(Object obj) {
        MediaItem item = (MediaItem)obj;
        // Every path ends by storing this PREPARED code on the item.
        DownloadState state = DownloadState.PREPARED;

        String fileName;
        MediaMetadata metadata;
        StringBuilder description = new StringBuilder();

        if(item instanceof DownloadItem) {
            DownloadItem playlist = (DownloadItem) item;
            // Only the first url is inspected, so urls must hold at least one entry.
            metadata = extractMetadata(playlist.urls.get(0));
            if(playlist.isVideo) {
                description.append("video").append(", ")
                        .append(metadata.width).append("x").append(metadata.height);
            } else {
                description.append("audio");
            }
            playlist.description = description.toString();
            playlist.stateCode = state.code;
        } else if(item instanceof DownloadExtra) {
            DownloadExtra dash = (DownloadExtra) item;
            dash.size = fetchContentLength(dash.url);
            // Appends a comma and the formatted size to whatever description the item already has.
            dash.description = new StringBuilder(dash.description)
                    .append(", ")
                    .append(WebUtils.formatFileSize(dash.size))
                    .toString();
            dash.stateCode = state.code;
        } else {
            metadata = extractMetadata(item.url);
            item.size = fetchContentLength(item.url);
            fileName = metadata.title;
            // With no title, the item keeps the file name it already has, such as the timestamp
            // name from MediaDownloader.createItem.
            if(fileName == null) {
                fileName = "";
            }
            String ext = MediaUtils.resolveExtension(item.url, item.extension);
            // With a title, the file name becomes the title, a dot and the extension; for example,
            // title Clip and extension mp4 give Clip.mp4.
            if(!TextUtils.isEmpty(fileName)) {
                item.fileName = new StringBuilder(fileName)
                        .append(".")
                        .append(ext)
                        .toString();
            }

            String time = metadata.duration;
            Long timeInMillisecond = Long.valueOf(time);
            Date date = new Date(timeInMillisecond);
            // Formats minutes and seconds only, e.g. 75000 ms gives 01:15, while hours drop out.
            // A duration, not a time of day: read in UTC, whatever the device's zone.
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            time = sdf.format(date);

            // Width and height are raw strings, so a missing one shows as null in the text; a
            // video reads like video, 1280x720, 01:15, then the formatted size.
            if(item.isVideo) {
                description.append("video").append(", ")
                        .append(metadata.width).append("x").append(metadata.height)
                        .append(", ")
                        .append(time)
                        .append(", ")
                        .append(WebUtils.formatFileSize(item.size));
            } else {
                description.append("audio")
                        .append(", ")
                        .append(time)
                        .append(", ")
                        .append(WebUtils.formatFileSize(item.size));
            }

            item.description = description.toString();
            item.stateCode = state.code;
        }

        return item;
    }
}
