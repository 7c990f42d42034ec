/*
 * Declares no members; SuggestItemsBuilder implements it as a marker type.
 */
package app.suggest.items;

public interface SuggestItemsProvider {
}
