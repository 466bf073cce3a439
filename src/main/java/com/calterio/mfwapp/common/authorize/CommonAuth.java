package com.calterio.mfwapp.common.authorize;

import android.os.Build;
import android.text.TextUtils;

import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.utility.UrlUtils;
import com.calterio.uniloginsdk.LoginCommon;
import com.calterio.uniloginsdk.request.UniLoginSDKBaseRequestModel;
import com.calterio.uniloginsdk.util.StringUtils;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * Signs the app's API requests the way the login SDK signs its own (OAuth 1.0, HMAC-SHA1): the
 * device fields and the oauth_* fields are added to the task's params. The consumer key and
 * secret are MfwCommon's (from AuthorizeHelper); the token is the logged-in user's (refreshed by
 * the response envelope), else the guest token the login SDK fetched at start.
 */
public class CommonAuth {

	public static void auth(HttpDataTask task) {
		if (task == null) {
			return;
		}
		// A missing params map is created here so the signed fields have somewhere to go; a null
		// task does nothing.
		if (task.params == null) {
			task.params = new HashMap<String, String>();
		}
		// Any method other than GET is signed as POST.
		String method = task.httpMethod == HttpDataTask.HttpMethodGet ? "GET" : "POST";
		sign(method, task.requestUrl, task.params);
	}

	/** Adds the device and oauth fields to params, signed for method and url. */
	static HashMap<String, String> sign(String method, String url, HashMap<String, String> params) {
		params.put("device_type", "android");
		params.put("device_id", nonNull(MfwCommon.DEVICE_ID));
		params.put("open_udid", nonNull(MfwCommon.DEVICE_ID));
		params.put("app_code", nonNull(MfwCommon.PACKAGE_NAME));
		params.put("app_ver", nonNull(MfwCommon.VERSION_NAME));
		if (!params.containsKey("channel_id")) { // the push token request sends its own channel id
			params.put("channel_id", nonNull(MfwCommon.CHANNEL));
		}
		params.put("sys_ver", nonNull(Build.VERSION.RELEASE));

		params.put("oauth_consumer_key", nonNull(MfwCommon.CONSUMER_KEY));
		params.put("oauth_signature_method", "HMAC-SHA1");
		// Seconds, not milliseconds: 12345678 ms becomes "12345".
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// A fresh random nonce, so two requests in the same second still sign differently.
		params.put("oauth_nonce", UUID.randomUUID().toString());
		params.put("oauth_version", "1.0");
		params.put("x_auth_mode", "client_auth");

		String token = MfwCommon.LOGIN_USER_INFO.mAccessToken;
		String tokenSecret = MfwCommon.LOGIN_USER_INFO.mTokenSecret;
		// Token and secret are swapped together, so the signing key always matches the token that
		// is sent.
		if (TextUtils.isEmpty(token)) {
			token = LoginCommon.getGuestToken();
			tokenSecret = LoginCommon.getGuestTokenSecret();
		}
		if (!TextUtils.isEmpty(token)) {
			params.put("oauth_token", token);
		}

		// The base string covers the params and the url's own query; the url goes in without it.
		HashMap<String, String> all = new HashMap<String, String>(UrlUtils.getQueryParams(url));
		// A key in both the url query and params takes the value from params.
		all.putAll(params);
		String[] keys = all.keySet().toArray(new String[all.size()]);
		// Sorted without regard to case, so "app_code" comes before "Channel".
		Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
		StringBuilder paramString = new StringBuilder();
		for (String key : keys) {
			if (paramString.length() > 0) {
				paramString.append('&');
			}
			paramString.append(encode(key)).append('=').append(encode(all.get(key)));
		}
		String baseUrl = url == null ? "" : url;
		int q = baseUrl.indexOf('?');
		if (q >= 0) {
			baseUrl = baseUrl.substring(0, q);
		}
		// Each key and value is encoded, and then the whole joined string is encoded again, as
		// OAuth 1.0 requires.
		String base = method + "&" + encode(baseUrl) + "&" + encode(paramString.toString());
		// The key is the encoded consumer secret, "&", then the encoded token secret.
		String key = encode(MfwCommon.CONSUMER_SECRET) + "&" + encode(tokenSecret);
		// The signature is added only after signing, so it is never part of its own base string.
		params.put("oauth_signature", StringUtils.hmacSha1(key, base));
		return params;
	}

	private static String encode(String s) {
		return UniLoginSDKBaseRequestModel.encodeUrl(s, "UTF-8");
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
