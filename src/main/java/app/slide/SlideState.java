/*
 * Lists the three positions a sliding view can be in, as SlideBehavior tracks them.
 */
package app.slide;

public enum SlideState {
    ON_SCREEN,
    OFF_SCREEN,
    RETURNING,
    ;
}
