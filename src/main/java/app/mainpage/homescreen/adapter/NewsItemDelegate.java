/*
 * Renders one news entry as a list row. The constructor reads the description line limits from
 * integer resources, and bindViewHolder fills a NewsHolder with image, title, description and
 * date. Equality, hash and isSameContent all follow the wrapped NewsData, so the list can tell
 * identical rows from changed ones. The row's width in the grid comes from a resource coefficient.
 */
package app.mainpage.homescreen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.di.DaggerAppComponent;
import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.main.style.MainPageStyle;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.NewsData;

public class NewsItemDelegate extends AbstractItem {
    /**
     * This line limit applies when the row shows an image. descriptionLinesLarge applies when it
     * does not, so the text can use the space the image would take.
     */
    public final int descriptionLines;
    public final int descriptionLinesLarge;
    public Context context;
    public final NewsData newsData;

    public NewsItemDelegate(NewsData newsData) {
        this.newsData = newsData;
        // The context comes from the application component rather than from a view, and here it is
        // used only to read resources.
        this.context = ((DaggerAppComponent) KMApplication.appComponent).contextProvider.get();
        descriptionLines = context.getResources().getInteger(R.integer.main_page_news_description_lines);
        descriptionLinesLarge = context.getResources().getInteger(R.integer.main_page_news_description_large_lines);
    }

    @Override
    public boolean isSameContent(DelegateItem item) {
        return this.equals(item);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(clickListener);
        // The holder must be a NewsHolder built for item_news; any other holder type throws
        // ClassCastException.
        NewsHolder newsHolder = (NewsHolder) holder;
        // Both branches set visibility because holders are recycled. Without the GONE branch, a
        // row with no image could keep an image view left visible by an earlier binding.
        if (!TextUtils.isEmpty(newsData.getImageUrl())) {
            RequestCreator request = Picasso.with(newsHolder.imageView.getContext()).load(newsData.getImageUrl());
            // fit() sizes the load to the view's measured bounds and centerCrop fills it, with
            // bg_placeholder shown until the image arrives. No callback is attached.
            request.placeholder(R.drawable.bg_placeholder).fit().centerCrop().into(newsHolder.imageView, null);
            newsHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            newsHolder.imageView.setVisibility(View.GONE);
        }

        Drawable drawable = AppCompatResources.getDrawable(newsHolder.itemView.getContext(), R.drawable.ic_date);
        newsHolder.dateView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        newsHolder.titleView.setText(newsData.getTitle());
        // This is the same test as the image branch above, so the line limit always matches
        // whether the image is shown.
        if (!TextUtils.isEmpty(newsData.getImageUrl())) {
            MainPageStyle.setMaxLinesIfChanged(newsHolder.descriptionView, descriptionLines);
        } else {
            MainPageStyle.setMaxLinesIfChanged(newsHolder.descriptionView, descriptionLinesLarge);
        }
        newsHolder.descriptionView.setText(newsData.getDescription());
        newsHolder.dateView.setText(newsData.getDate());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // Equality, and through it isSameContent, depends only on newsData, so two delegates for
        // equal news data count as the same row.
        NewsItemDelegate other = (NewsItemDelegate) obj;
        return this.newsData.equals(other.newsData);
    }

    @Override
    public int hashCode() {
        return this.newsData.hashCode();
    }

    @Override
    public int getSpanSize(int totalSpan, int pos) {
        // Integer division: with totalSpan 6, a coefficient of 2 gives 3 columns and a coefficient
        // of 4 gives only 1. A coefficient of 0 throws ArithmeticException.
        return totalSpan / this.context.getResources().getInteger(R.integer.main_page_news_span_coefficient);
    }

    public boolean isFullWidth(DelegateItem that) {
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_news;
    }

    public static class NewsHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView dateView;
        public ImageView imageView;

        /**
         * Views are looked up once per holder, so binding does not repeat findViewById calls.
         */
        public NewsHolder(View itemView) {
            super(itemView);
            CardView card = (CardView) itemView.findViewById(R.id.item_news_card);
            this.titleView = (TextView) itemView.findViewById(R.id.item_news_title);
            this.descriptionView = (TextView) itemView.findViewById(R.id.item_news_description);
            this.dateView = (TextView) itemView.findViewById(R.id.item_news_date);
            this.imageView = (ImageView) itemView.findViewById(R.id.item_news_image);
        }
    }
}
