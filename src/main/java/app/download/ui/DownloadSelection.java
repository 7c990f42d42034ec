/*
 * A set of list items that serves as both the selection and the pending deletions, with helpers to
 * pick out one item type and to drop items that are no longer listed.
 */
package app.download.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.download.list.DownloadItem;
import app.download.list.ItemType;

public class DownloadSelection {
	public Set<DownloadItem> items = new HashSet<>();

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public final List<DownloadItem> filterByType(ItemType type) {
		List<DownloadItem> result = new ArrayList<>();
		for (DownloadItem item : this.items) {
			if (item.category == type) {
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * @return number of removed items
	 */
	public int retainAll(List<DownloadItem> downloads) {
		int count = 0;
		Iterator<DownloadItem> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			if (!downloads.contains(iterator.next())) {
				iterator.remove();
				count++;
			}
		}

		return count;
	}
}
