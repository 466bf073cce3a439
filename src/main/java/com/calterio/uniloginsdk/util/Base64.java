package com.calterio.uniloginsdk.util;

/**
 * Base64 of text, as the login SDK sends it.
 */
public class Base64 {

	/** Base64 (no line breaks) of the UTF-8 bytes of s; null gives null. */
	public static String encodeString(String s) {
		if (s == null) {
			return null;
		}
		try {
			// NO_WRAP keeps the result on one line; "hi" gives "aGk=".
			return android.util.Base64.encodeToString(s.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
