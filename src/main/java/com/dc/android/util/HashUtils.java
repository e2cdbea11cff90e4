package com.dc.android.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests and the Base64 + cipher decoding used for app-scheme links.
 */
public class HashUtils {

	/**
	 * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
	 */
	public static String getMD5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				builder.append(Character.forDigit((b >> 4) & 0x0f, 16));
				builder.append(Character.forDigit(b & 0x0f, 16));
			}
			return builder.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Android.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Base64-decodes data and decrypts it with algorithm alg in CBC mode with PKCS5 padding, using
	 * the bytes of key and the given iv; returns the plain text read as UTF-8. For "DESede" the key
	 * must be 24 bytes and the iv 8 bytes. This is the inverse of HttpProxy.encryptStringEntity.
	 */
	public static String decrypt_base64(String alg, String data, String key, byte[] iv) throws Exception {
		byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance(alg + "/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), alg),
				new IvParameterSpec(iv));
		return new String(cipher.doFinal(encrypted), "UTF-8");
	}
}
