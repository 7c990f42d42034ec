/*
 * Picasso Downloader that builds a bitmap from a video by reading one of its frames with
 * MediaMetadataRetriever instead of fetching bytes over the network.
 */
package app.media.downloader;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.IOException;
import java.util.HashMap;

public class ThumbnailLoader implements Downloader {

    // Grabs a frame of the video and scales it down to a 100x100 thumbnail
    @Override
    public Downloader.Response load(Uri uri, int requiredSize) throws IOException {
        String url = uri.toString();
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap = null;

        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // The URI string is passed as the data source with an empty header map, and
            // requiredSize is not used.
            mediaMetadataRetriever.setDataSource(url, new HashMap<String, String>());
            bitmap = mediaMetadataRetriever.getFrameAtTime();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Released in finally so the retriever is freed whether or not reading the frame
            // threw.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }

        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
        return new Downloader.Response(bitmap, false);
    }

    @Override
    public void shutdown() {
    }
}
