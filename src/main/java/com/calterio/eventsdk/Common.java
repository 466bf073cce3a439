/*
 * Holds process-wide settings and identifiers as public static fields that any class can read or
 * assign; the fields without an initial value stay null until other code sets them.
 */
package com.calterio.eventsdk;

import android.content.Context;

public class Common {
	public static boolean DEBUG = true;
	public static final String SDK_VERSION = "1.0";
	public static final String CONNECT_KEY = "YOUR_CONNECT_KEY";
	public static final String DEVICE_TYPE = "android";

	public static Context _Context;
	/**
	 * 用户uuid
	 */
	public static String _OpenUuid;

	/**
	 * 渠道名称
	 */
	public static String _Channel;

	/**
	 * app的 code
	 */
	public static String _AppCode;

	/**
	 * APP版本号
	 */
	public static String _AppVer;
	
	/**
	 * web页面统计的uuid
	 */
	public static String webUuid;

	/**
	 * 启动的Guid
	 */
	public static String _LaunchGuid;

	public static final String PRE_NAME = "mfwclick_pref";
	public static final String PRE_SEND_MODE = "send_mode";
	public static final String PRE_SEND_DEVICEINFO = "send_deviceinfo";

	/**
	 * 是否实时发送
	 */
	public static boolean _RealTimeSendMode = true;// 默认为实时发送数据
}
