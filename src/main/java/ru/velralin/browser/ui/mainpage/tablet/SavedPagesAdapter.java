/*
 * Lists the saved pages under the tablet tabs. The manager is asked again on every reload.
 */
package ru.velralin.browser.ui.mainpage.tablet;

import android.view.View;

import java.util.List;

import ru.velralin.browser.savepages.SaveWebPageManager;
import ru.velralin.browser.savepages.SavedPageInfo;

/**
 * The saved pages; each row carries its SavedPageInfo as the click tag.
 */
class SavedPagesAdapter extends SiteListAdapter<SavedPageInfo> {

    SavedPagesAdapter(View.OnClickListener clickListener) {
        super(clickListener);
    }

    @Override
    List<SavedPageInfo> load() {
        return SaveWebPageManager.getInstance().getSavedPages();
    }

    @Override
    void bind(SiteViewHolder holder, SavedPageInfo item) {
        holder.title.setText(item.mTtitle);
        // mUrl is passed to findUrlFromFileName, and the row shows the address that lookup
        // returns.
        holder.url.setText(SaveWebPageManager.getInstance().findUrlFromFileName(item.mUrl));
        holder.itemView.setTag(item);
    }
}
