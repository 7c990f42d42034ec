/*
 * One category cell: a name plus two stacked copies of the category icon, a coloured active one
 * over a tinted inactive one, with the selected flag deciding which shows. A full bind draws both
 * icons and applies the current selection, and a "selection" payload only swaps visibility. A
 * "selection_animation" payload on Lollipop and later runs a circular reveal or hide of the active
 * icon. Its end listeners check selected again before hiding the other icon.
 */
package app.mainpage.homescreen.adapter;

import android.animation.Animator;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.media.list.AbstractItem;
import app.media.list.DelegateItem;
import app.mainpage.homescreen.view.CategoryIconMap;

import java.util.List;

import ru.velralin.browser.R;
import ru.velralin.browser.ui.mainpage2.homescreen.presenter.vo.CategoryData;

public class CategoryItem extends AbstractItem {

    public final CategoryData category;
    /**
     * Not changed in this class; every branch of updateViewHolder and both end listeners read it,
     * so it must hold the new value before a selection payload is dispatched.
     */
    public boolean selected;
	/**
	 * Gives the full radius used for both the grow and the shrink animation, for example 40 for an
	 * 80 by 60 icon.
	 */
	public RevealRadiusCalculator revealCalculator = new RevealRadiusCalculator();

    public CategoryItem(CategoryData category) {
        this.category = category;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(clickListener);

        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.nameView.setText(category.getName().toUpperCase());
		// Both icons use the same category drawable; the inactive one gets a neutral background
		// and a SRC_IN tint.
		// A category id missing from the icon maps falls back to the "vse" (main) icons.
		viewHolder.activeIcon.setImageDrawable(AppCompatResources.getDrawable(viewHolder.itemView.getContext(), CategoryIconMap.categoryIcons.getOrDefault(category.getId(), R.drawable.ic_category_main)));
		viewHolder.activeIcon.setBackgroundResource(CategoryIconMap.backgroundIcons.getOrDefault(category.getId(), R.drawable.bg_category_all));
		viewHolder.inactiveIcon.setBackgroundResource(R.drawable.bg_category_unselected);
		viewHolder.inactiveIcon.setImageDrawable(AppCompatResources.getDrawable(viewHolder.itemView.getContext(), CategoryIconMap.categoryIcons.getOrDefault(category.getId(), R.drawable.ic_category_main)));
		viewHolder.inactiveIcon.setColorFilter(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.main_page_category_icon_unselected), PorterDuff.Mode.SRC_IN);

		// Applies the current selection at once, so a freshly bound cell never shows a leftover
		// animation state.
		updateSelectionVisuals(viewHolder);
    }

	@Override
	public void updateViewHolder(final RecyclerView.ViewHolder holder, final int position, final List<Object> payloads) {
		if (payloads.contains("selection_animation")) {
			// Circular reveal is not available before Lollipop, so the icons just swap visibility.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				updateSelectionVisuals((CategoryViewHolder) holder);
			} else if (selected) {
				// >= 5.0
				final CategoryViewHolder holder2 = (CategoryViewHolder) holder;
				// The active icon is made visible first so the reveal has something to draw. It
				// grows from radius 0 to the full radius at the icon centre; for example, left 10
				// and right 90 give a centre x of 50.
				holder2.activeIcon.setVisibility(View.VISIBLE);
				final Animator animator = ViewAnimationUtils.createCircularReveal(
						holder2.activeIcon,
						(holder2.activeIcon.getLeft() + holder2.activeIcon.getRight()) / 2,
						(holder2.activeIcon.getTop() + holder2.activeIcon.getBottom()) / 2,
						0,
						revealCalculator.calculateRadius(holder2.activeIcon)
				);
				animator.addListener(new HideInactiveListener(this, holder2));
				animator.start();
			} else {
				final CategoryViewHolder holder2 = (CategoryViewHolder) holder;
				// Here the inactive icon is shown underneath first, then the active icon shrinks
				// from the full radius to 0 to uncover it.
				holder2.inactiveIcon.setVisibility(View.VISIBLE);
				final Animator animator = ViewAnimationUtils.createCircularReveal(
						holder2.activeIcon,
						(holder2.activeIcon.getLeft() + holder2.activeIcon.getRight()) / 2,
						(holder2.activeIcon.getTop() + holder2.activeIcon.getBottom()) / 2,
						revealCalculator.calculateRadius(holder2.activeIcon),
						0
				);
				// The end listener hides the active icon only if the item is still unselected, so
				// a quick re-select during the animation keeps it visible.
				animator.addListener(new HideActiveListener(this, holder2));
				animator.start();
			}
		} else if (payloads.contains("selection")) {
			updateSelectionVisuals((CategoryViewHolder) holder);
		} else {
			bindViewHolder(holder, position);
		}
	}

	public final void updateSelectionVisuals(final CategoryViewHolder holder) {
		if (selected) {
			holder.activeIcon.setVisibility(View.VISIBLE);
			holder.inactiveIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.activeIcon.setVisibility(View.INVISIBLE);
			holder.inactiveIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any two CategoryItems count as the same slot, and they differ in content only when their
	 * categories are unequal, so a category change rebinds in place.
	 */
	@Override
    public boolean isSameItem(DelegateItem other) {
        return true;
    }

    @Override
    public boolean isSameContent(DelegateItem other) {
        return equals(other);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryItem that = (CategoryItem) o;
        return category.equals(that.category);
    }

    @Override
    public int hashCode() {
        return category != null ? category.hashCode() : 0;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
		public ImageView activeIcon;
		public ImageView inactiveIcon;

    	public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_category_name);
			activeIcon = (ImageView) itemView.findViewById(R.id.item_category_button_active);
			inactiveIcon = (ImageView) itemView.findViewById(R.id.item_category_button_inactive);
		}
    }

}
