/*
 * Tracks the device's current connection class in the static field type. The field is set once
 * from the active network by init, then kept current by a receiver that re-reads the active
 * network on each connectivity broadcast. Both paths go through parseNetWorkType, which turns the
 * network type and mobile subtype into one of the NETWORK_CLASS values. init must run before
 * getNetWorkType returns anything other than 0, and unregisterReceiver pairs with the registration
 * made there.
 */
package com.calterio.eventsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {
	
	/**
	 * Holds one of the NETWORK_CLASS values and is 0 (none) until init runs; it is written on the
	 * thread that delivers the broadcasts.
	 */
	public static int type;
	
	private static final int NETWORK_CLASS_NONE = 0;
	private static final int NETWORK_CLASS_UNKNOWN = -2;
	private static final int NETWORK_CLASS_OTHER = -1;
	private static final int NETWORK_CLASS_WIFI = 1;
	private static final int NETWORK_CLASS_2_G = 2;
	private static final int NETWORK_CLASS_3_G = 3;
	private static final int NETWORK_CLASS_4_G = 4;
	
	/**
	 * Reads the state right away so type is correct before the first broadcast arrives, then
	 * registers for changes.
	 */
	public static void init(Context context){
		ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		parseNetWorkType(netInfo);
		registerNetWorkChangeListener(context);
	}
	
	public static final int getNetWorkType(){
		return type;
	}
	
	private static void registerNetWorkChangeListener(Context context){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(mBroadcastReceiver, mFilter);
	}
	
	/**
	 * The receiver is created when the class loads, so the null check passes whenever this runs;
	 * Android throws IllegalArgumentException when unregistering a receiver that is not registered
	 * with that context, so call this only after init with the same context.
	 */
	public static void unregisterReceiver(Context context){
		if(mBroadcastReceiver!=null){
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * One static receiver instance, so the same object that was registered is the one
	 * unregistered.
	 */
	private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
				parseNetWorkType(netInfo);
			}
		}
	};
	
	
	/**
	 * Mapping: null or unavailable gives 0; Wi-Fi or Ethernet gives 1; mobile defers to the
	 * subtype; any other type gives -1. For example, a mobile connection with an LTE subtype
	 * becomes 4.
	 */
	private static void parseNetWorkType(NetworkInfo netInfo) {
		
		if(netInfo !=null && netInfo.isAvailable()){
			switch (netInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_ETHERNET:
				type = NETWORK_CLASS_WIFI;
				break;
			case ConnectivityManager.TYPE_MOBILE:
				type = getNetworkClass(netInfo.getSubtype());
				break;
			default:
				type = NETWORK_CLASS_OTHER;
				break;
			}
		} else {
			type = NETWORK_CLASS_NONE;
		}
	}

	/**
	 * getNetworkClass(). 7 NETWORK_TYPE_1xRTT ~ 50-100 kbps 4 NETWORK_TYPE_CDMA ~ 14-64 kbps 2
	 * NETWORK_TYPE_EDGE ~ 50-100 kbps 14 NETWORK_TYPE_EHRPD ~ 1-2 Mbps 5 NETWORK_TYPE_EVDO_0 ~
	 * 400-1000 kbps 6 NETWORK_TYPE_EVDO_A ~ 600-1400 kbps 12 NETWORK_TYPE_EVDO_B ~ 5 Mbps 1
	 * NETWORK_TYPE_GPRS ~ 100 kbps 8 NETWORK_TYPE_HSDPA ~ 2-14 Mbps 10 NETWORK_TYPE_HSPA ~ 700-1700
	 * kbps 15 NETWORK_TYPE_HSPAP ~ 10-20 Mbps 9 NETWORK_TYPE_HSUPA ~ 1-23 Mbps 13
	 * NETWORK_TYPE_LTE ~ 10+ Mbps 3 NETWORK_TYPE_UMTS ~ 400-7000 kbps 11 NETWORK_TYPE_IDEN ~ 25
	 * kbps
	 */
	private static int getNetworkClass(int networkType) {
		// Subtypes not listed, including unknown, fall to the default and give -2; for example, a
		// mobile connection with subtype HSPAP gives 3.
		int type;
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
			case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
			case TelephonyManager.NETWORK_TYPE_IDEN: // ~ 25 kbps
				type = NETWORK_CLASS_2_G;
				break;

			case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
			case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
			case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
			case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
				type = NETWORK_CLASS_3_G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
				type = NETWORK_CLASS_4_G;
				break;

			default:
				type = NETWORK_CLASS_UNKNOWN;
		}
		return type;
	}
}
