/*
 * Callback receiving the slide whose state changed and its new state.
 */
package app.slide;

public interface SlideStateListener {
    void onStateChanged(Slidable slide, SlideState  state);
}
