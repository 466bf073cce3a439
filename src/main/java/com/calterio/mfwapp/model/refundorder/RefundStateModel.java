/*
 * One refund progress step, its text and an int flag for whether it has been reached.
 */
package com.calterio.mfwapp.model.refundorder;

public class RefundStateModel {
    public int state_ok;  // 状态是否达成
    public String state_text;
}
