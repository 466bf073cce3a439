package com.calterio.uniloginsdk.util;

import android.content.Context;

import com.calterio.uniloginsdk.UniLogin;

/**
 * The login SDK's own small settings file (cookie values such as mfw_uuid), kept apart from the
 * app's settings. Before UniLogin has a context there is nowhere to read or write: getString gives
 * null and putString does nothing.
 */
public class UniLoginConfigUtil {

	private static final String PRE_CONFIG = "MfwUniLoginConfig";

	public static String getString(String key) {
		Context context = UniLogin.getContext();
		if (context == null) {
			return null;
		}
		// A missing key also gives null, the same as having no context.
		return context.getSharedPreferences(PRE_CONFIG, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(String key, String value) {
		Context context = UniLogin.getContext();
		if (context == null) {
			return;
		}
		// commit writes before returning, so the value is stored when putString ends.
		context.getSharedPreferences(PRE_CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
