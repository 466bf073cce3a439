/*
 * Thin static wrapper over MobclickAgent: updateOnlineConfig prepares the analytics library and
 * then turns debug mode off, logResume and logPause report the screen lifecycle, and the send
 * methods pass events on with a label or a parameter map.
 */
package com.calterio.mfwapp.analysis;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMeng {
	
	public static void updateOnlineConfig(Context context){
		MobclickAgent.updateOnlineConfig(context);
		MobclickAgent.setDebugMode(false);
	}
	
	/**
	 * Pair each call with logPause for the same screen so that its session time is measured.
	 */
	public static void logResume(Context context){
		MobclickAgent.onResume(context);
	}
	public static void logPause(Context context){
		MobclickAgent.onPause(context);
	}

	public static void sendClickEvent(Context context, String key, String	label){
		MobclickAgent.onEvent(context, key, label);
	}
	
	/**
	 * Passes its arguments to the same MobclickAgent.onEvent call as sendClickEvent.
	 */
	public static void sendMenuEvent(Context context, String key, String	label){
		MobclickAgent.onEvent(context, key, label);
	}

	public static void sendMoreClickEvent(Context context, String key, Map<String, String> params) {
		MobclickAgent.onEvent(context,key,params);
	}
}
