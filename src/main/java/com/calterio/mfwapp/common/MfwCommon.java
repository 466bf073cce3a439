package com.calterio.mfwapp.common;

/**
 * The app's shared state: keys, package and device info, screen size, unread counters and the
 * logged-in user. MfwApp fills most of it at start. Global extends this class, so its names
 * (Global.sysNum, Global.LOGIN_USER_INFO, ...) are these same fields.
 */
public class MfwCommon {

	/**
	 * Unset keys and device fields are null; CommonAuth sends them as empty text.
	 */
	public static String CONSUMER_KEY;
	public static String CONSUMER_SECRET;

	public static String PACKAGE_NAME;
	public static int VERSION_CODE;
	public static String VERSION_NAME;
	public static String APP_VERSION;
	public static String DEVICE_ID;
	public static String CHANNEL;

	/** Push registration, set by PushUtils. */
	public static String CHANNEL_ID;
	public static String PUSH_APPID;
	public static String USER_ID;

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	public static boolean DEBUG_EVENT = false;
	public static boolean DEBUG_FO = false;
	public static boolean DEBUG_TALKING = false;

	public static boolean SUPPORT_GOOGLEMAP = false;
	public static boolean hasNewVersion = false;

	/** Unread counts: system notices, private messages, travel notes, weng. */
	public static int sysNum;
	public static int privateNum;
	public static int tripNum;
	public static int wengNum;

	/**
	 * Final, so the login state changes in place and every holder of this reference sees the new
	 * values.
	 */
	public static final LoginUserInfo LOGIN_USER_INFO = new LoginUserInfo();

	/**
	 * Sum of the four unread counters, for example 2 system + 1 private + 0 trip + 3 weng = 6.
	 */
	public static int getNoticeCount() {
		return sysNum + privateNum + tripNum + wengNum;
	}
}
