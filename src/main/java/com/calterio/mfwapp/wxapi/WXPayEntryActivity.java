/*
 * Receives the payment SDK's result callback: the intent goes to IWXAPI, which calls back onResp.
 * The outcome is then reported through a toast, a pay event, and either a result page or a local
 * broadcast. The activity is pushed on MfwActivityManager's stack when created. It is popped from
 * that stack on cancel, on failure, and on success when a trade id is present.
 */
package com.calterio.mfwapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.activity.payment.OrderPayResultActivity;
import com.calterio.mfwapp.activity.payment.WxPayConstants;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MfwActivityManager.getInstance().pushToStack(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// handleIntent parses the launching intent and calls back onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the newest intent, and the api created in
		// onCreate is reused for it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (foConst.DEBUG) {
			DLog.e(TAG, "onPayFiniseh, errCode = " + resp.errCode);
		}

		// 5: pay response type
		if (resp.getType() == 5) {

			// Code 0 takes the success path; -2 is reported as cancelled with "0" and "-2"; any
			// other code, such as -1, is reported with "-1" and "-3". Each branch sends one pay
			// event built from WxPayConstants.
			switch (resp.errCode) {
			case 0:
				goPaySuccessResultActivity();
				ClickEventController.sendPayEvent(this,
						WxPayConstants.getWxPayTrigger(), "1", "1", "",
						WxPayConstants.getWxPayCoupon(), "",
						WxPayConstants.getSaleID(),
						WxPayConstants.getTradeID(), "");
				break;
			case -2:
				Toast.makeText(this, "你已取消订单支付", Toast.LENGTH_SHORT).show();
				ClickEventController.sendPayEvent(this,
						WxPayConstants.getWxPayTrigger(), "1", "0", "wechat",
						WxPayConstants.getWxPayCoupon(), "",
						WxPayConstants.getSaleID(),
						WxPayConstants.getTradeID(), "-2");
				MfwActivityManager.getInstance().popSingle(this);
				break;

			default:
				Toast.makeText(this, "订单支付失败", Toast.LENGTH_SHORT).show();
				ClickEventController.sendPayEvent(this,
						WxPayConstants.getWxPayTrigger(), "1", "-1", "wechat",
						WxPayConstants.getWxPayCoupon(), "",
						WxPayConstants.getSaleID(),
						WxPayConstants.getTradeID(), "-3");
				MfwActivityManager.getInstance().popSingle(this);
			}

		}
	}

	private void goPaySuccessResultActivity() {

		// With a trade id, the activity leaves the stack and opens OrderPayResultActivity with
		// trade, sale and pid extras. Without one, it only toasts and broadcasts the to-order
		// action locally, and it stays on the stack.
		if (!TextUtils.isEmpty(WxPayConstants.getTradeID())) {
			Intent intent = new Intent(this, OrderPayResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("trade_id", WxPayConstants.getTradeID());
			bundle.putString("sale_id", WxPayConstants.getSaleID());
			bundle.putString("pid", WxPayConstants.getPid());

			intent.putExtras(bundle);
			MfwActivityManager.getInstance().popSingle(this);
			startActivity(intent);
		} else {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			Intent fragmentIntent = new Intent(
					"com.calterio.mfwapp.intent.action.fragment.toorder");
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					fragmentIntent);
		}

	}
}
