package com.calterio.mfwapp.utility;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads app links and web addresses. Hosts differ between the app's parts, so sale, OTA and
 * local-deal pages are told apart by their paths.
 */
public class UrlUtils {

	/**
	 * find() matches anywhere in the url, so the host and any query around the path do not matter.
	 */
	private static final Pattern SALE_HTML = Pattern.compile("/sales/(\\d+)\\.html");

	/** The query parameters of url, decoded; empty when there is no query. */
	public static Map<String, String> getQueryParams(String url) {
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(url)) {
			return map;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return map;
		}
		String query = url.substring(q + 1);
		// The fragment is not part of the query and is dropped.
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			// A repeated key keeps its last value, and a key without '=' maps to "". Example:
			// "x.html?id=12&a#top" gives {id=12, a=""}.
			map.put(Uri.decode(key), Uri.decode(value));
		}
		return map;
	}

	/** The text after key, up to the next '&' or the end, decoded; "" when key is not in url. */
	public static String parseUrlParamWithKey(String url, String key) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
			return "";
		}
		int start = url.indexOf(key);
		if (start < 0) {
			return "";
		}
		// The value starts right after key, so key must include the '=' (pass "id=", not "id").
		start += key.length();
		int end = url.indexOf('&', start);
		String value = end < 0 ? url.substring(start) : url.substring(start, end);
		return Uri.decode(value);
	}

	/** A sale page: /sales/info.php?id=N or /sales/N.html. */
	public static boolean isSale(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return url.contains("/sales/info.php") || SALE_HTML.matcher(url).find();
	}

	/** A provider's page: /sales/ota.php. */
	public static boolean isOTA(String url) {
		return !TextUtils.isEmpty(url) && url.contains("/sales/ota.php");
	}

	/** A local-deals page: /localdeals/. */
	public static boolean isLocaldealProduct(String url) {
		return !TextUtils.isEmpty(url) && url.contains("/localdeals/");
	}

	/** The sale id of a sale page: its id parameter, or N of /sales/N.html; "" when none. */
	public static String getIdByUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		Matcher m = SALE_HTML.matcher(url);
		// The .html form is checked first and yields its digits: "/sales/123.html" gives "123".
		if (m.find()) {
			return m.group(1);
		}
		String id = getQueryParams(url).get("id");
		return id == null ? "" : id;
	}
}
