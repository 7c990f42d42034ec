package ru.velralin.browser.savepages;

import android.text.TextUtils;

/**
 * сохраняемая страница содержит:
 * 	mFileName - путь к файлу сохраненной страницы
 * 	mTtitle - заголовок страницы
 *  mUrl - url страницы
 *
 */
public class SavedPageInfo{

	/**
	 * Fields are joined as "file=..&title=..&url=.."; values are not escaped, each value runs up to
	 * the next field's "&key=" (url to the end), so a value holding another key's text breaks readParam.
	 */
	private final static String PARAM_FILE = "file=";
	private final static String PARAM_TITLE = "title=";
	private final static String PARAM_URL = "url=";

	private final static String AND = "&";

	public String mFileName;
	public String mTtitle;
	public String mUrl;

	public SavedPageInfo(){
		this(null, null, null);
	}


	public SavedPageInfo(String url, String title, String path){
		mUrl = url;
		mTtitle = title;
		mFileName = path;
	}

	public String writeToString(){
		StringBuilder builder = new StringBuilder();
		addParam(builder, PARAM_FILE, mFileName);
		addParam(builder, PARAM_TITLE, mTtitle);
		addParam(builder, PARAM_URL, mUrl);
		return builder.toString();
	}

	public void readFromString(String pParamString){
		mFileName = readParam(pParamString, PARAM_FILE);
		mTtitle = readParam(pParamString, PARAM_TITLE);
		mUrl = readParam(pParamString, PARAM_URL);
	}

	private void addParam(StringBuilder pBuilder, String pParamName, String pParamValue) {
		// Empty or null values are left out, and readParam then returns null for them.
		if(!TextUtils.isEmpty(pParamValue)){
			if(pBuilder.length() > 0){
				pBuilder.append(AND);
			}
			pBuilder.append(pParamName);
			pBuilder.append(pParamValue);
		}
	}

	private String readParam(String pParamString, String pParamName) {
		// Finds the first occurrence anywhere, so "file=" inside an earlier value would match.
		// Example: "file=/a&title=T" gives "/a" for "file=" and "T" for "title=".
		int indexParamName = pParamString.indexOf(pParamName);
		if(indexParamName == -1){
			return null;
		}else{
			indexParamName = indexParamName + pParamName.length();
			int indexParamEnd = pParamString.length();
			if(!PARAM_URL.equals(pParamName)){
				indexParamEnd = endBefore(pParamString, indexParamName, PARAM_URL, indexParamEnd);
				if(PARAM_FILE.equals(pParamName)){
					indexParamEnd = endBefore(pParamString, indexParamName, PARAM_TITLE, indexParamEnd);
				}
			}
			String result = pParamString.substring(indexParamName, indexParamEnd);
			return result;
		}
	}

	private int endBefore(String pParamString, int pFrom, String pNextParamName, int pEnd) {
		int index = pParamString.indexOf(AND + pNextParamName, pFrom);
		return (index == -1 || index > pEnd) ? pEnd : index;
	}
}
