/*
 * Extends BaseSaleModel with a list of CouponModelItem entries, a default honey price and amount,
 * and a hasMore flag.
 */
package com.calterio.mfwapp.model.coupon;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.io.Serializable;
import java.util.List;

public class CouponModel extends BaseSaleModel implements Serializable {
    public String default_honey_price;
    public int default_honey_amount;
    public boolean hasMore;

    public List<CouponModelItem> list;
}
