/*
 * Renders one bookmark as a grid tile with its title, a pin marker, a site icon or letter, and a
 * background colour chosen by SiteColors. Full binds go through the base class first, while an
 * update carrying the "pinned" payload touches only the pin marker. Identity rests entirely on the
 * wrapped BookmarkModel: equals, hashCode and isSameItem all defer to it, and
 * BookmarksAdapter.findBookmarkItem relies on that to find a tile from a model.
 */
package app.ui.startpage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bookmarks.model.BookmarkModel;
import app.di.DaggerAppComponent;
import app.main.style.SiteIcons;
import app.media.list.BookmarkBaseDelegate;
import app.media.list.DelegateItem;
import app.media.list.ItemViewHolder;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class BookmarkDelegate extends BookmarkBaseDelegate {

    public final BookmarkModel bookmark;
    /**
     * Attached to the tile on every full bind; while it is null, binding clears any drag listener
     * the recycled view had.
     */
    public View.OnDragListener dragListener;
    public Context context;

    public static class BookmarkHolder extends ItemViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public View pinView;
        public CardView cardView;

        public BookmarkHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.item_main_page_bookmark_name);
            iconView = (ImageView) v.findViewById(R.id.item_main_page_bookmark_icon);
            pinView = v.findViewById(R.id.item_main_page_bookmark_pin);
            cardView = (CardView) v.findViewById(R.id.item_main_page_bookmark_card);
        }

        public void resetAlpha() {
            cardView.setAlpha(1.0f);
        }
    }

    public BookmarkDelegate(BookmarkModel bookmark) {
        this.bookmark = bookmark;
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        this.context = component.contextProvider.get();
    }

    public static class BookmarkSnapshot {
        /**
         * Both fields hold adapter positions; if the holder is not bound when the snapshot is
         * taken, getAdapterPosition yields RecyclerView.NO_POSITION and that value is stored as
         * is.
         */
        public int currentIndex;
        public int startIndex;

        public BookmarkSnapshot(BookmarkHolder holder) {
            // Both indexes start at the holder's current index. A drag later moves currentIndex while
            // startIndex keeps where the drag began.
            int index = holder.getAdapterPosition();
            currentIndex = index;
            startIndex = index;
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // super.bindViewHolder runs first, so the base class can wire its listeners before the fields
        // below are bound.
        super.bindViewHolder(viewHolder, position);
        BookmarkHolder holder = (BookmarkHolder) viewHolder;
        holder.nameView.setText(bookmark.title);
        holder.itemView.setOnDragListener(dragListener);
        holder.pinView.setVisibility(bookmark.pinned ? View.VISIBLE : View.GONE);
        // Sites with a bundled icon resource show it, and any other URL gets a generated white
        // letter bitmap from SiteColors.letterFor, sized by the bookmark dimension resources. The
        // card colour is set after either branch, so it applies to both.
        if (SiteIcons.hasIcon(bookmark.url)) {
            int resId = SiteIcons.getIconRes(bookmark.url);
            holder.iconView.setImageResource(resId);
        } else {
            Bitmap bitmap = BrowserUtils.createTextBitmap(SiteColors.letterFor(bookmark.url),
                    R.dimen.main_page_bookmark_letter, R.dimen.main_page_bookmark_icon_width, R.dimen.main_page_bookmark_icon_height, R.color.white, viewHolder.itemView.getContext());
            holder.iconView.setImageBitmap(bitmap);
        }
        holder.cardView.setCardBackgroundColor(SiteColors.colorFor(bookmark.url));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_main_page_bookmark;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Integer division of the grid's span count by a resource coefficient. For example, 6
        // spans with a coefficient of 3 gives 2 spans per tile, so three tiles fit a row, and 5
        // spans with a coefficient of 2 also gives 2, leaving one span unused.
        return spanCount / context.getResources().getInteger(R.integer.main_page_home_bookmarks_span_coefficient);
    }

    @Override
    public void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        // The "pinned" payload, sent by MainPageAdapter.setPinned, updates only the pin marker; an
        // empty payload list or any other payload falls back to a full bind.
        if (payloads.contains("pinned")) {
            ((BookmarkHolder) viewHolder).pinView.setVisibility(bookmark.pinned ? View.VISIBLE : View.GONE);
        } else {
            bindViewHolder(viewHolder, position);
        }
    }

    /**
     * Casts without a type check, so this must only be called with another BookmarkDelegate, i.e.
     * after isSameItem has matched. A null bookmark on either side counts as changed.
     */
    @Override
    public boolean isSameContent(DelegateItem other) {
        BookmarkDelegate delegate = ((BookmarkDelegate)other);
        return delegate.bookmark != null && bookmark != null &&
                delegate.bookmark.pinned == bookmark.pinned &&
                TextUtils.equals(delegate.bookmark.title, bookmark.title) &&
                TextUtils.equals(delegate.bookmark.url, bookmark.url);
    }

    @Override
    public boolean isSameItem(DelegateItem other) {
        // Two delegates are the same item when their bookmarks are equal, so a tile keeps its
        // identity across list rebuilds while isSameContent decides whether it must be rebound.
        return equals(other);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || BookmarkDelegate.class != that.getClass()) return false;

        BookmarkDelegate delegate = (BookmarkDelegate)that;
        // Throws if bookmark is null, even though isSameContent allows for null bookmarks.
        return this.bookmark.equals(delegate.bookmark);
    }

    @Override
    public int hashCode() {
        return bookmark.hashCode();
    }
}
