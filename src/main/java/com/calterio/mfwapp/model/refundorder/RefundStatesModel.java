/*
 * Holds a refund state as a public integer flag plus its display text.
 */
package com.calterio.mfwapp.model.refundorder;

public class RefundStatesModel {

	public int state_ok;
	public String state_text;
}
