package com.calterio.uniloginsdk.util;

import android.content.Context;

/**
 * Entry the SDK calls at start-up to make sure the open UDID exists; OpenUDID_manager keeps it.
 */
public class OpenUDID {

	public static void syncContext(Context context) {
		// Calls after the first return at once.
		OpenUDID_manager.sync(context);
	}
}
