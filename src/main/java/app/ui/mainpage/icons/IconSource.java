/*
 * A marker interface with no methods, implemented by IconLoader.
 */
package app.ui.mainpage.icons;

public interface IconSource {
}
