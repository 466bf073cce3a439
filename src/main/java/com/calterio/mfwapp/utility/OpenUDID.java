package com.calterio.mfwapp.utility;

import android.content.Context;

import com.calterio.uniloginsdk.util.OpenUDID_manager;

/**
 * The app's name for the device id. It is the login SDK's open UDID (OpenUDID_manager: made once,
 * kept in preferences), so the app, its events and its sign-in report the same id.
 */
public class OpenUDID {

	public static void syncContext(Context context) {
		// Must run before getOpenUDIDInContext; the manager reaches its preferences through this
		// context.
		OpenUDID_manager.sync(context);
	}

	/** The id; null until syncContext ran. */
	public static String getOpenUDIDInContext() {
		return OpenUDID_manager.getOpenUDID();
	}
}
