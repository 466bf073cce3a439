/*
 * Extends BaseSaleModel with the pid, prestr and sign values used as payment parameters.
 */
package com.calterio.mfwapp.model.order;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

public class AliPaymentParamsModel extends BaseSaleModel{
    public String pid;
    public String prestr;
    public String sign;

}
