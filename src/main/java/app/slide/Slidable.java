/*
 * Contract for something moved by a pixel offset, measured and reset.
 */
package app.slide;

public interface Slidable {
    void moveBy(int offset);
    void measureHeight();
    void reset();
}
