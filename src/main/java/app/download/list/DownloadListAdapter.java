/*
 * Renders the download list from items, which mixes date-header rows with download and saved-page
 * rows. getItemViewType returns a layout id, and onCreateViewHolder inflates that id directly.
 * onCreateViewHolder also wires click handlers that look up the row at tap time and forward it to
 * the DownloadPresenter held in handler. onBindViewHolder either formats a header's date or sets a
 * content row's background, icon, texts, progress and visibilities from its DownloadState and
 * errorCode, with hasProblem, isPaused and getErrorMessage deciding the error and pause cases.
 */
package app.download.list;

import android.app.DownloadManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.db.DownloadState;
import app.download.ui.DownloadPresenter;
import app.download.ui.DownloadView;
import app.ui.util.ViewUtils;
import app.util.BrowserUtils;
import app.util2.DateUtils;
import app.util2.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.velralin.browser.R;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; binding and every click handler index into this list by adapter
     * position.
     */
    public List<DownloadItem> items = new ArrayList<>();
    public DownloadView handler;

    public DownloadListAdapter(DownloadView handler) {
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, which lets onCreateViewHolder inflate
        // viewType directly; a row of any other type yields 0, for which onCreateViewHolder
        // returns null.
        switch (items.get(position).category) {
            case DOWNLOAD:
            case SAVED_PAGE:
                return R.layout.item_download;
            case DATE_HEADER:
                return R.layout.item_download_date;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (items.get(position).category) {
            case DATE_HEADER:
                DateHolder dateHolder = (DateHolder) holder;
                long ts = items.get(position).timestamp;
                // Both values are whole days since the epoch, so diff counts day steps between now
                // and the header. A diff of 0 or 1 gives a relative label, and anything else,
                // including a future date, gives the long date format; for example, a header from
                // three days ago has diff 3 and shows the full date.
                long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
                long date = TimeUnit.MILLISECONDS.toDays(ts);
                long diff = today - date;
                boolean isRelative = diff >= 0 && diff < 2;
                if (isRelative) {
                    dateHolder.dateText.setText(DateUtils.getRelativeDay(ts).toString());
                } else {
                    dateHolder.dateText.setText(DateUtils.longDateFormat.format(new Date(ts)));
                }
                break;
            case DOWNLOAD:
            case SAVED_PAGE:
                ItemHolder itemHolder = (ItemHolder) holder;
                DownloadItem item = items.get(position);
                boolean selected = items.get(position).selected;
                // True when this row sits at a date-header boundary, which selects the rounded
                // background instead of the plain one.
                boolean border = BrowserUtils.isDateHeaderBoundary(items, position);

                DownloadState queuedState = DownloadState.PENDING;
                DownloadState readyState = DownloadState.READY;
                DownloadState loadingState = DownloadState.LOADING;

                DownloadState currentState = item.state;

                View view = itemHolder.itemView;
                final int bgResourceId = border ? R.drawable.download_item_body_rounded_bg : R.drawable.download_item_body_bg;
                // Before Lollipop, setting a background resource can replace the view's padding
                // with the drawable's, so the padding is saved first and put back afterwards.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    final int paddingBottom = view.getPaddingBottom();
                    final int paddingTop = view.getPaddingTop();
                    final int paddingRight = view.getPaddingRight();
                    final int paddingLeft = view.getPaddingLeft();

                    view.setBackgroundResource(bgResourceId);
                    view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                } else {
                    view.setBackgroundResource(bgResourceId);
                }
                itemHolder.iconView.setImageResource(selected ? R.drawable.ic_item_checked
                        : item.categoryItem.iconRes);

                // Selection and icon are read again through the holder's adapter position; this
                // second setImageResource is the one that stays on screen.
                int position2 = itemHolder.getAdapterPosition();
                boolean selected2 = items.get(position2).selected;
                itemHolder.itemView.setActivated(selected2);
                itemHolder.iconView.setImageResource(selected2 ? R.drawable.ic_item_checked : items.get(position2).categoryItem.iconRes);
                // Total size shows only for READY downloads, never for saved pages. The refresh
                // button shows for PROBLEM or ABSENT, the progress text only while LOADING, and
                // the description when READY, paused or in a problem state.
                itemHolder.totalSizeText.setVisibility(currentState == readyState && item.category == ItemType.DOWNLOAD
                        ? View.VISIBLE : View.GONE);
                itemHolder.refreshView.setVisibility(hasProblem(item) ? View.VISIBLE : View.GONE);
                itemHolder.progressText.setVisibility(currentState == loadingState ? View.VISIBLE : View.GONE);
                itemHolder.descriptionText.setVisibility(currentState == readyState
                        || isPaused(item) || hasProblem(item) ? View.VISIBLE : View.GONE);

                // PENDING shows an indeterminate bar unless the download is paused, in which case
                // the bar is hidden and the pause text takes its place. LOADING shows a
                // determinate bar, and every other state hides it.
                itemHolder.progressBar.setVisibility(currentState == queuedState ?
                        (isPaused(item) ? View.GONE : View.VISIBLE) :
                        (currentState == loadingState ? View.VISIBLE : View.GONE));
                itemHolder.progressBar.setIndeterminate(currentState == queuedState);
                // file name
                itemHolder.titleText.setText(item.title);
                // error message or pause message
                itemHolder.descriptionText.setText(currentState == DownloadState.PROBLEM || isPaused(item) ?
                        getErrorMessage(item) : item.description);

                // PROBLEM and paused rows show the message derived from errorCode. An ABSENT row
                // keeps its own description but, like PROBLEM and paused rows, gets the error
                // colour.
                itemHolder.descriptionText.setTextColor(hasProblem(item) || isPaused(item) ?
                        BrowserUtils.getColorCompat(R.color.download_item_error_description) :
                        BrowserUtils.getColorCompat(R.color.download_item_description));

                itemHolder.totalSizeText.setText(WebUtils.formatFileSize(item.totalBytes));
                if (currentState == loadingState) {
                    itemHolder.progressText.setText(TextUtils.concat(WebUtils.formatFileSize(item.downloadedBytes), " / ",
                            WebUtils.formatFileSize(item.totalBytes)).toString());

                    // Progress is the downloaded fraction scaled to the bar's maximum: 512 of 2048
                    // bytes with a maximum of 100 gives 25. With totalBytes 0 the division yields
                    // NaN or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                    itemHolder.progressBar.setProgress((int) ((double) item.downloadedBytes /
                            (double) item.totalBytes *
                            (double) itemHolder.progressBar.getMax()));
                }
                break;
        }
    }

    /**
     * ABSENT counts as a problem here, so it gets the refresh button and the error colour, but
     * only PROBLEM replaces the description with an error message.
     */
    public final boolean hasProblem(DownloadItem item) {
        return item.state == DownloadState.PROBLEM || item.state == DownloadState.ABSENT;
    }

    /**
     * A download counts as paused only while PENDING with errorCode holding a network or Wi-Fi
     * pause reason; PENDING with any other code is still queued and shows the indeterminate bar.
     */
    public final boolean isPaused(DownloadItem item) {
        return  item.state == DownloadState.PENDING &&
                (item.errorCode == DownloadManager.PAUSED_WAITING_FOR_NETWORK
                        || item.errorCode == DownloadManager.PAUSED_QUEUED_FOR_WIFI);
    }

    /**
     * errorCode holds either a DownloadManager pause reason or an error code;
     * ERROR_FILE_ALREADY_EXISTS is handled alongside them.
     */
    private String getErrorMessage(DownloadItem item) {
        DownloadMessage res;
        switch (item.errorCode) {
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                res = DownloadMessage.PAUSED_WAITING_FOR_NETWORK;
                break;
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                res = DownloadMessage.PAUSED_QUEUED_FOR_WIFI;
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                res = DownloadMessage.ERROR_FILE_ERROR;
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                res = DownloadMessage.ERROR_UNHANDLED_HTTP_CODE;
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                res = DownloadMessage.ERROR_HTTP_DATA_ERROR;
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                res = DownloadMessage.ERROR_TOO_MANY_REDIRECTS;
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                res = DownloadMessage.ERROR_INSUFFICIENT_SPACE;
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                res = DownloadMessage.ERROR_DEVICE_NOT_FOUND;
                break;
            case DownloadManager.ERROR_CANNOT_RESUME:
                res = DownloadMessage.ERROR_CANNOT_RESUME;
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                // When downloaded file already exists
                res = DownloadMessage.ERROR_FILE_ALREADY_EXISTS;
                break;
            // Any code not listed above, including 0, falls back to the generic unknown-error
            // text.
            default:
                res = DownloadMessage.ERROR_UNKNOWN;
        }
        // The message enum carries only a string resource id; the text is resolved here on each
        // bind.
        return BrowserUtils.getStringById(res.messageResId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.layout.item_download:
                View view = ViewUtils.inflateView(parent, viewType, parent, false);
                ItemHolder holder = new ItemHolder(view);

                // One long-click listener serves the row, the icon and the refresh button; it
                // always consumes the event and asks the presenter to deselect the row's item.
                View.OnLongClickListener longListener = v -> {
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION means the holder is no longer bound to a row, for example while
                    // it is being removed, so the tap is ignored rather than indexing items with
                    // -1.
                    if (pos == RecyclerView.NO_POSITION) return true;
                    DownloadItem item = items.get(pos);
                    ((DownloadPresenter) handler).onItemDeselect(item);
                    return true;
                };
                holder.itemView.setOnLongClickListener(longListener);
                holder.iconView.setOnLongClickListener(longListener);
                holder.refreshView.setOnLongClickListener(longListener);
                // A tap on the row body goes to onItemClick, while a tap on the icon goes to
                // onItemSelect.
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    DownloadItem item = items.get(pos);
                    ((DownloadPresenter) handler).onItemClick(item);
                });
                holder.iconView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    DownloadItem item = items.get(pos);
                    ((DownloadPresenter) handler).onItemSelect(item);
                });
                holder.refreshView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) retryItem(pos);
                });
                return holder;
            case R.layout.item_download_date:
                View view2 = ViewUtils.inflateView(parent, viewType, parent, false);
                return new DateHolder(view2);
            default:
                return null;
        }
    }

    /**
     * Looks up the row and passes its item to the presenter's deleteItem. position must be a valid
     * index into items, which the refresh listener checks against NO_POSITION before calling.
     */
    public final void retryItem(int position) {
        DownloadItem item = items.get(position);
        ((DownloadPresenter) handler).deleteItem(item);
    }

    /**
     * Caches the content row's child views once per holder, so binding does not search the view
     * hierarchy again.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descriptionText;
        public TextView progressText;
        public TextView totalSizeText;
        public ImageView refreshView;
        public ProgressBar progressBar;
        public ImageView iconView;

        public ItemHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.load_file_data_item_title);
            descriptionText = itemView.findViewById(R.id.load_file_data_item_description);
            progressText = itemView.findViewById(R.id.load_file_data_item_progress_text);
            totalSizeText = itemView.findViewById(R.id.load_file_data_item_total_size);
            refreshView = itemView.findViewById(R.id.load_file_data_item_refresh);
            progressBar = itemView.findViewById(R.id.load_file_data_item_progress_bar);
            iconView = itemView.findViewById(R.id.load_file_data_item_icon);
        }
    }

    /**
     * Holds the single text view of a date-header row.
     */
    public static class DateHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.download_date_header);
        }
    }
}
