/*
 * Static entry point for a login SDK that keeps its state in LoginCommon and SharedPreferences.
 * initUniLoginSDK must run first: it stores the context, collects app and device data, restores
 * saved tokens and account info, and fetches a guest token if none is stored. Login, register,
 * account-check and user-info requests go through requestData, which tags each model with the
 * caller's handler and sends it with the shared mHandler. mHandler parses the response, saves
 * tokens and account, then forwards a copy of the message to the caller. Third-party login uses
 * its own handler and can open CompletedInfoActivity instead of calling back.
 */
package com.calterio.uniloginsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.calterio.uniloginsdk.cookie.CookieSyncListener;
import com.calterio.uniloginsdk.cookie.MfwCookie;
import com.calterio.uniloginsdk.cookie.MfwCookieManager;
import com.calterio.uniloginsdk.http.LoginSDKHttpController;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.request.UniLoginBy3rdRequestModel;
import com.calterio.uniloginsdk.request.UniLoginCookieRequestModel;
import com.calterio.uniloginsdk.request.UniLoginRegRequestModel;
import com.calterio.uniloginsdk.request.UniLoginRequestModel;
import com.calterio.uniloginsdk.request.UniLoginSDKBaseRequestModel;
import com.calterio.uniloginsdk.request.UniLoginUpdateUserInfoRequestModel;
import com.calterio.uniloginsdk.request.UniLoginUserRequestModel;
import com.calterio.uniloginsdk.util.DesUtils;
import com.calterio.uniloginsdk.util.OpenUDID;
import com.calterio.uniloginsdk.util.OpenUDID_manager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniLogin {
	public static final String PRE_BASE = "MfwUniLoginBasePre";//存储的xml文件的名字（data/data/packagename/包含sharedprefs目录）
	public static final String SAVE_COOKIE_ACTION = "com.calterio.uniloginsdk.savecookie";//发送信息的action
	
	/**
	 * Broadcast action handled by MyBroadcastReceive; the intent carries the account in its
	 * "account" extra, which is then treated as a successful login.
	 */
	public static final String BIND_EMAIL_BACK = "unilogin_bind_email_back";
	
	// dynamic values
	static Handler thirdPartLoginCallback;

	private interface OnSuccess {
		void success();
	}
	/**
	 * Holds at most one deferred action; mHandler runs it only after a successful response whose
	 * callback is mHandler itself, that is, the guest-token request.
	 */
	private static OnSuccess onSuccess;// 获取默认Token成功后要继续执行的操作

	/**
	 * Set once by initUniLoginSDK and read by nearly every method, so calls made before init, or
	 * after destroyLoginSDK, have no context to use.
	 */
	private static Context mContext;
	private static CookieSyncListener mCookieSyncListener;

	/**
	 * Shared result handler for every request sent through requestData; msg.obj is the
	 * LoginSDKRequestTask, what 2 is a response to parse and what 3 a failure. It is bound to the
	 * looper of the thread that first loads this class.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
			if (task == null) {
				return;
			}
			UniLoginSDKBaseRequestModel model = (UniLoginSDKBaseRequestModel) task.getModel();
			if (model == null) {
				return;
			}
			
			Handler h = model.getCallBack();
			switch (msg.what) {
			case 2:
				model.parseJson(new String(task.getResponse()), task);
				
				// 修改用户信息只保存账号信息，其余请求按登录成功处理
				if(!(model instanceof UniLoginUpdateUserInfoRequestModel)) {
					// With uid "0" the response is a guest token, and doLoginSuccess stores only
					// that pair; a real uid marks the user as logged in.
					doLoginSuccess(model.getAccountModelItem(), true);
				} else {
					saveAccount(model.getAccountModelItem());
				}
				
				// Checking h against mHandler restricts the deferred action to the internal
				// guest-token request, so a user's own login does not trigger a pending
				// registration.
				if (onSuccess != null && h != null && h.equals(mHandler)) {
					onSuccess.success();
				}
				
				break;
			case 3:
				// No toast for requests without a callback, for the internal guest request, or for
				// user-info updates; those callers see only the forwarded message.
				if (h == null || h.equals(mHandler) || model instanceof UniLoginUpdateUserInfoRequestModel) {
					break;
				}
				Toast.makeText(mContext, "登录失败，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Never forwards to mHandler itself, which would loop. A fresh Message is handed to
			// the caller, and dispatchMessage runs it immediately on this thread instead of
			// queueing it.
			if (h != null && !h.equals(mHandler)) {
                Message s = new Message();
                s.copyFrom(msg);
                h.dispatchMessage(s);
			}
		}
	};
	
	public static void initUniLoginSDK(Context mContext, String oauthConsumerKey, String oauthConsumerSecret, String userAgent){
		initUniLoginSDK(mContext, oauthConsumerKey, oauthConsumerSecret, null, null, userAgent);
	}
	
	/**
	 * Only the first call takes effect; later calls are ignored until destroyLoginSDK clears the
	 * context. A guest token is fetched only when neither the arguments nor the stored prefs,
	 * which initCommonData loads before this check, supply both parts.
	 */
	public static void initUniLoginSDK(Context mContext, String oauthConsumerKey, String oauthConsumerSecret, 
			String guestToken, String guestTokenSecret, String userAgent) {
		if(UniLogin.mContext == null) {
			UniLogin.mContext = mContext;

			LoginCommon.setUserAgent(userAgent);
			LoginCommon.setOauthConsumerKey(oauthConsumerKey);
			LoginCommon.setOauthConsumerSecret(oauthConsumerSecret);
			initCommonData();
			
			if(!(TextUtils.isEmpty(guestToken)) && !TextUtils.isEmpty(guestTokenSecret)) {
				LoginCommon.setGuestToken(guestToken);
				LoginCommon.setGuestTokenSecret(guestTokenSecret);
			} else if(TextUtils.isEmpty(LoginCommon.getGuestToken()) || TextUtils.isEmpty(LoginCommon.getGuestTokenSecret())) {
				getDefultConfig(); // 获取默认配置
			}
		}
	}

	/**
	 * Empty credentials with mHandler as callback; the response comes back with uid "0" and ends
	 * in saveDefaultTokenSecret without reaching any caller.
	 */
	private static void getDefultConfig() {
		login("", "", mHandler);// 传空的邮箱和密码获取默认Token 和token secret
	}

	/**
	 * Only the context is cleared; LoginCommon values, onSuccess and thirdPartLoginCallback keep
	 * their state.
	 */
	public static void destroyLoginSDK() {
		mContext = null;
	}
	
	public static boolean hasInit() {
		return mContext != null;
	}
	
	public static Context getContext() {
		return mContext;
	}

	// 登录
	public static void login(String email, String pwd, Handler cb) {
		requestData(new UniLoginRequestModel(email, pwd), cb);
	}

	public static void login(UniLoginRequestModel model, Handler cb) {
		requestData(model, cb);
	}

	public static void register(String name, String email, String pwd, Handler cb) {
		UniLoginRegRequestModel model = new UniLoginRegRequestModel(name, email, pwd);
		register(model, cb);
	}

	/**
	 * Without a guest token pair, the registration is deferred through onSuccess and is sent only
	 * after a guest-token request succeeds.
	 */
	public static void register(final UniLoginRegRequestModel model, final Handler cb) {
		if (!TextUtils.isEmpty(LoginCommon.getGuestToken()) && !TextUtils.isEmpty(LoginCommon.getGuestTokenSecret())) {
			requestData(model, cb);
		} else {
			onSuccess = new OnSuccess() {
				@Override
				public void success() {
					requestData(model, cb);
					// Cleared after sending so the deferred registration runs once.
					onSuccess = null;
				}
			};
			getDefultConfig();
		}
	}

	// 校验登录帐号是否安全
	public static void checkAccountSafe(Handler cb) {
		requestData(new UniLoginUserRequestModel(), cb);
	}
	
	/***************** 第三方登录 ******************/
	/** 第三方登录 **/
	public static void thirdPartyLogin(String type, String appKey, String accessToken, String uid, Handler callback,
			String header, String nickname, long expiresIn) {
		thirdPartyLogin(new UniLoginBy3rdRequestModel(type, appKey, accessToken, uid, "vCheck", header, nickname, expiresIn), callback);
	}
	
	public static void thirdPartyLogin(String type, String appKey, String accessToken, String uid, Handler callback,
			String header, String nickname, long expiresIn, String unionid) {
		thirdPartyLogin(new UniLoginBy3rdRequestModel(type, appKey, accessToken, uid, "vCheck", header, nickname, expiresIn, unionid), callback);
	}
	
	/**
	 * Bypasses requestData and mHandler and handles the result itself; while an earlier
	 * third-party login is pending, the call returns without sending anything or notifying the
	 * callback.
	 */
	public static void thirdPartyLogin(UniLoginBy3rdRequestModel model, Handler callback) {
		if(thirdPartLoginCallback == null) {
			model.setCallBack(callback);
			thirdPartLoginCallback = callback;
			LoginSDKRequestTask mledHttpRequestTask = model.makeRequestTask();
			
			LoginSDKHttpController.getInstance().requestData(mledHttpRequestTask, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
					UniLoginBy3rdRequestModel model = (UniLoginBy3rdRequestModel) task.getModel();
					Handler h = model.getCallBack();
					boolean isCallBack = true;// 需要补全信息时不回调调用方
					switch (msg.what) {
					case 2:
						model.parseJson(new String(task.getResponse()), task);
						
						// Only "vCheck" results are acted on; both convenience overloads build the
						// model with that action.
						if(model.getAction().equals("vCheck")) {
							UniLoginAccountModelItem accountModelItem = model.getAccountModelItem();
							if(accountModelItem != null) {
								// A bound account logs in at once. Otherwise the third-party data
								// is passed to CompletedInfoActivity so the user can finish the
								// account, and the caller is not called back.
								// FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an
								// Activity.
								if(accountModelItem.isBang()) {
									thirdPartLoginCallback = null;
									doLoginSuccess(model.getAccountModelItem(), true);
			                    } else {
			                    	isCallBack = false;
			                    	Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("header", model.getHeader());
									intent.putExtra("nickname", model.getNickname());
									intent.putExtra("type", model.getType());
									intent.putExtra("appkey", model.getAppKey());
									intent.putExtra("token", model.getToken());
									intent.putExtra("uid", model.getUid());
									intent.putExtra("expiresin", model.getExpiresIn());
									intent.putExtra("unionid", model.getUnionId());
									
									intent.setClass(mContext, CompletedInfoActivity.class);
									mContext.startActivity(intent);
			                    }
							} else {
								// A null account means the server rejected the login, so the lock
								// is released and its error message is shown.
								thirdPartLoginCallback = null;
								Toast.makeText(mContext, model.getErrorMsg(), Toast.LENGTH_SHORT).show();
							}
						}
						
						break;
					case 3:
						thirdPartLoginCallback = null;
						Toast.makeText(mContext, "登录失败，请检查网络连接", Toast.LENGTH_SHORT).show();
						break;
					}
			
					// Forwards to the caller unless the info-completion screen took over.
					if (h != null && !h.equals(mHandler) && isCallBack) {
		                Message s = new Message();
		                s.copyFrom(msg);
		                h.dispatchMessage(s);
					}
				}
			});
		}
	}

	// 修改用户信息
    public static void changeUserInfo(UniLoginUpdateUserInfoRequestModel model, Handler cb) {
    	requestData(model, cb);
    }

    // 注销
	public static void logout() {
		clearCookie();
		LoginCommon.setIsLogin(false);
		LoginCommon.setUid("");
		LoginCommon.setAccountInfo(null);
		LoginCommon.setOauthToken(null);
		LoginCommon.setTokenSecret(null);

		Editor editor = UniLogin.getContext().getSharedPreferences("UniLoginPre", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isUniLogin", false);
		editor.commit();
		
		clearTokenSecret();
	}

	/**
	 * Routes every result through mHandler first; the caller's handler is reached only through the
	 * forwarding at the end of mHandler. The task is returned so it can be passed to cancelTask.
	 */
	private static LoginSDKRequestTask requestData(UniLoginSDKBaseRequestModel model, Handler callBack) {
		model.setCallBack(callBack);

		LoginSDKRequestTask task = model.makeRequestTask();
		LoginSDKHttpController.getInstance().requestData(task, mHandler);
		return task;
	}

	private static void cancelTask(LoginSDKRequestTask task) {
		LoginSDKHttpController.getInstance().cancelTask(task);
	}

	/**
	 * Synchronized because it is reached both from handlers and from the broadcast receiver. Uid
	 * "0" stores only the guest token pair; any other uid sets the login flag, uid, account and
	 * user token.
	 */
	synchronized static void doLoginSuccess(UniLoginAccountModelItem model, boolean toast) {
		if (model == null) {
			return;
		}
		
		if("0".equals(model.getUid())) {// 没有登录，只保存默认的token和token secret
			saveDefaultTokenSecret(model.getToken(), model.getTokenSecret());
			return;
		}

		LoginCommon.setIsLogin(true);
		LoginCommon.setUid(model.getUid());
		saveAccount(model);
		saveTokenSecret(model.getToken(), model.getTokenSecret());

		if (toast) {
			Toast.makeText(UniLogin.getContext(), "登录成功。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Also used alone for user-info updates. Writing isUniLogin together with the account JSON
	 * lets updateUserInfo restore the session at the next init.
	 */
	private static void saveAccount(UniLoginAccountModelItem model) {
		if (model == null || mContext == null) {
			return;
		}
		
		LoginCommon.setAccountInfo(model);
		SharedPreferences pre = UniLogin.getContext().getSharedPreferences("UniLoginPre", Context.MODE_PRIVATE);
		Editor editor = pre.edit();
		
		editor.putBoolean("isUniLogin", true);
		editor.putString("uniUserInfo", model.getJson());

		editor.commit();
	}

	/**
	 * 通过WebView加载session地址更新Cookie
	 */
	private static synchronized void managerCookies(boolean isLogin) {
		try {
			WebView webView = new WebView(getContext());
			webView.setScrollContainer(false);
			if (isLogin) {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						sendCookieBroadcast(2);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						sendCookieBroadcast(3);
					}
				});
			}
			webView.loadUrl(getCookieUrl(isLogin));
		} catch (Exception e) {
			if (isLogin) {
				sendCookieBroadcast(3);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the query from the cookie request's parameters, URL-encoding only oauth_signature and
	 * appending the others raw; isFirst keeps a "&" off the front. For {a=1, oauth_signature=x/y}
	 * the result is "a=1&oauth_signature=x%2Fy", though HashMap order is unspecified.
	 */
	public static String getCookieUrl(boolean isLogin) {
		boolean isFirst = true;
		String param = "";
		HashMap<String, String> map = new UniLoginCookieRequestModel(isLogin).getParams("");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (!isFirst) {
				param += "&";
			}
			isFirst = false;
			if (entry.getKey().equals("oauth_signature")) {
				param += (entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
			} else {
				param += (entry.getKey() + "=" + entry.getValue());
			}
		}
		return ("http://m.site.example/public/session.php/" + (isLogin ? "login" : "logout") + "?" + param);
	}
	
	/**
	 * Status values mirror the message codes: 2 for a finished page, 3 for an error.
	 */
	private static void sendCookieBroadcast(int status) {
		Intent intent = new Intent(SAVE_COOKIE_ACTION);
		intent.putExtra("status", status);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Each package lookup has its own try block, so a failed lookup falls back to a default ("0",
	 * 0, "", "UnKnown") without stopping the rest. If getPackageInfo fails, info stays null and
	 * the following accesses throw inside their own try blocks.
	 */
	private static void initCommonData() {
		LoginCommon.setAppCode(getContext().getPackageName());
		PackageManager packageManager = getContext().getPackageManager();
		PackageInfo info = null;
		try {
			info = packageManager.getPackageInfo(LoginCommon.getAppCode(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			LoginCommon.setAppVerName(info.versionName);
		} catch (Exception e) {
			LoginCommon.setAppVerName("0");
		}
		try {
			LoginCommon.setAppVerCode(info.versionCode);
		} catch (Exception e) {
			LoginCommon.setAppVerCode(0);
		}
		try {
			LoginCommon.setAppDir(info.applicationInfo.sourceDir);
		} catch (Exception e) {
			LoginCommon.setAppDir("");
		}
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(LoginCommon.getAppCode(),
					PackageManager.GET_META_DATA);
			LoginCommon.setChannel(appInfo.metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			LoginCommon.setChannel("UnKnown");
		}

		OpenUDID.syncContext(getContext());
		OpenUDID_manager.sync(getContext());
		LoginCommon.setOpenUuid(OpenUDID_manager.getOpenUDID());
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		LoginCommon.setScreenWidth(dm.widthPixels);
		LoginCommon.setScreenHeight(dm.heightPixels);
		LoginCommon.setDensity(dm.density);
		MfwCookieManager.tryInitCookie();

		LoginCommon.setSysVer(Build.VERSION.RELEASE);
		
		loadTokenSecret();
		loadDefaultTokenSecret();
		updateUserInfo();// 放在最后初始化
	}

	/**
	 * The guest token is set even when no secret is stored; the secret is kept encrypted and
	 * decrypted here. Any exception leaves the fields as already set.
	 */
	private static void loadDefaultTokenSecret() {
		try {
			LoginCommon.setGuestToken(UniLogin.getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE).getString("default_user_token", null));
			String defaultTokenSecret = UniLogin.getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE).getString("default_token_secret", null);
			if(defaultTokenSecret != null){
				LoginCommon.setGuestTokenSecret(DesUtils.desCryptos(defaultTokenSecret, "YOUR_DES_KEY"));
			}
		} catch (Exception e) {

		}
	}
	
	private static void loadTokenSecret() {
		try {
			LoginCommon.setOauthToken(UniLogin.getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE).getString("user_token", null));
			String tokenSecret = UniLogin.getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE).getString("token_secret", null);
			if(tokenSecret != null){
				LoginCommon.setTokenSecret(DesUtils.desCryptos(tokenSecret, "YOUR_DES_KEY"));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A null secret saves nothing. Otherwise the pair is set in memory first, then stored with the
	 * secret encrypted; failures are swallowed.
	 */
	private static synchronized void saveDefaultTokenSecret(String token, String secret) {
		if (secret == null) {
			return;
		}
		
		try {
			LoginCommon.setGuestToken(token);
			LoginCommon.setGuestTokenSecret(secret);
			
			String _sec = DesUtils.crypto(secret, "YOUR_DES_KEY");
			Editor editor = UniLogin.getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE).edit();
			editor.putString("default_token_secret", _sec);
			editor.putString("default_user_token", token);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	public static synchronized void saveTokenSecret(String token, String secret) {
		if (secret == null) {
			return;
		}
		
		try {
			LoginCommon.setOauthToken(token);
			LoginCommon.setTokenSecret(secret);
			
			String _sec = DesUtils.crypto(secret, "YOUR_DES_KEY");
			Editor editor = UniLogin.getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE).edit();
			editor.putString("token_secret", _sec);
			editor.putString("user_token", token);
			editor.commit();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Removes only the user token pair from prefs; the guest pair and in-memory values are
	 * untouched, and logout clears those separately.
	 */
	public static synchronized void clearTokenSecret() {
		try {
			Editor editor = UniLogin.getContext().getSharedPreferences(PRE_BASE, Context.MODE_PRIVATE).edit();
			editor.remove("token_secret");
			editor.remove("user_token");
			editor.commit();
		} catch (Exception e) {

		}
	}

	// 从本地读取已保存的用户信息
	public static void updateUserInfo() {
		SharedPreferences prefs = UniLogin.getContext().getSharedPreferences("UniLoginPre", Context.MODE_PRIVATE);
		LoginCommon.setIsLogin(prefs.getBoolean("isUniLogin", false));
		if (LoginCommon.isLogin()) {
			String userInfo = prefs.getString("uniUserInfo", "");

			UniLoginAccountModelItem item = new UniLoginAccountModelItem();
			try {
				item.parseJson(new JSONObject(userInfo));
				LoginCommon.setAccountInfo(item);
				LoginCommon.setUid(item.getUid());
			} catch (JSONException e) {
				LoginCommon.setIsLogin(false);
			}
		}
	}

	/*********************************************************************************************/
	public static void setCookieSyncListener(CookieSyncListener listener) {
		mCookieSyncListener = listener;
	}

	// 　退出时把本地的Cookie设为过期，
    public static void clearCookie() {
        // Each cookie is marked expired and pushed to the WebView store, so the old session values
        // are overwritten before the manager's list is reset.
        for (MfwCookie c : MfwCookieManager.COOKIE) {
            c.setOutOfDate();
        }
        syncCookie(MfwCookieManager.COOKIE);
        MfwCookieManager.resetCookie();
    }

    // 同步Cookie
    public static void syncCookie(ArrayList<MfwCookie> cookies) {
        CookieSyncManager.createInstance(getContext());
        CookieManager cm = CookieManager.getInstance();
        String host = ".site.example";
        for (MfwCookie cookie : cookies) {
            cm.setCookie(host, cookie.getCookie());
        }
        CookieSyncManager.getInstance().sync();
        if (mCookieSyncListener != null) {
            mCookieSyncListener.onCookieChanged(cookies);
        }
    }
	
	/*********************************************************************************************/
	

	public static class MyBroadcastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            if (BIND_EMAIL_BACK.equals(action)) {
            	UniLoginAccountModelItem accountModelItem = (UniLoginAccountModelItem) intent.getSerializableExtra("account");
            	doLoginSuccess(accountModelItem, true);
            }
		}

	}
}
