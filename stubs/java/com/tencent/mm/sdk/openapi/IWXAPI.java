// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (the SDK can't be had). Only the
// members the app calls (WxPayUtil, AppRegister, WXPayEntryActivity). WXAPIFactory gives the one
// implementation, which reports that no WeChat client is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
