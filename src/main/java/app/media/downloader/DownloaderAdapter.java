/*
 * Shows a list of media items in a RecyclerView and turns row clicks into download calls on the
 * presenter. A full bind picks an ItemBinder by the item's runtime type, resets the download icon
 * and installs the click handler. Partial binds with integer payloads then switch a row between
 * downloading, stopped and downloaded, or refresh its text and progress through the binder kept on
 * the holder. Payload 666 is posted by the adapter's own click handlers; 667 comes from
 * MediaDownloaderDialog.onItemChanged.
 */
package app.media.downloader;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.download.DownloadState;
import app.media.download.MediaItem;
import app.download.extra.DownloadExtra;
import app.download.item.DownloadItem;
import app.download.manager.DownloadListener2;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ru.velralin.browser.R;

public class DownloaderAdapter extends RecyclerView.Adapter<DownloaderAdapter.ItemViewHolder> {
    /**
     * The owner replaces this with the downloader's own list, and positions index straight into
     * it, so any change to the list has to be followed by a notify call.
     */
    public List<MediaItem> items = new ArrayList<MediaItem>();
    public DownloadListener2 presenter;
    /**
     * Assigned by the owner after construction; each binder made in bindItem gets whatever value
     * this holds at that moment.
     */
    public Picasso picasso;

    public DownloaderAdapter(DownloadListener2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise each code touches only its part of
        // the row and relies on holder.binder set by an earlier full bind.
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            // Payload codes: 666 started, 667 downloaded, 668 progress, 669 metadata, 670 stopped
            for (Object payload : payloads) {
                switch ((int) payload) {
                    case 666:
                        // While a download runs, a click asks the presenter to remove the task
                        // instead of starting it.
                        holder.itemView.setOnClickListener((View v) -> {
                            // The position is read at click time rather than captured, since rows
                            // may have moved after the bind; NO_POSITION means the holder has no
                            // current position.
                            int pos = holder.getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) presenter.onRemoveTask(items.get(pos));
                        });
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        break;
                    case 668:
                        holder.binder.updateProgress(items.get(position));
                        break;
                    case 667:
                        holder.markDownloaded();
                        break;
                    case 669:
                        holder.binder.updateText(items.get(position));
                        break;
                    case 670:
                        holder.itemView.setOnClickListener((View v) -> {
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            // Payload 666 switches this row to the downloading state before the
                            // request reaches the presenter.
                            notifyItemChanged(pos, 666);
                            presenter.onRequestDownload(items.get(pos));
                        });
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_downloader, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        MediaItem item = items.get(position);
        // The first type check that matches picks the binder, and any other item gets
        // DefaultItemBinder.
        if (item instanceof DownloadItem) {
            holder.binder = new PlaylistItemBinder(holder, picasso);
        } else if (item instanceof DownloadExtra) {
            holder.binder = new TrackItemBinder(holder);
        } else {
            holder.binder = new DefaultItemBinder(holder, picasso);
        }

        holder.binder.bind(item);
        holder.downloadProgress.setVisibility(View.GONE);
        // A recycled holder may still carry the check image set by markDownloaded, so the icon
        // captured at construction is put back.
        holder.downloadIcon.setImageDrawable(holder.defaultDownloadIcon);
        holder.downloadIcon.setVisibility(View.VISIBLE);

        // Downloaded rows stop here with their click listener cleared, so they cannot be requested
        // again.
        if (item.getState() == DownloadState.DOWNLOADED) {
            holder.markDownloaded();
            return;
        }

        holder.itemView.setOnClickListener((View v) -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            notifyItemChanged(pos, 666);
            presenter.onRequestDownload(items.get(pos));
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar imageProgress;
        public ProgressBar downloadProgress;
        public ImageView thumbnail;
        public ImageView downloadIcon;
        public TextView descriptionView;

        public TextView nameView;
        public TextView sizeView;

        public ItemBinder binder;

        /**
         * Captured from the inflated layout so bindItem can restore it after markDownloaded has
         * replaced it.
         */
        private final Drawable defaultDownloadIcon;

        public ItemViewHolder(View view) {
            super(view);
            imageProgress = view.findViewById(R.id.item_media_image_progress);
            downloadProgress = view.findViewById(R.id.item_media_downloader_progress);
            thumbnail = view.findViewById(R.id.item_media_downloader_img);
            downloadIcon = view.findViewById(R.id.item_media_downloader_img_download);
            defaultDownloadIcon = downloadIcon.getDrawable();
            nameView = view.findViewById(R.id.item_media_downloader_name);
            descriptionView = view.findViewById(R.id.item_media_downloader_description);
            sizeView = view.findViewById(R.id.item_media_downloader_size);
        }

        /**
         * Clears the click handler and shows the check icon with no progress bar; both full binds
         * and payload 667 use it.
         */
        public void markDownloaded() {
            itemView.setOnClickListener(null);
            downloadIcon.setImageResource(R.drawable.ic_check_blue);
            downloadIcon.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        }
    }
}
