/*
 * Bookmark tile on the start page that shows the site name and either the site's bundled icon or a
 * letter bitmap, on a card tinted with the site's colour. Two items are the same slot when their
 * names match, and they have the same content when their favourites are equal. The application
 * context taken at construction is used only to read the span coefficient.
 */
package app.mainpage.homescreen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.di.DaggerAppComponent;
import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.ui.startpage.adapter.SiteColors;
import app.main.style.SiteIcons;
import app.util.BrowserUtils;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.FavouriteData;

public class FavouriteItem extends AbstractItem {

    public Context context;
    public final FavouriteData favourite;

    public FavouriteItem(FavouriteData favourite) {
        this.favourite = favourite;
        // Read from the app component at construction, so that component must exist before any
        // item is created.
        this.context = ((DaggerAppComponent) KMApplication.appComponent).contextProvider.get();
    }

    /**
     * other is cast without a check, so this must only be compared against FavouriteItems; names
     * are compared null-safely with TextUtils.equals.
     */
    @Override
    public boolean isSameItem(DelegateItem other) {
        FavouriteItem that = (FavouriteItem) other;
        return TextUtils.equals(that.favourite.getName(), favourite.getName());
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        return equals(other);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(clickListener);

        FavouriteViewHolder viewHolder = (FavouriteViewHolder) holder;
        viewHolder.nameView.setText(favourite.getName());
        // Sites with a bundled icon use it; any other URL gets a white letter chosen by
        // SiteColors, sized by the bookmark dimensions.
        if (SiteIcons.hasIcon(favourite.getUrl())) {
            viewHolder.iconView.setImageResource(SiteIcons.getIconRes(favourite.getUrl()));
        } else {
            viewHolder.iconView.setImageBitmap(BrowserUtils.createTextBitmap(SiteColors.letterFor(favourite.getUrl()),
                    R.dimen.main_page_bookmark_letter,
                    R.dimen.main_page_bookmark_icon_width,
                    R.dimen.main_page_bookmark_icon_height,
                    R.color.white,
                    holder.itemView.getContext()));
        }
        viewHolder.cardView.setCardBackgroundColor(SiteColors.colorFor(favourite.getUrl()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavouriteItem that = (FavouriteItem) o;
        return favourite.equals(that.favourite);
    }

    /**
     * Consistent with equals, which compares only the favourite.
     */
    @Override
    public int hashCode() {
        return favourite.hashCode();
    }

    @Override
    public int getSpanSize(int appColumnCount, int position) {
        // Integer division by a resource coefficient: with 12 columns and a coefficient of 3, the
        // tile spans 4 columns.
        return appColumnCount / context.getResources().getInteger(R.integer.main_page_home_bookmarks_span_coefficient);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_favourite;
    }

    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public CardView cardView;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_favourite_name);
            iconView = (ImageView) itemView.findViewById(R.id.item_favourite_icon);
            cardView = (CardView) itemView.findViewById(R.id.item_mainpage_bookmark_card);
        }
    }
}
