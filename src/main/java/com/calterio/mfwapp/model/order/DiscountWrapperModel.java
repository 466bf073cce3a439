/*
 * Extends BaseSaleModel with a list of OrderDetailModel.DiscountModel entries and an integer
 * hasMore flag.
 */
package com.calterio.mfwapp.model.order;

import com.calterio.mfwapp.model.orderdetail.OrderDetailModel;
import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.util.List;

public class DiscountWrapperModel extends BaseSaleModel{

    public List<OrderDetailModel.DiscountModel> discountList;
    public int hasMore;
}
