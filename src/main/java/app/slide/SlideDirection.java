/*
 * Gives each slide direction the sign that turns a negative offset into a Y translation.
 */
package app.slide;

public enum SlideDirection {
    TOP     (+1),
    BOTTOM  (-1),
    ;

    public int sign;

    SlideDirection(int sign){
        this.sign = sign;
    }
}
