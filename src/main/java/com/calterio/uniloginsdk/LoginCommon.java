/*
 * Every value is a static field with a one-line accessor, so all callers in the process share one
 * copy and no instance is needed. Nothing here locks or checks the values, so a reader on another
 * thread may see an older value. A field read before its setter runs gives null, false or 0. Only
 * the setters below change a field, and none of them updates another field.
 */
package com.calterio.uniloginsdk;

import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

/**
 * In-memory state of the login SDK: the consumer key/secret and user agent given to
 * UniLogin.initUniLoginSDK, the app and device facts UniLogin.initCommonData collects, the guest
 * and user OAuth tokens, and the signed-in account.
 */
public class LoginCommon {

	/**
	 * Consumer credentials and user agent: they stay null until their setters run, so any request
	 * built before that sees null here.
	 */
	private static String userAgent;
	private static String oauthConsumerKey;
	private static String oauthConsumerSecret;

	/**
	 * Guest pair and user pair are separate fields, so both can be held at once. Clearing one pair
	 * leaves the other as it was.
	 */
	private static String guestToken;
	private static String guestTokenSecret;
	private static String oauthToken;
	private static String tokenSecret;

	/**
	 * Starts false and changes only through setIsLogin. Nothing here keeps it in step with uid,
	 * accountInfo or the token pairs, so callers must set them together.
	 */
	private static boolean isLogin = false;
	private static String uid;
	private static UniLoginAccountModelItem accountInfo;

	/**
	 * App and device facts: the int and float fields start at 0 until their setters run.
	 */
	private static String appCode;
	private static String appVerName;
	private static int appVerCode;
	private static String appDir;
	private static String channel;
	private static String openUuid;
	private static int screenWidth;
	private static int screenHeight;
	private static float density;
	private static String sysVer;

	public static String getUserAgent() {
		return userAgent;
	}

	public static void setUserAgent(String userAgent) {
		LoginCommon.userAgent = userAgent;
	}

	public static String getOauthConsumerKey() {
		return oauthConsumerKey;
	}

	public static void setOauthConsumerKey(String oauthConsumerKey) {
		LoginCommon.oauthConsumerKey = oauthConsumerKey;
	}

	public static String getOauthConsumerSecret() {
		return oauthConsumerSecret;
	}

	public static void setOauthConsumerSecret(String oauthConsumerSecret) {
		LoginCommon.oauthConsumerSecret = oauthConsumerSecret;
	}

	public static String getGuestToken() {
		return guestToken;
	}

	public static void setGuestToken(String guestToken) {
		LoginCommon.guestToken = guestToken;
	}

	public static String getGuestTokenSecret() {
		return guestTokenSecret;
	}

	public static void setGuestTokenSecret(String guestTokenSecret) {
		LoginCommon.guestTokenSecret = guestTokenSecret;
	}

	public static String getOauthToken() {
		return oauthToken;
	}

	public static void setOauthToken(String oauthToken) {
		LoginCommon.oauthToken = oauthToken;
	}

	public static String getTokenSecret() {
		return tokenSecret;
	}

	public static void setTokenSecret(String tokenSecret) {
		LoginCommon.tokenSecret = tokenSecret;
	}

	public static boolean isLogin() {
		return isLogin;
	}

	public static void setIsLogin(boolean isLogin) {
		LoginCommon.isLogin = isLogin;
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		LoginCommon.uid = uid;
	}

	public static UniLoginAccountModelItem getAccountInfo() {
		return accountInfo;
	}

	/**
	 * Stores the reference as given; passing null makes getAccountInfo return null afterwards.
	 */
	public static void setAccountInfo(UniLoginAccountModelItem accountInfo) {
		LoginCommon.accountInfo = accountInfo;
	}

	public static String getAppCode() {
		return appCode;
	}

	public static void setAppCode(String appCode) {
		LoginCommon.appCode = appCode;
	}

	public static String getAppVerName() {
		return appVerName;
	}

	public static void setAppVerName(String appVerName) {
		LoginCommon.appVerName = appVerName;
	}

	public static void setAppVerCode(int appVerCode) {
		LoginCommon.appVerCode = appVerCode;
	}

	public static void setAppDir(String appDir) {
		LoginCommon.appDir = appDir;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String channel) {
		LoginCommon.channel = channel;
	}

	public static String getOpenUuid() {
		return openUuid;
	}

	public static void setOpenUuid(String openUuid) {
		LoginCommon.openUuid = openUuid;
	}

	public static void setScreenWidth(int screenWidth) {
		LoginCommon.screenWidth = screenWidth;
	}

	public static void setScreenHeight(int screenHeight) {
		LoginCommon.screenHeight = screenHeight;
	}

	public static void setDensity(float density) {
		LoginCommon.density = density;
	}

	public static String getSysVer() {
		return sysVer;
	}

	public static void setSysVer(String sysVer) {
		LoginCommon.sysVer = sysVer;
	}
}
