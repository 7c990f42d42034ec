/*
 * Tag and attribute names for simple suggestion XML; the start and end tags share one name.
 */
package com.quarevel.lib.suggests;

public final class SuggestXMLConst {
	public final static String XML_SUGGEST_ATTRIBUTE_NAME = "header";
	public final static String XML_SUGGEST_TAG = "item";
	public final static String XML_START_SUGGEST_TAG = "simple";
	public final static String XML_END_SUGGEST_TAG = "simple";
}
