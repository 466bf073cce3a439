package com.calterio.mfwapp.fragment.order;

/**
 * Implemented by the host so a fragment can hand over an order number and its status when pay is
 * tapped.
 */
public interface OnPayButtonClickListener {

	public void onPayButtonClick(String orderNo,String mOrderStatus);
}
