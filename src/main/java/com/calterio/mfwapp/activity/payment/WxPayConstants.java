/*
 * Holds process-wide static state for one WeChat payment: the app id, plus the prepay id, sale id,
 * pid, coupon and analytics trigger of the payment in progress. Each setter ignores an empty
 * string or null, so a value stays until a non-empty one replaces it, and each getter returns null
 * until its first valid set.
 */
package com.calterio.mfwapp.activity.payment;

import android.text.TextUtils;

import com.calterio.eventsdk.ClickTriggerModel;

public class WxPayConstants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private static String WX_PREPAYID = null;
	private static String WX_SALEID = null;
	private static String WX_PID = null;
	private static String WX_COUPON = null;

	private static ClickTriggerModel WX_TRIGGER = null;

	/**
	 * WxPayUtil.startWxPayThread stores the prepay id here just before it sends the pay request.
	 */
	public static void setTradeID(String paramPrepayId) {
		if (!TextUtils.isEmpty(paramPrepayId))
			WX_PREPAYID = paramPrepayId;
	}

	public static String getTradeID() {
		return WX_PREPAYID;
	}

	public static void setSaleID(String paramSaleId) {
		if (!TextUtils.isEmpty(paramSaleId))
			WX_SALEID = paramSaleId;
	}

	public static String getSaleID() {
		return WX_SALEID;
	}

	public static void setPid(String paramPid) {
		if (!TextUtils.isEmpty(paramPid))
			WX_PID = paramPid;
	}

	public static String getPid() {
		return WX_PID;
	}

	public static void setWxPayTrigger(ClickTriggerModel paramTrigger) {
		if (paramTrigger != null)
			WX_TRIGGER = paramTrigger;
	}

	public static ClickTriggerModel getWxPayTrigger() {
		return WX_TRIGGER;
	}

	public static void setWxPayCoupon(String paramCoupon) {
		if (!TextUtils.isEmpty(paramCoupon))
			WX_COUPON = paramCoupon;
	}

	public static String getWxPayCoupon() {
		return WX_COUPON;
	}

}
