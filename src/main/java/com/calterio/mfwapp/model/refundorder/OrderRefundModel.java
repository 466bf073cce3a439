/*
 * Refund screen data: allowed refund quantity range and default, paid amount, texts, a status, and
 * two lists of progress states and handling records.
 */
package com.calterio.mfwapp.model.refundorder;

import java.util.ArrayList;

public class OrderRefundModel {
    public String title;
    public String info;
    public int min_refund_num;
    public int max_refund_num;
    public int refund_num_default;
    public int refund_result;
    public int payed_num;
    public String payed_price;
    public String refund_title;
    public String refund_description;  // 退款说明
    public String refund_deadline;
    public int status;

    /**
     * Both lists are created at construction, so callers can add to them without a null check.
     */
    public ArrayList<RefundStateModel> stateList = new ArrayList<RefundStateModel>();
    public ArrayList<RefundHandleModel> handleList = new ArrayList<RefundHandleModel>();
}
