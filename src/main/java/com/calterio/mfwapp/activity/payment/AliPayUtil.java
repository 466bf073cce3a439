/*
 * Drives one Alipay payment in three steps. requestPaymentParams asks the server for signed
 * payment parameters and delivers the reply to the caller's observer. composeOpenAliPayInfo turns
 * the parsed parameters into the order string the SDK expects. startAliPayThread runs the SDK pay
 * call on a new thread, reduces the raw reply to a status code and a result body, and posts both
 * to the caller's Handler. A single shared instance comes from getInstance.
 */
package com.calterio.mfwapp.activity.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.order.AliPaymentParamsModel;

import java.util.HashMap;

/**
 * 支付宝支付工具类
 */
public class AliPayUtil {

	private static AliPayUtil uniqueInstance = null;

	private AliPayUtil() {
	}

	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static AliPayUtil getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new AliPayUtil();
		}
		return uniqueInstance;
	}

	/**
	 * The observer is registered under task.index. That index is only meaningful after the task is
	 * built, so registration comes after the task is filled in and before the request is sent.
	 * choices: what the pay screen chose (coupon_code, use_honey, discount_id, mcode).
	 */
	public void requestPaymentParams(String tradeId, HashMap<String, String> choices, String requestTag,
			DataObserver.DataRequestObserver observer) {
		HttpDataTask task = new HttpDataTask();
		task.httpMethod = 0;
		// Copies choices so that adding trade_id leaves the caller's map untouched; a trade_id key
		// already in choices is overwritten.
		task.params = new HashMap<>(choices);
		task.requestUrl = "https://m.travelapp.example/mfwapp2/sales/request_payment";
		task.params.put("trade_id", tradeId);
		// The util itself is the canceler, so every request made here shares one canceler.
		task.canceler = this;
		task.identify = requestTag;
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(observer, task.index);
		MfwApp.getApp().Project_HttpProvider.request(task);
	}

	public String composeOpenAliPayInfo(AliPaymentParamsModel model) {
         StringBuilder sb=new StringBuilder();
         sb.append(model.prestr);
         sb.append("&sign=\"");
         sb.append(model.sign);
         sb.append("\"&sign_type=\"RSA\"");         
		// Example: prestr a="1" with sign XYZ gives a="1"&sign="XYZ"&sign_type="RSA".
		return new String(sb);
	}

	public void startAliPayThread(final Activity activity,
			final Handler handler, final String orderInfo) {
		// The pay call runs off the caller's thread; its outcome reaches the caller only through
		// handler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String rawResult = alipay.pay(orderInfo, true);
				int resultCode = parseAlipayResultCode(rawResult);
				Message msg = new Message();
				// msg.what is always one of the six AliPayConstants codes; any other status, such
				// as 5000, is reported as ALIPAY_PARAMS_ERROR.
				switch (resultCode) {
				case AliPayConstants.ALIPAY_SUCCESS:
					msg.what = AliPayConstants.ALIPAY_SUCCESS;
					break;
				case AliPayConstants.ALIPAY_PROCESSING:
					msg.what = AliPayConstants.ALIPAY_PROCESSING;
					break;
				case AliPayConstants.ALIPAY_CANCELED:
					msg.what = AliPayConstants.ALIPAY_CANCELED;
					break;
				case AliPayConstants.ALIPAY_FAILED:
					msg.what = AliPayConstants.ALIPAY_FAILED;
					break;
				case AliPayConstants.ALIPAY_NETWORK_ERROR:
					msg.what = AliPayConstants.ALIPAY_NETWORK_ERROR;
					break;
				case AliPayConstants.ALIPAY_PARAMS_ERROR:
					msg.what = AliPayConstants.ALIPAY_PARAMS_ERROR;
					break;
				default:
					msg.what = AliPayConstants.ALIPAY_PARAMS_ERROR;
					break;
				}
				// obj is the text inside result={...}, or an empty string when the reply has no
				// result field.
				msg.obj = parseAlipayResult(rawResult);
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Scans the ';'-separated reply for the resultStatus field. A null reply, a missing field or a
	 * value that doesn't parse as an int all give 4000, ALIPAY_FAILED.
	 */
	private int parseAlipayResultCode(String rawResult) {
		if (rawResult != null) {
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					try {
						return Integer.parseInt(gatValue(resultParam, "resultStatus"));  
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return 4000;
	}

	private String parseAlipayResult(String rawResult) {
		if (rawResult != null) {
			String[] resultParams = rawResult.split(";");
			for (String resultParam : resultParams) {
				// Matches on "result=" so that the resultStatus field is not taken as the result.
				if (resultParam.startsWith("result=")) {
					return gatValue(resultParam, "result");
				}
			}
		}
		return "";
	}
	
	/**
	 * Takes the text between key={ and the last '}'. Example: resultStatus={9000} with key
	 * resultStatus gives 9000.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                                content.lastIndexOf("}"));
    }
	
	private String getContent(String src, String startTag, String endTag) {
        String content = src;
        int start = src.indexOf(startTag);
        int length = startTag.length();
        try {
            if (endTag != null) {
                int end = src.indexOf(endTag);
                content = src.substring(start + length, end);
            } else {
                content = src.substring(start + length);
            }
        }catch (Exception e) {
        	e.printStackTrace();
		}
        return content;
    }
}
