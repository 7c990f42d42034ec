/*
 * Binds a list of Background items into square preview cells built in code, with Picasso loading
 * each preview image. Taps go to the presenter: the gallery item calls pickFromGallery, while any
 * other item records its position in selectedPosition and calls onBackgroundChanged. A "check"
 * payload sent through refreshItem redraws only the check mark. Moving checkedPosition therefore
 * needs refreshItem on both the old and the new position.
 */
package app.background.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.background.picker.model.Background;
import app.background.picker.model.PickFromGalleryItem;
import app.background.picker.presenter.BackgroundPresenter;

/**
 * Horizontal row of background previews. A tap selects a background for the preview; the last
 * entry opens the gallery. The check mark sits on the background that is set (checkedPosition).
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

    public BackgroundPresenter presenter;
    public Context context;
    public List<Background> items = new ArrayList<>();
    /**
     * -1 means nothing is selected or checked; the binders compare it against row positions, so -1
     * matches no row.
     */
    public int selectedPosition = -1;
    public int checkedPosition = -1;

    public BackgroundAdapter(BackgroundPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * Rebinds one row with a payload; positions outside the list are ignored.
     */
    public void refreshItem(int position, Object payload) {
        // Guards notifyItemChanged against -1 and stale positions, such as an old checkedPosition
        // after the list shrank.
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position, payload);
        }
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position, List<Object> payloads) {
        // A payload list without "check" falls back to a full bind, which also covers the empty
        // list RecyclerView passes for a plain rebind.
        if (payloads.contains("check")) {
            holder.check.setVisibility(position == checkedPosition ? ImageView.VISIBLE : ImageView.GONE);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        Background background = items.get(position);
        holder.check.setVisibility(position == checkedPosition ? ImageView.VISIBLE : ImageView.GONE);
        if (background instanceof PickFromGalleryItem) {
            // The holder may be recycled from an image item. Its pending Picasso load is cancelled
            // first so it cannot later overwrite the gallery icon.
            Picasso.with(context).cancelRequest(holder.preview);
            holder.preview.setScaleType(ImageView.ScaleType.CENTER);
            holder.preview.setImageResource(android.R.drawable.ic_menu_gallery);
            holder.itemView.setOnClickListener(v -> presenter.pickFromGallery());
        } else {
            holder.preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.with(context).load(background.previewImageUrl).fit().centerCrop().into(holder.preview);
            holder.itemView.setOnClickListener(v -> {
                // Read at tap time rather than the bound position, since the row may have moved
                // since binding; it is NO_POSITION (-1) while the holder is being removed.
                selectedPosition = holder.getAdapterPosition();
                presenter.onBackgroundChanged(background);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class BackgroundHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public ImageView check;

        public BackgroundHolder(FrameLayout itemView) {
            super(itemView);
            // The cell is 72 dp square and the margin an eighteenth of it, 4 dp; at density 2 the
            // cell is 144 px with 8 px on each side.
            int size = (int) (72 * itemView.getResources().getDisplayMetrics().density);
            int margin = size / 18;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            itemView.setLayoutParams(params);
            preview = new ImageView(itemView.getContext());
            itemView.addView(preview, new FrameLayout.LayoutParams(size, size));
            check = new ImageView(itemView.getContext());
            check.setImageResource(android.R.drawable.checkbox_on_background);
            // The check mark overlays the preview's bottom end corner at its own size.
            itemView.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }
}
