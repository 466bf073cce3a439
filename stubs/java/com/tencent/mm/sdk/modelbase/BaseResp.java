// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (the SDK can't be had): the
// WeChat client's answer, with its type (5 = payment) and error code (0 ok, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
