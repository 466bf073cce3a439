package com.calterio.mfwapp.common.authorize;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.fo.export.foApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Brings the web session in line with the app's: a message to the returned handler loads the
 * page (for example the session logout page), signed like the app's requests, in a hidden
 * WebView, so the web cookies follow.
 */
public class Html5Auth {

	/**
	 * Built on the main looper because a WebView may only be created on the UI thread; every
	 * message reloads the same url.
	 */
	public static Handler getHtml5Auth(final String url) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Context context = foApplication.getInstance();
				if (context == null || url == null) {
					return;
				}
				// The signature covers the url's own query; the signed fields are then appended to
				// it.
				HashMap<String, String> params = CommonAuth.sign("GET", url, new HashMap<String, String>());
				Uri.Builder builder = Uri.parse(url).buildUpon();
				for (Map.Entry<String, String> e : params.entrySet()) {
					builder.appendQueryParameter(e.getKey(), e.getValue());
				}
				try {
					// A new WebView for each message, never attached to a window.
					new WebView(context).loadUrl(builder.build().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
