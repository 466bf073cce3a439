package com.calterio.mfwapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.model.HomeConfigModel;
import com.fo.export.foApplication;

import java.util.ArrayList;

/**
 * The older name of the app's shared state. It extends MfwCommon, so Global.LOGIN_USER_INFO,
 * Global.sysNum/tripNum/privateNum/wengNum and Global.hasNewVersion are MfwCommon's own fields:
 * one state under two names. The broadcasts below go out on the global bus, where
 * MfwBaseActivity listens.
 */
public class Global extends MfwCommon {

	/**
	 * Its prefix differs from the other actions, so receivers must use this exact string.
	 */
	public static final String ACTION_MESSAGE_COUNT = "com.calterio.tripnote.action.messagecount";
	public static final String ACTION_NEED_LOGIN = "com.calterio.mfwapp.broadcast_need_login";
	public static final String ACTION_HOME_CONFIG = "com.calterio.mfwapp.broadcast_home_config";
	public static final String EXTRA_HOME_CONFIG = "home_config";

	/** Result code SelectAddressActivity returns a chosen address with. */
	public static final int REQUEST_ADDRESS_CODE = 1001;

	/** Display density of the screen. */
	public static float DENSITY = Resources.getSystem().getDisplayMetrics().density;

	/** Keeps the unread counts and announces them (extras sys, trip, private, weng). */
	public static void sendMessageCountBroadcast(int sys, int trip, int priv, int weng) {
		// The counts are stored before the broadcast goes out. A receiver reading MfwCommon's
		// fields therefore sees the new values.
		sysNum = sys;
		tripNum = trip;
		privateNum = priv;
		wengNum = weng;
		Intent intent = new Intent(ACTION_MESSAGE_COUNT);
		intent.putExtra("sys", sys);
		intent.putExtra("trip", trip);
		intent.putExtra("private", priv);
		intent.putExtra("weng", weng);
		send(intent);
	}

	/** The server asked for a login. */
	public static void sendNeedLoginBroadcast() {
		send(new Intent(ACTION_NEED_LOGIN));
	}

	/** The home alerts of a response. */
	public static void sendMessgeHomeConfigBroadcast(ArrayList<HomeConfigModel> list) {
		Intent intent = new Intent(ACTION_HOME_CONFIG);
		// HomeConfigModel travels as a Parcelable list extra under EXTRA_HOME_CONFIG.
		intent.putParcelableArrayListExtra(EXTRA_HOME_CONFIG, list);
		send(intent);
	}

	private static void send(Intent intent) {
		// With no application instance the broadcast is dropped, but counts stored above stay
		// changed.
		Context context = foApplication.getInstance();
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
}
