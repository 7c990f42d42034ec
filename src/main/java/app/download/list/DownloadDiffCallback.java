/*
 * Tells DiffUtil how two snapshots of the download list relate. Rows are matched by
 * DownloadItem.equals, that is by type and download id. A matched row counts as changed when its
 * type-specific fields differ or when its date-header boundary flag differs between the snapshots.
 */
package app.download.list;

import androidx.recyclerview.widget.DiffUtil;

import app.util.BrowserUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadDiffCallback extends DiffUtil.Callback {
    public List<DownloadItem> oldList;
    public List<DownloadItem> newList;

    public DownloadDiffCallback(List<DownloadItem> oldList, List<DownloadItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldIndex, int newIndex) {
        return oldList.get(oldIndex).equals(newList.get(newIndex));
    }

    @Override
    public boolean areContentsTheSame(int oldIndex, int newIndex) {
        DownloadItem oldItem = oldList.get(oldIndex);
        DownloadItem newItem = newList.get(newIndex);

        boolean itemUnchanged;
        // Saved pages compare only state; downloads also compare downloadedBytes so progress
        // updates redraw; date headers compare whole days since the epoch. For example, timestamps
        // 86,400,000 and 172,799,999 both give day 1 and count as equal.
        switch (oldItem.category) {
            case SAVED_PAGE:
                itemUnchanged = oldItem.state == newItem.state;
                break;
            case DOWNLOAD:
                itemUnchanged = (oldItem.state == newItem.state)
                        && oldItem.downloadedBytes == newItem.downloadedBytes;
                break;
            case DATE_HEADER:
                itemUnchanged = TimeUnit.MILLISECONDS.toDays(oldItem.timestamp)
                        == TimeUnit.MILLISECONDS.toDays(newItem.timestamp);
                break;
            default:
                itemUnchanged = true;
                break;
        }
        // The boundary flag must also match, because the list adapter picks a rounded or plain
        // background from it.
        return itemUnchanged &&
                BrowserUtils.isDateHeaderBoundary(oldList, oldIndex)
                        == BrowserUtils.isDateHeaderBoundary(newList, newIndex);
    }

    @Override
    public Object getChangePayload(int oldIndex, int newIndex) {
        return oldList.get(oldIndex);
    }
}
