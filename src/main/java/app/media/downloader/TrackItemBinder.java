/*
 * Fills a downloader row for a DownloadExtra, loading its thumbnail from the URL held in its
 * message field. The load goes through the default Picasso singleton rather than the adapter's
 * instance. updateText refreshes only the description.
 */
package app.media.downloader;

import android.text.TextUtils;
import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.media.download.MediaItem;
import app.download.extra.DownloadExtra;

public class TrackItemBinder implements ItemBinder {
    public DownloaderAdapter.ItemViewHolder holder;

    public TrackItemBinder(DownloaderAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void bind(MediaItem item) {
        holder.imageProgress.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.INVISIBLE);
        DownloadExtra downloadExtra = (DownloadExtra) item;
        holder.sizeView.setVisibility(View.GONE);
        holder.nameView.setText(downloadExtra.fileName);
        holder.descriptionView.setText(item.description);
        String url = downloadExtra.message;
        if (!TextUtils.isEmpty(url)) {
            RequestCreator requestCreator = Picasso.with(holder.thumbnail.getContext()).load(url);
            // fit() scales the image to the thumbnail view's measured size, so the load waits
            // until that view has been laid out.
            requestCreator.fit();
            requestCreator.into(holder.thumbnail, new Callback() {
                @Override
                public void onSuccess() {
                    // Success and error alike hide the spinner and reveal the thumbnail.
                    holder.imageProgress.setVisibility(View.GONE);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    holder.imageProgress.setVisibility(View.GONE);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With no URL, any load still pending on this recycled view is cancelled so that an
            // older image cannot land on this row.
            Picasso.with(holder.thumbnail.getContext()).cancelRequest(holder.thumbnail);
        }

    }

    @Override
    public void updateText(MediaItem item) {
        holder.descriptionView.setText(item.description);
    }

    @Override
    public void updateProgress(MediaItem item) {

    }
}
