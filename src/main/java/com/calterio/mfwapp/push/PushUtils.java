/*
 * Static helpers around the Baidu PushManager. Start, stop and resume each run on a fresh
 * background thread using the application context. Configuration values are read from manifest
 * meta-data, and bind results are stored both in MfwCommon statics and in persisted config.
 */
package com.calterio.mfwapp.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.utility.ConfigUtility;

public class PushUtils {
	public static final String TAG = PushUtils.class.getSimpleName();

	public static void startWork() {
		final Context c = MfwApp.getApp();


		// Each call spawns its own thread. The API key comes from the "api_key" meta-data entry,
		// and a missing entry passes null to startWork.
		new Thread(new Runnable() {
			public void run() {
				PushManager.startWork(c, 0,
						PushUtils.getMetaValue(c, "api_key"));
			}
		}).start();
	}

	public static void stopWork() {
		final Context c = MfwApp.getApp();
		new Thread(new Runnable() {
			public void run() {
				// The client is unbound before the service is stopped, both on the same thread so
				// the order holds.
				PushManager.unbind(c);
				PushManager.stopWork(c);
			}
		}).start();
	}

	public static void resumeWork() {
		final Context c = MfwApp.getApp();
		new Thread(new Runnable() {
			public void run() {
				// Resume is skipped when push is already enabled, so repeated calls do not restart
				// the service.
				if (!PushManager
						.isPushEnabled(c.getApplicationContext())) {
					PushManager.resumeWork(c.getApplicationContext());
				}
			}
		}).start();
	}

	/**
	 * Returns null for a null context or key, an unknown package name, a manifest with no
	 * meta-data, or a key that is absent or not a string.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}

	/**
	 * The static fields give the running process immediate access to the ids, while ConfigUtility
	 * keeps them under the "push_*" keys for later launches.
	 */
	public static void SavePushConfig(String appid, String channelid,
			String userid) {
		MfwCommon.CHANNEL_ID = channelid;
		MfwCommon.USER_ID = userid;
		MfwCommon.PUSH_APPID = appid;

		ConfigUtility.putString("push_appid", appid);
		ConfigUtility.putString("push_channelid", channelid);
		ConfigUtility.putString("push_userid", userid);
	}

}
