/*
 * Declares an empty marker interface with no members in the decor package.
 */
package app.ui.decor;

public interface DecorMarker {
}
