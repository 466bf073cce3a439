/*
 * Keeps one static SharedPreferences handle that every caller shares. Until initPreferences runs,
 * each getter returns its default and each put is dropped without notice, so it must be called
 * first. Writes use commit, which finishes before the call returns.
 */
package com.calterio.mfwapp.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (SharedPreferences file "mfw_config"), opened once by MfwApp.
 * Absent keys read as false / "".
 */
public class ConfigUtility {

	private static final String PREF_NAME = "mfw_config";

	private static SharedPreferences sPreferences;

	public static void initPreferences(Context context) {
		// The application context is taken so that the static field never holds an Activity.
		sPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key) {
		return sPreferences != null && sPreferences.getBoolean(key, false);
	}

	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return sPreferences == null ? defValue : sPreferences.getString(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		if (sPreferences != null) {
			sPreferences.edit().putBoolean(key, value).commit();
		}
	}

	public static void putString(String key, String value) {
		if (sPreferences != null) {
			sPreferences.edit().putString(key, value).commit();
		}
	}
}
