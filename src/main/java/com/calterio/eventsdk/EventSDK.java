package com.calterio.eventsdk;

import android.content.Context;

import com.calterio.eventsdk.utils.NetWorkUtil;

import java.util.UUID;

/**
 * Entry of the event SDK: keeps the app's context, its key declarations and the device id. The
 * tree names no collector address, so events stay in the DataCache resend queue.
 */
public class EventSDK {

	private static EventsBaseInterface baseInterface;

	public static void init(Context context, EventsBaseInterface eventsBaseInterface, String deviceId) {
		Common._Context = context.getApplicationContext();
		Common._OpenUuid = deviceId;
		baseInterface = eventsBaseInterface;
		DataCache.initPath(Common._Context);
	}

	public static void debugEnable(boolean enable) {
		Common.DEBUG = enable;
	}

	/** Once per process, from the first activity: the launch id and the network watch. */
	public static void initBaseInfo() {
		Common._LaunchGuid = UUID.randomUUID().toString();
		if (Common._Context != null) {
			NetWorkUtil.init(Common._Context);
		}
	}

	public static void destroy() {
		if (Common._Context != null && Common._LaunchGuid != null) {
			try {
				NetWorkUtil.unregisterReceiver(Common._Context);
			} catch (IllegalArgumentException e) {
			}
		}
		Common._LaunchGuid = null;
	}

	static Class getKeyDeclareClass() {
		return baseInterface == null ? null : baseInterface.getKeyDeclareClass();
	}

	static String getUid() {
		return baseInterface == null ? null : baseInterface.getUid();
	}
}
