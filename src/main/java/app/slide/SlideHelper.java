/*
 * Declares an empty class with no fields or methods.
 */
package app.slide;

public class SlideHelper {
}
