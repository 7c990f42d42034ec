/*
 * Fills a downloader row for a DownloadItem, which holds several URLs. Videos get a thumbnail from
 * the first URL through the shared Picasso and other items get an audio icon. The size field shows
 * a percentage that updateProgress rewrites on progress payloads.
 */
package app.media.downloader;

import android.view.View;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.media.download.MediaItem;
import app.download.item.DownloadItem;

import ru.velralin.browser.R;

public class PlaylistItemBinder implements ItemBinder {
    public Picasso picasso;
    public DownloaderAdapter.ItemViewHolder holder;

    public PlaylistItemBinder(DownloaderAdapter.ItemViewHolder holder, Picasso picasso) {
        this.holder = holder;
        this.picasso = picasso;
    }


    @Override
    public void bind(MediaItem item) {
        holder.imageProgress.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.INVISIBLE);

        // The cast holds because bindItem sends only DownloadItem instances to this binder.
        DownloadItem downloadItem = (DownloadItem) item;
        holder.sizeView.setVisibility(View.VISIBLE);
        holder.sizeView.setText(formatProgress(downloadItem));
        holder.nameView.setText(downloadItem.fileName);
        holder.descriptionView.setText(item.description);
        if (item.isVideo) {
            // Video thumbnails come from the first URL only, so urls has to hold at least one
            // entry.
            picasso.load(downloadItem.urls.get(0)).into(holder.thumbnail, new Callback() {
                @Override
                public void onSuccess() {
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
            // Cancels a load left pending from the holder's previous item so it cannot replace the
            // audio icon.
            picasso.cancelRequest(holder.thumbnail);
            holder.imageProgress.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageResource(R.drawable.ic_download_type_audio);
        }
    }

    @Override
    public void updateText(MediaItem item) {
        holder.nameView.setText(item.fileName);
        holder.descriptionView.setText(item.description);
    }

    @Override
    public void updateProgress(MediaItem item) {
        holder.sizeView.setText(formatProgress((DownloadItem) item));
    }

    public final String formatProgress(DownloadItem item) {
        // Scales progress against the URL count: progress 3 with four URLs gives 3 * 100 / 4 = 75,
        // followed by a percent sign.
        return item.progress * 100 / item.urls.size() + "%";
    }
}
