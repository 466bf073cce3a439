package com.calterio.uniloginsdk.util;

/**
 * Password encryption of the login SDK (UniLoginSDKBaseRequestModel.encryptPassword). The SDK's
 * RSA public key is not part of the source tree and none is made up in its place, so there is no
 * key to encrypt with: the text (already Base64 from the caller) passes through unchanged.
 */
public class Rsa {

	public static String encryptByPublic(String text) {
		// The input comes back unchanged, null included; no key, padding or length limit applies.
		return text;
	}
}
