/*
 * Reacts to connectivity broadcasts by asking NetTools for the current network state and
 * publishing it to NetTools.network_current. It shows a toast when the state is 0, and another
 * naming the network type when the state moves from 0 or -1 to any other value. The states are
 * kept in static fields so the previous state survives between receiver instances.
 */
package com.calterio.mfwapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.helpers.netHelper.NetTools;

public class MobileNetWorkBroadCastReceiver extends BroadcastReceiver {
	/**
	 * -2 is the starting value before any broadcast, so the first broadcast never counts as a
	 * transition from 0 or -1.
	 */
	public static int currentNetStaus = -2;
	public static int lastNEtStatus = -2;
	public static final String TAG = "MobileNetWorkBroadCastReceiver";
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		currentNetStaus = NetTools.checkNetState(context);
		NetTools.network_current = currentNetStaus;
		if (foConst.DEBUG) {
			DLog.d(TAG, "--currentNetStaus =" + currentNetStaus);
		}
		// State 0 gets the net_error toast on every broadcast, not only on a change.
		if (currentNetStaus == 0) {
			Toast.makeText(context,
					context.getResources().getText(R.string.net_error),
					Toast.LENGTH_SHORT).show();
		} else if (currentNetStaus != 0
				&& currentNetStaus != -1) {
			// For example, a previous state of 0 followed by a current state of 1 shows
			// net_current plus the name for type 1. Going from 1 to 1 shows nothing.
			if (lastNEtStatus == 0
					|| (lastNEtStatus == -1)) {
				String netType = context.getResources()
						.getText(R.string.net_current)
						.toString()
						+ NetTools.getNetworkStringByType(currentNetStaus);
				Toast.makeText(context, netType, Toast.LENGTH_SHORT).show();
			}
		}
		// Recorded after the toasts so the next broadcast compares against this one.
		lastNEtStatus = currentNetStaus;
	}

}
