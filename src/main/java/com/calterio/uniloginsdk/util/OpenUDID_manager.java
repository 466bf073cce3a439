package com.calterio.uniloginsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * The device's open UDID: made once (ANDROID_ID when the device has a usable one, else 64 random
 * bits, as 16 hex digits), kept in preferences and returned from then on.
 */
public class OpenUDID_manager {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	/** The ANDROID_ID that many devices of one early release share. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private static String sOpenUDID = null;

	/**
	 * synchronized, so two threads starting together cannot create and store two different ids.
	 */
	public static synchronized void sync(Context context) {
		// Loaded once per process; later calls skip the preferences read.
		if (sOpenUDID != null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The ANDROID_ID is used only when it has at least 15 characters and differs from the
			// shared value.
			if (androidId != null && androidId.length() >= 15 && !SHARED_ANDROID_ID.equals(androidId)) {
				id = androidId;
			} else {
				// %016x pads with zeros, so 255 gives "00000000000000ff". A negative long prints
				// as its two's-complement hex, still 16 digits.
				id = String.format("%016x", new SecureRandom().nextLong());
			}
			// commit writes before returning, so the id is stored before it is first used.
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		sOpenUDID = id;
	}

	/** null until sync has run. */
	public static String getOpenUDID() {
		return sOpenUDID;
	}
}
