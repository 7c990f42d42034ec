package app.browser.ui;

/**
 * 标记接口
 */
public interface DialogMarker {
}
