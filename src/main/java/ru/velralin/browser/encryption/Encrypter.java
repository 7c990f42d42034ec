/*
 * Encrypts strings with AES/CBC/PKCS5Padding and reverses it. encrypt draws a fresh 16-byte IV,
 * encrypts the UTF-8 bytes and returns Base64 of the IV followed by the cipher text; decrypt
 * splits that layout apart again. Both get their cipher from getCipher, which derives the key from
 * KeyHelper's string on every call, so a value decrypts only while that string is unchanged. One
 * shared instance comes from getInstance.
 */
package ru.velralin.browser.encryption;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of stored values under the per-install key of {@link KeyHelper}. A value is the
 * random IV followed by the cipher text, in Base64.
 */
public class Encrypter {
	private static Encrypter sInstance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized Encrypter getInstance() {
		if (sInstance == null) {
			sInstance = new Encrypter();
		}
		return sInstance;
	}

	public String encrypt(String pValue) {
		try {
			byte[] lIv = new byte[16];
			// A new random IV per call means equal inputs give different outputs.
			new SecureRandom().nextBytes(lIv);
			byte[] lData = getCipher(Cipher.ENCRYPT_MODE, lIv).doFinal(pValue.getBytes("UTF-8"));
			// Example: a 5-byte value pads to 16 bytes of cipher text, so the IV plus the data is
			// 32 bytes, or 44 Base64 characters.
			byte[] lResult = new byte[lIv.length + lData.length];
			System.arraycopy(lIv, 0, lResult, 0, lIv.length);
			System.arraycopy(lData, 0, lResult, lIv.length, lData.length);
			return Base64.encodeToString(lResult, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a null input, is rethrown as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when the value cannot be decrypted, e.g. after the key was cleared.
	 */
	public String decrypt(String pValue) {
		try {
			byte[] lBytes = Base64.decode(pValue, Base64.NO_WRAP);
			byte[] lIv = new byte[16];
			// Input shorter than 16 bytes, or input that is not Base64, throws inside the try and
			// so yields null.
			System.arraycopy(lBytes, 0, lIv, 0, lIv.length);
			byte[] lData = getCipher(Cipher.DECRYPT_MODE, lIv).doFinal(lBytes, lIv.length, lBytes.length - lIv.length);
			return new String(lData, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The 128-bit AES key is the MD5 digest of the stored key string.
	 */
	private Cipher getCipher(int pMode, byte[] pIv) throws GeneralSecurityException {
		// MD5 yields 16 bytes, which is the AES-128 key length; getBytes() here uses the platform
		// default charset.
		byte[] lKey = MessageDigest.getInstance("MD5").digest(KeyHelper.getKey().getBytes());
		Cipher lCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		lCipher.init(pMode, new SecretKeySpec(lKey, "AES"), new IvParameterSpec(pIv));
		return lCipher;
	}
}
