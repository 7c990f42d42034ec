/*
 * Loads Typefaces from app assets into one shared map keyed by family name plus a style suffix,
 * and applies them to TextViews. One init call fills the map: whichever overload runs first wins,
 * because both skip their work once mFonts exists. getTypeface must not be called before that, as
 * mFonts is null until then. Lookups rebuild the key with getFontName, so a missing family or
 * style gives null rather than a fallback font.
 */
package com.quarevel.lib.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

	public static final String PREF_NORMAL = "_n";
	public static final String PREF_BOLD = "_b";
	public static final String PREF_ITALIC = "_i";
	public static final String PREF_BOLD_ITALIC = "_bi";

	private static volatile FontManager instance;
	
    public Map<String, Typeface> mFonts;
    
    public static FontManager getInstance() {
    	if (instance == null) {
    		instance = new FontManager();
    	}
    	return instance;
    }
    
    public void init(Context pContext) {
    	if (mFonts == null) {
    		mFonts = new HashMap<String, Typeface>();
    		final AssetManager assets = pContext.getAssets();
    		
    		DefaultFontSet[] defFonts = DefaultFontSet.values();
    		final int size = defFonts.length;
    		DefaultFontSet font;
    		for (int i = 0; i<size; i++) {
    			font = defFonts[i];
    			mFonts.put(font.getName(), Typeface.createFromAsset(assets, font.getFileName()));
    		}
    	}
    }
    
	/**
	 * Custom names are stored as given, with no style suffix added, so getTypeface(String, int)
	 * finds them only if the name already ends in one, e.g. "Roboto_n". Arrays of unequal length,
	 * any null argument, or an already filled map make this call do nothing.
	 */
	public void init(Context pContext, String[] pCustomNames, String[] pCustomFileNames) {
		if (pContext != null && pCustomNames != null && pCustomFileNames != null 
				&& pCustomNames.length == pCustomFileNames.length 
				&& mFonts == null)
		{
			final int typefaceNum = pCustomNames.length;
			mFonts = new HashMap<String, Typeface>();
			final AssetManager assets = pContext.getAssets();
			for (int i = 0; i < typefaceNum; i++) {
				mFonts.put(pCustomNames[i], Typeface.createFromAsset(assets, pCustomFileNames[i]));
			}
		}
	}

    
    public Typeface getTypeface(String pFontName) {
    	return getTypeface(pFontName, Typeface.NORMAL);
    }
    
    public Typeface getTypeface(String pFontName, int pStyle) {
    	String fontName = getFontName(pFontName, pStyle);
    	return mFonts.get(fontName);
    }
    
    /**
     * The enum name already has its suffix, so it is used directly as the loaded key.
     */
    public Typeface getTypeface(DefaultFontSet pDefFont) {
    	return mFonts.get(pDefFont.getName());
    }
    
    /**
     * Unknown style values fall through to the normal suffix, e.g. ("Calibri", 99) gives
     * "Calibri_n".
     */
    public static String getFontName(String pFontName, int pStyle) {
    	String res;
    	switch (pStyle) {
    		case Typeface.BOLD:
    			res = pFontName+PREF_BOLD;
    			break;
    		case Typeface.BOLD_ITALIC:
    			res = pFontName+PREF_BOLD_ITALIC;
    			break;
    		case Typeface.ITALIC:
    			res = pFontName+PREF_ITALIC;
    			break;
    		case Typeface.NORMAL:
    		default:
    			res = pFontName+PREF_NORMAL;
    			break;
    	}
    	return res;
    }
    
    /**
     * Keeps the view's current style and swaps only the face; a view with no typeface yet is left
     * unchanged, unlike the array overload, which sets the face plainly.
     */
    public static void setTypeface(TextView pTextView, Typeface pTypeface) {
    	if (pTextView != null && pTextView.getTypeface() != null) {
    		Typeface oldTypeface = pTextView.getTypeface();
    		pTextView.setTypeface(pTypeface, oldTypeface.getStyle());
    	}
    }
    
	/**
	 * The array itself must not be null; null elements are skipped.
	 */
	public static void setTypeface(TextView[] pTextViews, Typeface pTypeface) {
		for (int i = 0, tv_size = pTextViews.length; i < tv_size; i++) {
			if (pTextViews[i] != null) {
				Typeface oldTypeface = pTextViews[i].getTypeface();
				if (oldTypeface == null) {
					pTextViews[i].setTypeface(pTypeface);
				} else {
					pTextViews[i].setTypeface(pTypeface, oldTypeface.getStyle());
				}
			}
		}
	}

}
