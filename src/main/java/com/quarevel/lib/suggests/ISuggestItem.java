/*
 * Minimal contract for a suggestion entry: the text shown for it.
 */
package com.quarevel.lib.suggests;

public interface ISuggestItem {
	public CharSequence getTitle();
}
