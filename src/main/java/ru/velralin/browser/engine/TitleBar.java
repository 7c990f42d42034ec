/*
 * Stub title bar: scroll changes are ignored and the embedded height is 0.
 */
package ru.velralin.browser.engine;

public class TitleBar {
    public void onScrollChanged() {}

    public int getEmbeddedHeight() {
        return 0;
    }
}
