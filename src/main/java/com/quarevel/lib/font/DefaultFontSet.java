/*
 * Lists the bundled font assets, pairing each file with a Typeface style and a lookup key built by
 * FontManager.getFontName, so CALIBRI_BOLD gets the key "Calibri_b".
 */
package com.quarevel.lib.font;

import android.graphics.Typeface;

public enum DefaultFontSet {

	CALIBRI_NORMAL (FontConst.CALIBRI, "Calibri.ttf", Typeface.NORMAL),
	CALIBRI_BOLD (FontConst.CALIBRI, "Calibrib.ttf", Typeface.BOLD),
	POST_CODE (FontConst.POST_CODE, "PostIndex.ttf", Typeface.NORMAL);
	
	private String name;
	private String fileName;
	private int style;
	
	private DefaultFontSet(String pName, String pFileName, int pStyle) {
		// The key is the family plus a style suffix, the same string getTypeface(String, int)
		// computes for that pair.
		name = FontManager.getFontName(pName, pStyle);
		fileName = pFileName;
		style = pStyle;
	}
	
	public String getName() {
		return name;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public int getStyle() {
		return style;
	}
	
	@Override
	public String toString() {
		return name;
	}

}
