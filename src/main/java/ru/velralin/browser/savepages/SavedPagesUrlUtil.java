package ru.velralin.browser.savepages;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

 public class SavedPagesUrlUtil{

 	private static final String IGNORE_PARAM = "ignore=true";

 	/**
 	 * преобразование url от загрузки в информацию о сохраненной странице
 	 * @param url - исходный url
 	 * @return информацию о сохраненной странице, заполнятся исходя из url
 	 */
 	public static SavedPageInfo urlToSavedPageInfo(String url){
 		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
  		SavedPageInfo result = new SavedPageInfo();
 		result.readFromString(url);
 		return result;
 	}

 	/**
 	 * преобразование информации о сохраненной странице в url для дальнейшей загрузки
 	 * @param pSavedPageInfo - исходная информация о сохраненной странице
 	 * @param pNeedIgnoreLoad - нужно ли добавить параметр игнорирования загрузки
 	 * @return url со специальными параметрами
 	 */
 	public static String savedPageInfoToUrl(SavedPageInfo pSavedPageInfo, boolean pNeedIgnoreLoad){
 		String result = pSavedPageInfo.writeToString();
 		try {
			// The whole parameter string is encoded as one value, so its '&' and '=' become %26
			// and %3D; urlToSavedPageInfo decodes it before parsing.
			result = URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
 		if(pNeedIgnoreLoad){
 			// Appended after encoding so the ignore marker stays readable to containsIgnoreParam.
 			if(result.length() > 0){
 				result += '&';
 			}
 			result += IGNORE_PARAM;
 		}
 		return "sputnik://savedpage?"+result;
 	}

 	/**
 	 * проверка, содержит ли url параметр игнорирования загрузки
 	 * @param pUrl - исходный url страницы
 	 * @return true - если игнорировать загрузку
 	 * 		   false - если не игнорировать
 	 */
 	public static boolean containsIgnoreParam(String pUrl){
 		// Plain substring search: any url holding "ignore=true" anywhere counts.
 		return pUrl.indexOf(IGNORE_PARAM) > -1;
 	}

 	/**
 	 * проверка, пренадлежит ли url сохраненной странице
 	 * @param pUrl - исходный url страницы
 	 * @return true - если относится
 	 * 		   false - если не относится
 	 */
 	public static boolean isSavedPagesUrl(String pUrl){
        return TextUtils.isEmpty(pUrl) ? false : pUrl.startsWith("sputnik://savedpage?");
 	}

 }
