/*
 * Computes the lowercase hex MD5 digest of a string, or of a long via its decimal text.
 */
package ru.velralin.browser.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MdFive {
	/**
	 * Возвращает md5 строки
	 * @param value исходная строка
	 */
	public static String getValue(String value) {
		StringBuffer lResult = new StringBuffer();
		try {
		    // Create MD5 Hash
		    MessageDigest digest = java.security.MessageDigest.getInstance("MD5");

		    // getBytes uses the platform default charset, so non-ASCII text hashes as that
		    // encoding renders it.
		    digest.update(value.getBytes());
		    
		    byte messageDigest[] = digest.digest();
		    
		    for (byte buffer : messageDigest)
		    	lResult.append(String.format("%02x", 0xFF &buffer));
		} 
		catch (NoSuchAlgorithmException e) {
		    e.printStackTrace();
		}
		
		// Empty if MD5 is unavailable, since the exception is only printed.
		return lResult.toString();
	}
	public static String getValue(long value) {
		return getValue(String.valueOf(value));
	}
}
