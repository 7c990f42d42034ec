/*
 * Empty interface that HeadPresenter implements.
 */
package app.ui.head;

public interface HeadBase {
}
