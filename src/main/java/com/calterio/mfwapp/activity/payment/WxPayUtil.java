/*
 * Connects the payment flow to the WeChat SDK in two steps. requestPaymentParams asks the server
 * for the payment parameters of a trade, passing on the pay screen's choices, and delivers the
 * reply to the caller's observer under the caller's tag. startWxPayThread then takes the parsed
 * parameters, checks the installed WeChat's supported API level and, if it is high enough, sends a
 * PayReq; otherwise it shows a toast. The singleton keeps the IWXAPI from the latest call.
 */
package com.calterio.mfwapp.activity.payment;

import android.content.Context;
import android.widget.Toast;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.order.WxPaymentParamsModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WxPayUtil {

	private static WxPayUtil uniqueInstance = null;
	private IWXAPI api;
	
	private WxPayUtil() {
		
	}
	
	public static WxPayUtil getInstance() {
		if (uniqueInstance == null)
			uniqueInstance = new WxPayUtil();
		return uniqueInstance;
	}
	
	/** paramChoices: what the pay screen chose (coupon_code, use_honey, discount_id, mcode). */
	public void requestPaymentParams(String paramTradeId,HashMap<String, String> paramChoices,String paramTag,DataObserver.DataRequestObserver paramObserver){
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		// The choices are copied into a new map, so adding trade_id leaves the caller's map
		// unchanged; a null map throws here.
		task.params = new HashMap<String, String>(paramChoices);
		task.params.put("trade_id", paramTradeId);
		// The singleton is the canceler, while replies go to paramObserver under paramTag.
		task.canceler = this;
		task.identify = paramTag;
		task.requestUrl = "https://m.travel.example/mfwapp2/sales/wx_request_payment";
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(paramObserver, task.index);
        MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
	
	/**
	 * Uses the api set in startWxPayThread, so it must only run after that assignment.
	 */
	private boolean isHaveSupportedWxPay() {
		// minimum WeChat API level that supports payment
		if(this.api.getWXAppSupportAPI() < 570425345)
			return false;
		else
			return true;
	}
	
	public void startWxPayThread(Context paramContext,WxPaymentParamsModel paramWxPaymentParamsModel){
		PayReq req = new PayReq();
		
		// A new IWXAPI is created for each call, bound to the given context.
		this.api = WXAPIFactory.createWXAPI(paramContext,
				WxPayConstants.APP_ID);
		
		if(this.isHaveSupportedWxPay())
		{
			this.api.registerApp(WxPayConstants.APP_ID);
			req.appId = WxPayConstants.APP_ID;
			req.partnerId = paramWxPaymentParamsModel.partner_id;
			req.prepayId = paramWxPaymentParamsModel.prepayId;
			req.nonceStr = paramWxPaymentParamsModel.nonceStr;
			req.timeStamp = String.valueOf(paramWxPaymentParamsModel.timeStamp);
			req.packageValue = "Sign=WXPay";
			req.sign = paramWxPaymentParamsModel.sign;			
			
			// The prepay id is recorded only on the supported path, just before sendReq; an empty
			// one leaves the previous value in place.
			WxPayConstants.setTradeID(paramWxPaymentParamsModel.prepayId);
			api.sendReq(req);			
		}
		else{
			Toast.makeText(paramContext, "没有支持微信支付的客户端，请使用其他方式支付或安装支付微信支付客户端支付", Toast.LENGTH_SHORT).show();
		}		
		
	}
	
	
	
}
