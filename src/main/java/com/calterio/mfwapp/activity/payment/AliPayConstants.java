/*
 * Alipay result codes that AliPayUtil sets as Handler message types, plus a table from a code's
 * string form to the status text shown to the user.
 */
package com.calterio.mfwapp.activity.payment;

import java.util.HashMap;

public class AliPayConstants {
    
    public final static int ALIPAY_SUCCESS=9000;
    public final static int ALIPAY_PROCESSING=8000;
    public final static int ALIPAY_FAILED=4000;
    public final static int ALIPAY_PARAMS_ERROR=4001;
    public final static int ALIPAY_CANCELED=6001;
    public final static int ALIPAY_NETWORK_ERROR=6002;
    
    /**
     * Keyed by the code as a string, so an int code must be converted first; 8000 has no entry.
     */
    public static final HashMap<String, String> sResultStatus=new HashMap<String, String>();

    static {
        sResultStatus.put("9000", "支付成功");
        sResultStatus.put("4000", "系统异常");
        sResultStatus.put("4001", "订单参数错误");
        sResultStatus.put("6001", "用户取消支付");
        sResultStatus.put("6002", "网络连接异常");
    }
    
}
