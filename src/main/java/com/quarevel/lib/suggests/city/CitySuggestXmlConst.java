/*
 * Element and attribute names read from city suggestion XML. Each item element carries the other
 * names as attributes.
 */
package com.quarevel.lib.suggests.city;

public class CitySuggestXmlConst {
	
	/** item */
	public static final String ITEM = "item";
	
	/** area */
	public static final String AREA = "area";
	
	public static final String CITY = "city";
	
	public static final String COUNTRY = "country";
	
	public static final String HEADER = "header";
	
	public static final String LATITUDE = "latitude";
	
	public static final String LONGITUDE = "longitude";
	 	

}
