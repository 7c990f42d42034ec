/*
 * Finish listeners receive these by ordinal, so the order of the constants matters.
 */
package com.quarevel.lib.loader;

public enum RequestTaskErrorType {
	NO_ERROR,
	CONNECTION,
	NO_RESULTS,
	NO_CONNECTION
}
