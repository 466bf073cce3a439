/*
 * One handling record in a refund, a timestamp string with its description.
 */
package com.calterio.mfwapp.model.refundorder;

public class RefundHandleModel {
    public String timestamp;
    public String description;
}
