/*
 * Describes one coupon: amount, code, title, validity and scope text, the sale id and type it is
 * tied to, colour, honey price and amount, price condition and status.
 */
package com.calterio.mfwapp.model.coupon;

import java.io.Serializable;

public class CouponModelItem implements Serializable {
    public String amount;
    public String coupon_code;
    public String coupon_title;
    public String valide_period;
    public String used_scope;
    public String used_condition_sales_id;
    public String used_condition_sales_type;
    public String color;
    public String honey_price;
    public int honey_amount;
    public String used_condition_price;
    public int status;
}
