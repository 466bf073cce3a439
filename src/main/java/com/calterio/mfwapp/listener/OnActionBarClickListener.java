package com.calterio.mfwapp.listener;

/**
 * Implementers get the clicked item's title and url together.
 */
public interface OnActionBarClickListener {
	
	/**
	 * actionBar里面的item点击
	 * 
	 * @param title
	 * @param url
	 */
	public void onActionBarClick(String title, String url);
}
