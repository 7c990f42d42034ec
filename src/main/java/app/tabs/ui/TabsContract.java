/*
 * Empty marker type implemented by TabsController.
 */
package app.tabs.ui;

public interface TabsContract {
}
