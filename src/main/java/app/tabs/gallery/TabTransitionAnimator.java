/*
 * Animates a tab card between its place in the list and a full-size copy over container. Each
 * direction inflates a fresh copy of the card through the adapter, places it with a pivot chosen
 * so that scaling alone carries it from one rectangle to the other, and starts the scale once
 * container has laid it out. tabView and animating are shared with the listener classes, which
 * clear the flag and remove the copy at the end; only one copy is held at a time.
 */
package app.tabs.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BrowserUtils;

public class TabTransitionAnimator {

    public final RecyclerView recyclerView;
    public final View overlayView;
    public final ViewGroup container;
    public final TabsGalleryAdapter adapter;
    public final int spacing;
    /**
     * Temporary card copy added to container for one run; set by animateIn and animateOut and
     * cleared by their end listeners.
     */
    public View tabView;
    /**
     * Shared end listener for animateOut; it forwards the end to the listener passed to the
     * constructor.
     */
    public final TabAnimationStartListener endListener;
    /**
     * Hides overlayView as soon as the header fade in animateOut starts.
     */
    public final AnimatorListenerAdapter startListener;
    /**
     * True while a transition runs; set when a set starts or directly by animateOut, cleared by
     * the end listeners.
     */
    public boolean animating;

    public TabTransitionAnimator(RecyclerView recyclerView, View overlayView, ViewGroup container,
                                 TabsGalleryAdapter adapter, int itemSpacing, final Animator.AnimatorListener animatorListener) {

        this.recyclerView = recyclerView;
        this.overlayView = overlayView;
        this.container = container;
        this.adapter = adapter;
        this.spacing = itemSpacing;
        this.endListener = new TabAnimationEndListener(this, animatorListener);
        this.startListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                overlayView.setAlpha(0f);
            }
        };
    }

    /**
     * Base listener; subclasses created with an outer instance mark that animator busy when their
     * animation starts.
     */
    public class TabAnimationStartListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(android.animation.Animator animation) {
            animating = true;
        }
    }

    /**
     * Zooms from full size down into the list slot. The tab at position must have a bound holder
     * in recyclerView, or the lookup returns null and reading itemView throws.
     */
    public void animateIn(final int position) {
        final TabsGalleryAdapter.TabViewHolder tabViewHolder = (TabsGalleryAdapter.TabViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        final View tabRecyclerView = tabViewHolder.itemView;
        TabsGalleryAdapter.TabViewHolder tabContainerViewHolder = adapter.createItemView(position, container);
        tabView = tabContainerViewHolder.itemView;

        float recyclerViewScale = tabRecyclerView.getScaleX();
        // Scale at which the copy fills container's width, e.g. 1080 / 864 = 1.25.
        float containerViewScale = (float) container.getWidth() / (float) tabRecyclerView.getWidth();

        float recyclerViewLeft = recyclerView.getX();
        float recyclerViewViewLeft = recyclerViewLeft + tabRecyclerView.getX();
        // Left edge of the visible card: list items scale about their centre, so a 400 px wide
        // card at scale 0.8 starts 40 px right of its layout left.
        float recyclerViewViewScaledLeft = recyclerViewViewLeft + ((1f - recyclerViewScale) * tabRecyclerView.getWidth()) / 2f;

        float recyclerViewTop = recyclerView.getY();
        // The container top is shifted by spacing times the scale difference; spacing 20 with list
        // scale 0.8 and container scale 1.0 moves it up 4 px.
        float containerViewTop = container.getY() + spacing * (recyclerViewScale - containerViewScale);
        float recyclerViewViewTop = recyclerViewTop + tabRecyclerView.getY();
        float recyclerViewViewScaledTop = recyclerViewViewTop + ((1f - recyclerViewScale) * tabRecyclerView.getHeight()) / 2f;

        float startX;
        float startY;

        // Equal scales would divide by zero in the pivot formulas, and since only scale is
        // animated the copy then just stays at the container position.
        if (containerViewScale != recyclerViewScale)
        {
            // Pivot point that stays fixed while scaling from the container position to the list position
            float pivotX = (containerViewScale * recyclerViewViewScaledLeft - recyclerViewScale * container.getX()) / (containerViewScale - recyclerViewScale);
            float pivotY = (containerViewScale * recyclerViewViewScaledTop - recyclerViewScale * containerViewTop) / (containerViewScale - recyclerViewScale);

            // Layout position that makes the visible left edge, P + (x - P) * s, equal
            // container.getX() at the start scale. With container x 0, scales 1 to 0.5 and list
            // left 100, P is 200, x is 0, and at scale 0.5 the edge lands at 100.
            startX = (container.getX() + pivotX * (containerViewScale - 1f)) / containerViewScale;
            startY = (containerViewTop + pivotY * (containerViewScale - 1f)) / containerViewScale;

            tabView.setX(startX);
            tabView.setY(startY);

            // View pivots are relative to the view, so the screen pivot is converted by
            // subtracting the view's position.
            tabView.setPivotX(pivotX - startX);
            tabView.setPivotY(pivotY - startY);
        }
        else
        {
            tabView.setX(container.getX());
            tabView.setY(containerViewTop);
        }

        tabView.setScaleX(containerViewScale);
        tabView.setScaleY(containerViewScale);
        // Stays transparent until the layout callback, so it is not drawn before being measured
        // and placed.
        tabView.setAlpha(0f);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(tabView, View.SCALE_X, containerViewScale, recyclerViewScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(tabView, View.SCALE_Y, containerViewScale, recyclerViewScale);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // TabRemoveListener marks the animator busy on start and removes the copy on end.
        animatorSet.addListener(new TabRemoveListener(this));

        container.addView(tabView);
        // Once container has laid out the copy, the callback shows it, puts it on a hardware layer
        // for the scale, shows overlayView and starts the set.
        BrowserUtils.addGlobalLayoutListener(container, () -> {
            tabView.setAlpha(1f);
            tabView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            overlayView.setAlpha(1f);
            animatorSet.start();
        });
    }

    /**
     * Reverse of animateIn: zooms the list card up to full size while its header fades out, with
     * the same need for a bound holder at position.
     */
    public void animateOut(final int position) {

        // Set before any frame, so the flag is already true during the wait for layout.
        animating = true;
        final TabsGalleryAdapter.TabViewHolder tabViewHolder = (TabsGalleryAdapter.TabViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        final View tabRecyclerView = tabViewHolder.itemView;
        final TabsGalleryAdapter.TabViewHolder tabContainerViewHolder =  adapter.createItemView(position, container);
        tabView = tabContainerViewHolder.itemView;

        float recyclerViewScale = tabRecyclerView.getScaleX();
        float containerViewScale = (float) container.getWidth() / (float) tabRecyclerView.getWidth();

        float recyclerViewLeft = recyclerView.getX();
        float recyclerViewViewLeft = recyclerViewLeft + tabRecyclerView.getX();
        float recyclerViewViewScaledLeft = recyclerViewViewLeft + ((1f - recyclerViewScale) * tabRecyclerView.getWidth()) / 2f;

        float containerViewLeft = container.getX();

        float recyclerViewTop = recyclerView.getY();
        float recyclerViewViewTop = recyclerViewTop + tabRecyclerView.getY();
        float recyclerViewViewScaledTop = recyclerViewViewTop + ((1f - recyclerViewScale) * tabRecyclerView.getHeight()) / 2f;

        float containerViewTop  = container.getY();
        // Same top shift as in animateIn, here applied to the end rectangle.
        float containerViewScaledTop = containerViewTop + spacing * (recyclerViewScale - containerViewScale);

        float startX;
        float startY;

        if (recyclerViewScale != containerViewScale)
        {
            // Pivot point that stays fixed while scaling from the list position to the container position
            float pivotX = (containerViewScale * recyclerViewViewScaledLeft - recyclerViewScale * containerViewLeft) / (containerViewScale - recyclerViewScale);
            float pivotY = (containerViewScale * recyclerViewViewScaledTop - recyclerViewScale * containerViewScaledTop) / (containerViewScale - recyclerViewScale);

            // Start position solved for the list rectangle at the list scale, the same relation as
            // in animateIn with the two scales swapped.
            startX = (recyclerViewViewScaledLeft + pivotX * (recyclerViewScale - 1f)) / recyclerViewScale;
            startY = (recyclerViewViewScaledTop + pivotY * (recyclerViewScale - 1f)) / recyclerViewScale;

            tabView.setX(startX);
            tabView.setY(startY);

            tabView.setPivotX(pivotX - startX);
            tabView.setPivotY(pivotY - startY);
        }
        else
        {
            tabView.setX(recyclerViewViewScaledLeft);
            tabView.setY(recyclerViewViewScaledTop);
        }

        tabView.setScaleX(recyclerViewScale);
        tabView.setScaleY(recyclerViewScale);
        tabView.setAlpha(0f);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(tabView, View.SCALE_X, recyclerViewScale, containerViewScale).setDuration(200);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(tabView, View.SCALE_Y, recyclerViewScale, containerViewScale).setDuration(200);

        // The header fade runs from 50 to 200 ms, ending with the 200 ms scale; its start listener
        // hides overlayView.
        Animator titleAnimator = ObjectAnimator.ofFloat(tabContainerViewHolder.headerView, View.ALPHA, 1f, 0f).setDuration(150);
        titleAnimator.setStartDelay(50);
        titleAnimator.addListener(startListener);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(titleAnimator);
        // No duration is set on the set, so each child keeps its own 200 or 150 ms.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // endListener clears the flag, notifies the caller and removes the copy.
        animatorSet.addListener(endListener);

        container.addView(tabView);
        BrowserUtils.addGlobalLayoutListener(container, () -> {
            tabView.setAlpha(1f);
            // Header and card both go on hardware layers because both are animated.
            tabContainerViewHolder.headerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            tabView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            animatorSet.start();
        });
    }
}
