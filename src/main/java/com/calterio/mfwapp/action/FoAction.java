package com.calterio.mfwapp.action;

import android.content.Context;
import android.net.Uri;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens an app link (mfwapp://page/...) with extra query values: each value the link does not
 * carry yet is added to its query, then the app's link handler opens it.
 */
public class FoAction {

	private static FoAction instance;

	/**
	 * Synchronized so that callers on different threads get one shared instance.
	 */
	public static synchronized FoAction getInstance() {
		if (instance == null) {
			instance = new FoAction();
		}
		return instance;
	}

	public boolean actionObjectWithUrl(Context context, String url, HashMap<String, String> params) {
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null && uri.getQueryParameter(e.getKey()) == null) {
					builder.appendQueryParameter(e.getKey(), e.getValue());
				}
			}
		}
		// Every link opened this way gets the 搜索 trigger, with no previous trigger.
		ClickTriggerModel trigger = new ClickTriggerModel("搜索", "搜索", "", "", null);
		return LocalRedirectProtocol.getInstance().handleH5Url(context, builder.build().toString(), trigger);
	}
}
