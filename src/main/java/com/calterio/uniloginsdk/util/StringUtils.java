package com.calterio.uniloginsdk.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The login SDK's string helpers: encodeUrl and md5 are the framework's; hmacSha1 signs the
 * OAuth base string.
 */
public class StringUtils extends com.fo.export.util.StringUtils {

	/**
	 * Base64 (no line breaks) of the HMAC-SHA1 of data, keyed with the UTF-8 bytes of key.
	 */
	public static String hmacSha1(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// Any key length works: HMAC-SHA1 hashes keys longer than 64 bytes and zero-pads
			// shorter ones.
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
			// The 20-byte digest becomes 28 Base64 characters.
			return android.util.Base64.encodeToString(digest, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
