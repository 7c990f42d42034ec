/*
 * Moves a view along its slide direction and tracks whether it is on screen, off screen or
 * returning, telling the listener when that state changes.
 */
package app.slide;

import android.view.View;

public class SlideBehavior extends SlideBase {

    public SlideBehavior(SlideDirection direction) {
        super(direction);
    }

    @Override
    public void reset() {
        View view = this.view;
        if (view != null) {
            view.setTranslationY(0);
        }
        // The state is reset without calling the listener.
        if (state != SlideState.ON_SCREEN) {
            state = SlideState.ON_SCREEN;
        }
        offset = 0;
    }

    @Override
    public void moveBy(int offset) {
        int hiddenOffset = this.hiddenOffset;

        SlideState state = this.state;
        SlideState newState = null;
        int value = this.offset;
        // With a 120-pixel view, hiddenOffset is -120. From ON_SCREEN, moves totalling -120 reach
        // OFF_SCREEN, and a later +10 to -110 makes it RETURNING. From RETURNING, reaching 0 gives
        // ON_SCREEN and reaching -120 gives OFF_SCREEN again.
        switch (state){
            case ON_SCREEN: {
                value = clamp(offset, hiddenOffset, 0);
                newState = (value == hiddenOffset)
                        ? SlideState.OFF_SCREEN
                        : null;
            } break;
            case OFF_SCREEN: {
                value = clamp(offset, hiddenOffset, 0);
                newState = (value > hiddenOffset)
                        ? SlideState.RETURNING
                        : null;
            } break;
            case RETURNING:{
                value = clamp(offset, hiddenOffset, 0);
                newState = (value == hiddenOffset)
                        ? SlideState.OFF_SCREEN
                        : (value == 0)
                            ? SlideState.ON_SCREEN
                            : null;
            } break;
        }

        // The offset stays between hiddenOffset and 0, and the direction sign flips it, so a TOP
        // view moves up and a BOTTOM view moves down.
        int translation = value * direction.sign;
        this.offset = value;
        if(view != null){
            view.setTranslationY(translation);
        }
        // The listener hears only a real change of state, after the offset and translation are
        // applied.
        if((newState != null) && (state != newState)){
            this.state = newState;
            if(this.listener != null) {
                listener.onStateChanged(this, newState);
            }
        }
    }
}
