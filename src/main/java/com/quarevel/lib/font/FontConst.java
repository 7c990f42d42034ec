/*
 * Holds the font family names that serve as bases for style-suffixed lookup keys.
 */
package com.quarevel.lib.font;

public final class FontConst {

	public static final String ROBOTO = "Roboto";
	public static final String CALIBRI = "Calibri";
	public static final String POST_CODE = "PostIndex";
	
}
