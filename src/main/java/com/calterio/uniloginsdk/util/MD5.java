package com.calterio.uniloginsdk.util;

import java.security.MessageDigest;

/**
 * MD5 digest for the legacy request signature.
 */
public class MD5 {

	/** 32 upper-case hex digits of the MD5 of the UTF-8 bytes of s. */
	public String getMD5ofStr(String s) {
		try {
			// A null s ends as IllegalStateException, like any other failure here.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff plus %02X gives two digits per byte, so byte -1 gives "FF" and 16 bytes
				// make 32 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
