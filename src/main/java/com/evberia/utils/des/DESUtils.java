package com.evberia.utils.des;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES of the app's protocol: DES/ECB/PKCS5Padding with the shared key, cipher text as Base64 text.
 * Null or blank text, and text that is not cipher text, come back unchanged.
 */
public class DESUtils {

	private static final String KEY = "zbajqy20";

	private static final String MODE = "DES/ECB/PKCS5Padding";

	public static String encryptDES(String text) {
		// Null or blank input comes back as is, so an empty field stays empty instead of turning
		// into cipher text.
		if (text == null || "".equals(text.trim())) {
			return text;
		}
		try {
			Cipher cipher = Cipher.getInstance(MODE);
			// DES uses 8 key bytes. Changing KEY makes all existing cipher text unreadable and
			// breaks exchange with the server.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			// Encryption failures are raised, unlike decryptDES, which hands back its input.
			throw new IllegalStateException(e);
		}
	}

	public static String decryptDES(String text) {
		if (text == null || "".equals(text.trim())) {
			return text;
		}
		try {
			Cipher cipher = Cipher.getInstance(MODE);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
			// Trims first, so cipher text with spaces or line ends around it still decodes.
			return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), "UTF-8");
		} catch (Exception e) {
			// Text that is not valid Base64 or fails the padding check comes back unchanged, so
			// plain values pass through.
			return text;
		}
	}
}
