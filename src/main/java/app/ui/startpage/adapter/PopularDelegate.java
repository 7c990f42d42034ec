/*
 * Renders one popular site as a clickable grid tile with its title, a bundled icon or generated
 * letter, and a SiteColors background, like a bookmark tile but without pin or drag handling.
 * Identity comes from the wrapped PopularModel: equals, hashCode and isSameItem all defer to it.
 */
package app.ui.startpage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmarks.model.PopularModel;
import app.di.DaggerAppComponent;
import app.main.style.SiteIcons;
import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class PopularDelegate extends AbstractItem {

    public Context context;
    public PopularModel popularItem;

    public PopularDelegate(PopularModel popularItem) {
        this.popularItem = popularItem;
        DaggerAppComponent component = (DaggerAppComponent) KMApplication.appComponent;
        // Used only to read the span coefficient resource in getSpanSize.
        this.context = component.contextProvider.get();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setClickable(true);
        // The click listener inherited from AbstractItem is reattached on every bind, so a
        // recycled view always carries this item's listener.
        viewHolder.itemView.setOnClickListener(clickListener);

        PopularHolder holder = ((PopularHolder) viewHolder);
        holder.nameView.setText(popularItem.title);
        // Known sites show a bundled icon, and others show the first letter of the host in white
        // on a bitmap sized by the bookmark dimensions; the card is coloured from the URL in both
        // cases.
        if (SiteIcons.hasIcon(popularItem.url)) {
            int resId = SiteIcons.getIconRes(popularItem.url);
            holder.iconView.setImageResource(resId);
        } else {
            Bitmap bitmap = BrowserUtils.createTextBitmap(SiteColors.letterFor(popularItem.url),
                    R.dimen.main_page_bookmark_letter, R.dimen.main_page_bookmark_icon_width, R.dimen.main_page_bookmark_icon_height, R.color.white, viewHolder.itemView.getContext());
            holder.iconView.setImageBitmap(bitmap);
        }
        holder.cardView.setCardBackgroundColor(SiteColors.colorFor(popularItem.url));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_main_page_popular;
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        // Always true, so once isSameItem matches, the tile is treated as unchanged.
        return true;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Same formula as the bookmark tiles, so popular and bookmark tiles share a width: the
        // span count divided by the coefficient, rounded down.
        return spanCount / context.getResources().getInteger(R.integer.main_page_home_bookmarks_span_coefficient);
    }

    public static class PopularHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public CardView cardView;

        public PopularHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.item_main_page_popular_name);
            iconView = (ImageView) v.findViewById(R.id.item_main_page_popular_icon);
            cardView = (CardView) v.findViewById(R.id.item_main_page_popular_card);
        }
    }

    @Override
    public boolean isSameItem(DelegateItem other) {
        return equals(other);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        // Requires an exact class match, so a subclass never equals a PopularDelegate; the
        // comparison then rests on PopularModel.equals.
        if (that == null || PopularDelegate.class != that.getClass()) return false;

        PopularDelegate delegate = (PopularDelegate) that;
        return popularItem.equals(delegate.popularItem);
    }

    @Override
    public int hashCode() {
        return popularItem.hashCode();
    }
}
