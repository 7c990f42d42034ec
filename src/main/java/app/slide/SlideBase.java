/*
 * Shared state for a sliding view: the view, its direction, a listener, the current offset and a
 * hidden offset equal to minus the view height. clamp adds a move to the current offset within
 * bounds.
 */
package app.slide;

import android.view.View;

import app.log.Logger;

public abstract class SlideBase implements Slidable {
    public    View    view;
    public    SlideDirection direction;
    public    SlideStateListener  listener;
    public    int hiddenOffset;
    public    int offset;
    public    SlideState    state;

    public SlideBase(SlideDirection direction){
        this.direction = direction;
        // state has no initializer and is null here, so this always sets ON_SCREEN.
        if (state != SlideState.ON_SCREEN) {
            state = SlideState.ON_SCREEN;
        }
    }

    @Override
    public void measureHeight(){
        if(view == null){
            return;
        }
        // If the view has not been laid out, its height is 0 and so is the hidden offset.
        this.hiddenOffset = -view.getHeight();
    }

    public int clamp(int offset, int min, int max){
        // The move is added to the stored offset, not used alone: offset -30 plus -90 with min
        // -100 gives -120, clamped to -100.
        offset = this.offset + offset;
        if(offset < min){
            offset = min;
        }
        if(offset > max){
            offset = max;
        }
        return offset;
    }

    // Stores the view and the listener argument.
    public void attachView(View view, SlideStateListener listener){
        String.format("setAppOldVersion view:%s listener:%s",  view, null);
        Logger.callerLocation();
        this.view = view;
        // The listener is stored, so state-change callbacks fire after this call.
        this.listener = listener;
        if(view == null){
            return;
        }
        this.hiddenOffset = -view.getHeight();
    }

}
