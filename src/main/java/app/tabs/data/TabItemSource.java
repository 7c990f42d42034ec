/*
 * Empty marker type that callers cast to TabItemRepository before use.
 */
package app.tabs.data;

public interface TabItemSource {
}
