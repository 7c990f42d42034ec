/*
 * Empty interface with no methods, so implementing it adds no contract.
 */
package app.browser.core;

public interface FaviconTaskListener {
}
