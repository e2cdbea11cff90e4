package com.dc.android.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests and the cipher + Base64 coding used for app-scheme links and request tokens.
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
	 * Encrypts the UTF-8 bytes of data with algorithm alg in CBC mode with PKCS5 padding, using the
	 * bytes of key and the given iv, and Base64-encodes the result. For "DESede" the key must be 24
	 * bytes and the iv 8 bytes.
	 */
	public static String encrypt_base64(String alg, String data, String key, byte[] iv) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, alg, key, iv).doFinal(data.getBytes("UTF-8")),
				Base64.DEFAULT);
	}

	/** The inverse of encrypt_base64: returns the plain text read as UTF-8. */
	public static String decrypt_base64(String alg, String data, String key, byte[] iv) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, alg, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT)),
				"UTF-8");
	}

	private static Cipher cipher(int mode, String alg, String key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance(alg + "/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), alg), new IvParameterSpec(iv));
		return cipher;
	}
}
