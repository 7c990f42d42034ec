/*
 * Moves a view off screen or back with a 400 ms translate animation instead of tracking the scroll
 * pixel by pixel. update scales the scroll delta and gets a new offset from the base class's
 * getNewOffset with bounds MIN and 0. Only when the state changes does it store that offset,
 * animate from the old position to the new one and notify the listener. reset first animates a
 * displaced view back to zero and then runs the base reset.
 */
package ru.velralin.browser.scrollreturn;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.quarevel.lib.util.ViewUtil;

public class AnimationReturnItem extends BaseScrollReturn.BaseReturnItem {

    public AnimationReturnItem(BaseScrollReturn.ReturnDirection pDirection) {
        super(pDirection);
    }

    @Override
    public void reset() {
        // offset times direction is the view's current drawn position, so the view slides from
        // there back to 0 before the base reset runs.
        if (offset != 0) runAnimation(view, offset * direction.direction, 0);
        super.reset();
    }

    @Override
    public void update(int scrollY) {
        // Scaling by 100 turns a small scroll delta into a large offset change, so one call can
        // reach a bound.
        scrollY *= 100;
        final int MIN = minPosition;
        final BaseScrollReturn.ReturnState oldState = state;
        // Keeps the pre-update offset as the animation's start position, because offset is
        // overwritten below.
        final int currentY = offset;
        int newOffset = offset;
        switch (state) {
            case ON_SCREEN:
            case RETURNING:
                newOffset = getNewOffset(scrollY, MIN, 0);
                if (newOffset <= MIN) {
                    setState(BaseScrollReturn.ReturnState.OFF_SCREEN);
                }
                break;
            case OFF_SCREEN:
                newOffset = getNewOffset(scrollY, MIN, 0);
                // Reaching MIN keeps the state at OFF_SCREEN, so no animation runs; only reaching
                // 0 brings the view back.
                if (newOffset == MIN) {
                    setState(BaseScrollReturn.ReturnState.OFF_SCREEN);
                } else if (newOffset == 0) {
                    setState(BaseScrollReturn.ReturnState.ON_SCREEN);
                }
                break;
        }
        // Offsets from updates that change no state are dropped, so the next update starts again
        // from the last stored offset.
        if (oldState != state) {
            offset = newOffset;
            runAnimation(view, direction.direction * currentY, offset *
                    direction.direction);
            if (listener != null) listener.onChangeState(state);
        }
    }

    private void runAnimation(View view, int currentY, final int translationY) {
        if (view != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, currentY, translationY);
            // TranslateAnimation does not move the view itself, so fill-after is what keeps it
            // drawn at the end position.
            animation.setFillAfter(true);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Only an animation that ends at 0 (on screen) makes the view clickable, so a
                    // hidden view does not take taps.
                    if (translationY == 0) {
                        ViewUtil.setViewAndChildrenClickable(view, true);
                    } else {
                        ViewUtil.setViewAndChildrenClickable(view, false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {}
            });
            view.startAnimation(animation);
        }
    }
}
