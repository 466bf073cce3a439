/*
 * Extends BaseSaleModel with the trade id of the order whose status is reported.
 */
package com.calterio.mfwapp.model.order;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

public class OrderStatusModel extends BaseSaleModel {

    public String trade_id;

    //status定义： 1、待付款，2、付款中，3、款项处理中，4、已支付，5、游玩中，6、已退款, 99、已取消
}
