/*
 * Fills one downloader row for plain media items: the name and description go in as text, and the
 * thumbnail is loaded through the given Picasso for videos or set to an audio icon otherwise.
 * updateText refreshes only the two texts, and DownloaderAdapter.bindItem builds a new binder on
 * each full bind.
 */
package app.media.downloader;

import android.view.View;

import app.media.download.MediaItem;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.velralin.browser.R;

public class DefaultItemBinder implements ItemBinder {
    public Picasso picasso;
    public DownloaderAdapter.ItemViewHolder holder;

    public DefaultItemBinder(DownloaderAdapter.ItemViewHolder holder, Picasso picasso) {
        this.holder = holder;
        this.picasso = picasso;
    }

    @Override
    public void bind(MediaItem item) {
        // The spinner shows and the thumbnail hides until the load ends, and this row type leaves
        // the size field hidden.
        holder.imageProgress.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.INVISIBLE);
        holder.sizeView.setVisibility(View.GONE);

        holder.nameView.setText(item.fileName);
        holder.descriptionView.setText(item.description);
        if (item.isVideo) {
            picasso.load(item.url).into(holder.thumbnail, new Callback() {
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
            // Holders are recycled, so a load still pending from an earlier video item is
            // cancelled here; otherwise it could overwrite the audio icon.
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

    }
}
