package com.calterio.mfwapp.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.analysis.ClickEventController;

/**
 * Small helpers shared by screens and adapters.
 */
public class Utils {

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * Opens the dialer with the number and records the open_phone event (with the order's trade id
	 * when there is one).
	 */
	public static void callProvider(Context context, String tel, String tradeId, ClickTriggerModel trigger) {
		// ACTION_DIAL only opens the dialer with the number filled in; it places no call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (tel == null ? "" : tel)));
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs a new task, or the platform
			// throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
		}
		// Recorded even when no dialer could be opened; a null tradeId is sent as "".
		ClickEventController.sendOpenPhone(context, trigger, "", "", tel, "", "", tradeId == null ? "" : tradeId);
	}

	/** A price for display: whole numbers without decimals, others with two. */
	public static String doubleTrans(double d) {
		// True only for whole values: 12.0 gives "12", and 12.5 gives "12.50".
		if (Math.round(d) - d == 0) {
			return String.valueOf((long) d);
		}
		return String.format("%.2f", d);
	}

	public static String floatTrans(float f) {
		return doubleTrans(f);
	}

	/**
	 * Replaces full-width brackets and punctuation with their half-width forms, so a TextView
	 * breaks lines in Chinese titles evenly.
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("【", "[").replace("】", "]").replace("！", "!").replace("：", ":");
	}
}
