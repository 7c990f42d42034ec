/*
 * The constructor looks up the tab views once and wires both clicks to the listener, which is set
 * later. The position offset is applied at click time. Spacer holders skip all lookups, so their
 * view fields stay null and they take no clicks.
 */
package ru.velralin.browser.tabsswitcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.velralin.browser.R;

/**
 * A carousel item: a tab page (screenshot, favicon, title, delete button) or an empty spacer.
 * Clicks report the tab index, i.e. the adapter position less the position offset.
 */
public class CarouselViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView image;
    public TextView title;
    public ImageView favIconImg;

    private int mPositionOffset;
    private CarouselAdapter.OnCarouselItemClickListener mListener;

    public CarouselViewHolder(View view, boolean isTab) {
        super(view);
        if (isTab) {
            rootView = view.findViewById(R.id.item_carousel_root);
            image = (ImageView) view.findViewById(R.id.item_carousel_image);
            title = (TextView) view.findViewById(R.id.item_carousel_title);
            favIconImg = (ImageView) view.findViewById(R.id.item_carousel_favicon);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves since binding;
                    // NO_POSITION, as during a pending removal, or a missing listener drops the
                    // click.
                    if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onImageClick(getAdapterPosition() - mPositionOffset);
                    }
                }
            });
            view.findViewById(R.id.item_carousel_delete_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onDeleteButtonClick(getAdapterPosition() - mPositionOffset);
                    }
                }
            });
        }
    }

    /**
     * Example: with offset 1, a click at adapter position 3 reports tab index 2.
     */
    public void setPositionOffset(int offset) {
        mPositionOffset = offset;
    }

    public void setOnCarouselItemClickListener(CarouselAdapter.OnCarouselItemClickListener listener) {
        mListener = listener;
    }
}
