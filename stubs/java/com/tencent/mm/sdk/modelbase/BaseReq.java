// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the SDK can't be had): a
// request to the WeChat client, of the type its subclass gives.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
