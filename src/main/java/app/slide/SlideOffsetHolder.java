/*
 * Holds one mutable integer offset in a public field.
 */
package app.slide;

public class SlideOffsetHolder {
    public int offset;
}
