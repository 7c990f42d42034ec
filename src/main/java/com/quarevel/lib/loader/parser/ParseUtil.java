/*
 * Static helpers for SAX handlers. Some read numeric attributes with a fallback value. Others tell
 * whether a tag is inline markup whose text should join the text value being collected.
 */
package com.quarevel.lib.loader.parser;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Helpers for SAX handlers: numeric attributes and inline format tags inside text values.
 */
public class ParseUtil {

	/** Inline markup that may appear inside a text value, e.g. highlighted words in a snippet. */
	private static final List<String> FORMAT_TAGS = Arrays.asList("hlword", "b", "i", "u", "em", "strong", "br");

	/**
	 * True for a format tag met while a text value is being collected; its text then belongs to
	 * that value.
	 */
	public static boolean isFormatTag(CharSequence pCurrentValue, String pTag) {
		// The tag is matched in lower case, so "B" counts as "b". With no text collected yet, a
		// format tag is not treated as continuing a value. pTag must not be null.
		return pCurrentValue != null && pCurrentValue.length() > 0 && FORMAT_TAGS.contains(pTag.toLowerCase());
	}

	/** Returns pDefault when the attribute is missing or not a number. */
	public static int getIntAttribute(Attributes pAttributes, String pName, int pDefault) {
		String value = pAttributes.getValue(pName);
		if (value != null) {
			try {
				// Trimmed first, so " 12 " gives 12. "1.5" fails to parse, so the default is
				// returned.
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return pDefault;
	}

	/** Returns pDefault when the attribute is missing or not a number. */
	public static float getFloatAttribute(Attributes pAttributes, String pName, float pDefault) {
		String value = pAttributes.getValue(pName);
		if (value != null) {
			try {
				// Trimmed first. "1,5" fails to parse, so the default is returned.
				return Float.parseFloat(value.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return pDefault;
	}
}
