package com.calterio.uniloginsdk.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) for the token secrets UniLogin keeps in its preferences. The key is the
 * first 8 bytes of the given text; the encrypted form is Base64 text.
 */
public class DesUtils {

	public static String crypto(String plain, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		// PKCS5 padding rounds up to whole 8-byte blocks: 5 bytes give 8, and 8 bytes give 16.
		byte[] enc = cipher.doFinal(plain.getBytes("UTF-8"));
		return android.util.Base64.encodeToString(enc, android.util.Base64.NO_WRAP);
	}

	public static String desCryptos(String enc, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		// Expects text made by crypto with the same key. A wrong key usually fails the padding
		// check and throws.
		byte[] plain = cipher.doFinal(android.util.Base64.decode(enc, android.util.Base64.NO_WRAP));
		return new String(plain, "UTF-8");
	}

	private static SecretKey secretKey(String key) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the key, and a key shorter than 8 UTF-8 bytes
		// throws InvalidKeyException.
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
	}
}
