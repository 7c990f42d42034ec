/*
 * End listener for the shrinking reveal. It hides the active icon only if its item is still
 * unselected when the animation ends, so a re-selection made meanwhile stays visible.
 */
package app.mainpage.homescreen.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideActiveListener extends AnimatorListenerAdapter {

	public final CategoryItem owner;

	public final CategoryItem.CategoryViewHolder holder;

	public HideActiveListener(final CategoryItem owner, final CategoryItem.CategoryViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		if (!owner.selected) {
			holder.activeIcon.setVisibility(View.INVISIBLE);
		}
	}
}
