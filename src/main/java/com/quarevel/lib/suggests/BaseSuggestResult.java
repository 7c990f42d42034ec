/*
 * Base for suggestion request results that exposes the parsed items as ISuggestItem subtypes.
 */
package com.quarevel.lib.suggests;

import com.quarevel.lib.loader.BaseRequestResult;

import java.util.ArrayList;

public abstract class BaseSuggestResult extends BaseRequestResult {
	public abstract ArrayList<? extends ISuggestItem> getItems();
}
