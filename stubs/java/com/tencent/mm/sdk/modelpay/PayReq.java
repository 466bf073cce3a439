// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (the SDK can't be had): the
// payment request fields the app fills in (WxPayUtil). Type 5 is the SDK's payment type.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
