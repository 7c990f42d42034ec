/*
 * Decides whether typed text is an address: anything Android treats as an http or https URL passes
 * at once.
 */
package ru.welvivel.api.util;

import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DomainNameUtil {
	/**
	 * Otherwise the whole text must be dot-separated labels of Latin or Cyrillic letters, digits
	 * and hyphens, ending in a letters-only label of two or more characters; a-b.example.com
	 * matches, localhost does not.
	 */
	private static final String DOMAIN_NAME_PATTERN  = "^[A-Za-zА-ЯЁа-яё0-9-]+(\\.[A-Za-zА-ЯЁа-яё0-9-]+)*(\\.[A-Za-zА-ЯЁа-яё]{2,})$";

    private static Pattern pattern = Pattern.compile(DOMAIN_NAME_PATTERN);

    public static boolean validate(String url) {

       	boolean valid;
       	if (URLUtil.isNetworkUrl(url)){
       		valid = true;
       	}else{
       		Matcher matcher = pattern.matcher(url);
       		valid =  matcher.matches();
       	}

       	return valid;
    }
}
