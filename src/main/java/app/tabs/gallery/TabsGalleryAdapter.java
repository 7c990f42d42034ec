/*
 * Feeds tab cards to the gallery list and builds detached copies of them for
 * TabTransitionAnimator. Each card gets a thumbnail, a header with title and icon, and a header
 * color with readable title text. Thumbnails come from an in-memory screenshot when present,
 * otherwise from the thumbnail file through Picasso into a ThumbnailTarget stored as the image
 * view's tag, which scales the result to the card size. Clicks on a card or its delete button
 * reach listener with the holder's current adapter position.
 */
package app.tabs.gallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.core.TabThumbnail;
import app.tabs.data.TabItem;
import app.util.BrowserUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.app.KMApplication;

public class TabsGalleryAdapter extends RecyclerView.Adapter {

    /**
     * Card size in pixels applied to every bound or created card; imageHeight is the thumbnail
     * area's height used when scaling screenshots.
     */
    public int itemWidth, itemHeight, imageHeight;
    /**
     * A null list counts as empty.
     */
    public List<TabItem> tabs;
    public Picasso picasso;
    public TabEventListener listener;

    public TabsGalleryAdapter() {
        // One Picasso instance on the application context serves every card's thumbnail loads.
        picasso = Picasso.with(KMApplication.instance);
        picasso.setLoggingEnabled(true);
    }

    private void bindHeader(TabViewHolder holder, TabItem item) {

        holder.titleView.setText(item.title);
        Bitmap bitmap = item.favicon;
        // The logo flag wins over the favicon, and with neither the icon view is removed from
        // layout.
        if (item.showLogo) {
            holder.favicon.setVisibility(View.VISIBLE);
            holder.favicon.setImageResource(R.drawable.img_head_logo_black);
        } else if (bitmap == null)
            holder.favicon.setVisibility(View.GONE);
        else {
            holder.favicon.setVisibility(View.VISIBLE);
            holder.favicon.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getItemCount() {
        if (tabs == null) {
            return 0;
        } else {
            return tabs.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TabViewHolder) holder, position);
    }

    /**
     * Payloads are ignored; partial updates rebind the whole card.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder((TabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tabs_gallery, viewGroup, false);
        // Only holders made here get a ThumbnailTarget tag, which loadThumbnail needs for file
        // loads.
        TabViewHolder holder = new TabViewHolder(v);

        //noinspection ConstantConditions
        holder.thumbnail.setTag(new ThumbnailTarget(this, holder.thumbnail));

        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            // A click is ignored when the listener is unset or the holder has no adapter position.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onTabSelected(position);
            }
        });
        // Same position guard as the card click.
        holder.deleteButton.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onTabClosed(position);
            }
        });

        return holder;
    }

    public void invalidateThumbnail(TabThumbnail thumbnail) {
        Picasso picasso = this.picasso;
        String path = thumbnail.path;
        // The thumbnail's file URI is the cache key; it is removed from the loader's cache so the
        // next load reads the file again.
        picasso.invalidate("file://" + path);
    }

    /**
     * Drops the loader's cached image of a thumbnail file, so the card shows the file as it is now.
     */
    public void invalidatePath(String path) {
        picasso.invalidate("file://" + path);
    }

    /**
     * Builds a standalone card for the transition copy. It is not attached to parent, so its
     * LayoutParams are set directly, and it carries no ThumbnailTarget tag, so its thumbnail shows
     * only when a screenshot is in memory.
     */
    public TabViewHolder createItemView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tabs_gallery, parent, false);
        TabViewHolder vh = new TabViewHolder(v);

        v.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        TabItem item = tabs.get(position);

        loadThumbnail(item.thumbnail, vh.thumbnail);
        bindHeader(vh, item);
        bindColors(vh, item);

        return vh;
    }

    public void bindViewHolder(final TabViewHolder holder, final int position) {
        final TabItem item = tabs.get(position);

        // Reuses the params from inflation and only replaces the size.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        holder.itemView.setLayoutParams(params);

        loadThumbnail(item.thumbnail, holder.thumbnail);
        bindHeader(holder, item);
        bindColors(holder, item);
    }

    private void loadThumbnail(TabThumbnail thumbnail, ImageView imageView) {

        // An in-memory screenshot wins; any pending file load on this view's target is cancelled
        // so it cannot later replace the screenshot.
        if (thumbnail.screenshot != null) {
            Target pending = (Target) imageView.getTag();
            if (pending != null)
                picasso.cancelRequest(pending);
            setScaledBitmap(imageView, thumbnail.screenshot);
        } else {
            Target target = (Target) imageView.getTag();
            if (target != null) {

                // Same file URI key that invalidateThumbnail and invalidatePath clear.
                String ss = "file://" + thumbnail.path;
                picasso.load(ss).into(target);
            }
        }
    }

    private void bindColors(TabViewHolder viewHolder, TabItem item) {

        int color = item.color;
        viewHolder.headerView.setBackgroundColor(color);
        Resources resources = viewHolder.titleView.getResources();
        // Black title text on light headers, white on dark ones.
        int textColor = BrowserUtils.isLightColor(color) ? resources.getColor(R.color.kmlib_black)
                : resources.getColor(R.color.white);
        viewHolder.titleView.setTextColor(textColor);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void setScaledBitmap(ImageView imageView, Bitmap bitmap) {

        float widthRatio = (float) itemWidth / (float) bitmap.getWidth();
        float heightRatio = (float) imageHeight / (float) bitmap.getHeight();

        // The larger ratio covers both width and height: itemWidth 400 and imageHeight 240 with an
        // 800 by 600 bitmap give 0.5 and 0.4, so 0.5 scales it to 400 by 300, cropping the height.
        // When the ratio is exactly 1 the matrix already on the view is left in place.
        float max = Math.max(widthRatio, heightRatio);
        if (max != 1f) {
            Matrix matrix = new Matrix();
            matrix.setScale(max, max);
            imageView.setImageMatrix(matrix);
        }

        imageView.setImageBitmap(bitmap);
    }

    /**
     * Looks up the card's child views once per holder; an id missing from the layout leaves its
     * field null.
     */
    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail, favicon;
        public final View deleteButton, headerView;
        public final TextView titleView;

        public TabViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.item_tabs_gallery_image);
            headerView = view.findViewById(R.id.item_tabs_gallery_top_layout);
            titleView = (TextView) view.findViewById(R.id.item_tabs_gallery_title);
            favicon = (ImageView) view.findViewById(R.id.item_tabs_gallery_favicon);
            deleteButton = view.findViewById(R.id.item_tabs_gallery_delete_button);
        }
    }

    /**
     * Positions passed here are adapter positions at click time.
     */
    public interface TabEventListener {
        void onTabSelected(int position);

        void onTabClosed(int position);
    }
}
