/*
 * Holds a static table, filled once when the class loads, that maps the integer keys 1 to 8 to
 * single-character arrow strings for showing wind.
 */
package ru.velralin.browser;

import android.util.SparseArray;

public class WeatherConst {
	public static final SparseArray<String> windArrowStrings = new SparseArray<String>();
	static {
		String arrow_sign = "\u2193";
		windArrowStrings.append(1, arrow_sign);
		windArrowStrings.append(2, arrow_sign = "\u2199");
		windArrowStrings.append(3, arrow_sign = "\u2190");
		windArrowStrings.append(4, arrow_sign = "\u2196");
		windArrowStrings.append(5, arrow_sign = "\u2191");
		windArrowStrings.append(6, arrow_sign = "\u2197");
		windArrowStrings.append(7, arrow_sign = "\u2192");
		windArrowStrings.append(8, arrow_sign = "\u2198");		
	}
}
