// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK and its payment service can't
// be had). Only the members the app calls (AliPayUtil). Billing stays unpaid: pay() never pays and
// answers the SDK's 'cancelled by the user' result, resultStatus 6001, with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK's call (so callers run it off the main thread); nothing is paid. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
