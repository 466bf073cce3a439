/*
 * Extends BaseSaleModel with the pid, partner id, signature, prepay id, nonce and timestamp used
 * as payment parameters.
 */
package com.calterio.mfwapp.model.order;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

public class WxPaymentParamsModel extends BaseSaleModel {
    public String pid;
    public String partner_id;
    public String sign;
    public String prepayId;
    public String nonceStr;
    public long timeStamp;


}
